/*
 * Asks for the payment provider of a cart, sending its id and locale as query parameters; the
 * response is left raw.
 */
package de.galratix.repositories.webservices

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface PaymentWebservice {
    @GET("payment/provider")
    fun getPaymentProvider(
        @Query("cartId") cartId: String,
        @Query("locale") locale: String
    ): Call<ResponseBody>
}
