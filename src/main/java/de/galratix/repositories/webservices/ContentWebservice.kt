/*
 * Fetches raw content from the path segment after content/, which the caller chooses.
 */
package de.galratix.repositories.webservices

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface ContentWebservice {
    @GET("content/{endpoint}")
    fun getContent(@Path("endpoint") endpoint: String): Call<ResponseBody>
}
