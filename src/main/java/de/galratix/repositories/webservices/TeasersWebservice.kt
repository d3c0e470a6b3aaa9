/*
 * Fetches teasers; the slot parameter is sent as the slug query value.
 */
package de.galratix.repositories.webservices

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface TeasersWebservice {
    @GET("teaser/list")
    fun getTeasers(@Query("slug") slot: String): Call<ResponseBody>
}
