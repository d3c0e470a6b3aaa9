/*
 * Retrofit interface fetching the banderole list as an unparsed response body.
 */
package de.galratix.repositories.webservices

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.GET

interface BanderoleWebservice {
    @GET("banderole/list")
    fun getBanderoles(): Call<ResponseBody>
}
