/*
 * Posts string key-value pairs to request an auth token, leaving the raw response for the caller
 * to parse.
 */
package de.galratix.repositories.webservices

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface ConfigurationWebservice {
    @POST("token/generate")
    fun createAuthToken(@Body params: HashMap<String, String>): Call<ResponseBody>
}
