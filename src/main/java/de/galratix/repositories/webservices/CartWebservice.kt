/*
 * Retrofit endpoints for the cart. calculateCart posts an InternalCart and receives an
 * ExternalCart, createCart sends an UploadCart by PUT with a raw reply, and getCartStatus posts
 * string pairs to get a PaymentStatus.
 */
package de.galratix.repositories.webservices

import de.galratix.model.ExternalCart
import de.galratix.model.InternalCart
import de.galratix.model.PaymentStatus
import de.galratix.model.UploadCart

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.PUT

interface CartWebservice {
    @POST("cart/calculate")
    fun calculateCart(@Body data: InternalCart): Call<ExternalCart>

    @PUT("cart/create")
    fun createCart(@Body data: UploadCart): Call<ResponseBody>

    @POST("cart/status")
    fun getCartStatus(@Body data: HashMap<String, String>): Call<PaymentStatus>
}
