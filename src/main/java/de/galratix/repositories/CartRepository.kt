/*
 * Wraps the cart web service calls for pricing a cart, creating a server-side cart and reading a
 * payment session's status, each reporting through a Resource that carries a status code, an error
 * message and data. Every request is queued with Retrofit's enqueue, so completion runs later from
 * the callback, not before the method returns. Transport failures map to
 * NO_CONNECTION_STATUS_CODE, and non-2xx replies keep their own code with the message from
 * getErrorMessage; on success the message is null. The methods share no state, though the
 * PaymentSession that uploadCart yields supplies the id that getCartStatus sends as cartId.
 */
package de.galratix.repositories

import android.content.Context
import de.galratix.common.base.BaseRepository
import de.galratix.model.ExternalCart
import de.galratix.model.InternalCart
import de.galratix.model.PaymentSession
import de.galratix.model.PaymentCountry
import de.galratix.model.PaymentStatus
import de.galratix.model.Resource
import de.galratix.model.UploadCart
import de.galratix.repositories.webservices.CartWebservice
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.HashMap

object CartRepository : BaseRepository() {


    /**
     * Calculates the cart
     *
     * @param context
     * @param internalCart - the internal cart representation containing items and currency
     * @param completion - a callback containing either an error or the external cart upon
     * success
     */
    fun calculateCart(
        context: Context,
        internalCart: InternalCart,
        completion: (Resource<ExternalCart>) -> Unit
    ) {
        // The try only covers building the service and enqueueing; exceptions thrown later inside
        // the callbacks are not caught here.
        try {
            createWebservice(context, CartWebservice::class.java)
                .calculateCart(internalCart)
                .enqueue(object : Callback<ExternalCart> {
                    override fun onFailure(call: Call<ExternalCart>, t: Throwable) {
                        completion.invoke(Resource(Resource.NO_CONNECTION_STATUS_CODE, t.localizedMessage, null))
                    }

                    override fun onResponse(
                        call: Call<ExternalCart>,
                        response: Response<ExternalCart>
                    ) {
                        if (response.isSuccessful) {
                            // A successful reply may still have a null body, in which case the
                            // Resource carries the success code with null data.
                            completion.invoke(Resource(response.code(), null, response.body()))
                        } else {
                            completion.invoke(Resource(response.code(), getErrorMessage(response.errorBody()), null))
                        }
                    }
                })
        } catch (e: Exception) {
            completion.invoke(Resource(Resource.UNKNOWN_ERROR_STATUS_CODE, e.localizedMessage, null))
        }
    }

    /**
     * Posts the cart and, on success, builds a PaymentSession from the "id" field of the JSON
     * reply, always tagged with PaymentCountry.DE.
     */
    fun uploadCart(
        context: Context,
        uploadCart: UploadCart,
        completion: (Resource<PaymentSession>) -> Unit
    ) {
        // Unlike the other two methods, this call has no surrounding try, so a synchronous
        // exception while creating the service or enqueueing reaches the caller.
        createWebservice(context, CartWebservice::class.java).createCart(uploadCart).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                completion.invoke(Resource(Resource.NO_CONNECTION_STATUS_CODE, t.localizedMessage, null))
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (response.isSuccessful) {
                    val body = response.body()?.string()
                    // A missing or non-JSON body makes the parse fail. Because getOrElse is
                    // inline, the return leaves onResponse right after reporting
                    // UNKNOWN_ERROR_STATUS_CODE, so the code below only runs with a parsed object.
                    val json = runCatching { JSONObject(body ?: "") }.getOrElse { return completion.invoke(Resource(Resource.UNKNOWN_ERROR_STATUS_CODE, it.localizedMessage, null)) }
                    completion.invoke(
                        Resource(
                            response.code(),
                            null,
                            PaymentSession(json.getString("id"), PaymentCountry.DE)
                        )
                    )
                } else {
                    completion.invoke(Resource(response.code(), getErrorMessage(response.errorBody()), null))
                }
            }
        })
    }

    /**
     * Retrieve a payment state of a payment session
     *
     * @param context
     * @param paymentSession the payment session
     * @param completion - a callback containing either an error or an instance of [PaymentStatus]
     * if a session is happened to exists
     */
    fun getCartStatus(context: Context, paymentSession: PaymentSession, completion: (Resource<PaymentStatus>) -> Unit) {
        try {
            // The status request carries the session id as the single "cartId" entry of this map.
            val params = HashMap<String, String>().apply { put("cartId", paymentSession.id) }
            createWebservice(context, CartWebservice::class.java)
                .getCartStatus(params)
                .enqueue(object : Callback<PaymentStatus> {
                    override fun onFailure(call: Call<PaymentStatus>, t: Throwable) {
                        completion.invoke(Resource(Resource.NO_CONNECTION_STATUS_CODE, t.localizedMessage, null))
                    }

                    override fun onResponse(call: Call<PaymentStatus>, response: Response<PaymentStatus>) {
                        if (response.isSuccessful) {
                            completion.invoke(Resource(response.code(), null, response.body()))
                        } else {
                            completion.invoke(Resource(response.code(), getErrorMessage(response.errorBody()), null))
                        }
                    }
                })
        } catch (e: Exception) {
            // Reached only for exceptions raised before the request is queued; these are reported
            // with UNKNOWN_ERROR_STATUS_CODE and no data.
            completion.invoke(Resource(Resource.UNKNOWN_ERROR_STATUS_CODE, e.localizedMessage, null))
        }
    }

}
