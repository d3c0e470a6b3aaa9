/*
 * Lists products by tag and fetches one product's definition by id. Both return raw bodies for
 * callers to parse.
 */
package de.galratix.repositories.webservices

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface ProductsWebservice {
    @GET("product/list")
    fun getProducts(@Query("tag") tag: String): Call<ResponseBody>

    @GET("product/definition")
    fun getDefinition(@Query("id") productId: String): Call<ResponseBody>
}
