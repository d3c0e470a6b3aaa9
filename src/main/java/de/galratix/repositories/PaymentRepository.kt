package de.galratix.repositories

import android.content.Context
import de.galratix.common.base.BaseRepository
import de.galratix.model.PaymentSession
import de.galratix.model.Resource
import de.galratix.repositories.webservices.PaymentWebservice
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.URL

object PaymentRepository : BaseRepository() {

    /**
     * Retrieve the payment provider endpoint
     *
     * @param context
     * @param paymentSession
     * @param completion callback containing either a [Resource] with an error or the url
     * to the payment endpoint
     */
    fun getPaymentProvider(context: Context, paymentSession: PaymentSession, completion: (Resource<URL>) -> Unit) {
        // Both the session id and its country's locale go into the request, so changing the
        // session's country changes what is asked for.
        createWebservice(context, PaymentWebservice::class.java).getPaymentProvider(paymentSession.id, paymentSession.paymentCountry.locale)
            .enqueue(object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    completion.invoke(Resource(Resource.NO_CONNECTION_STATUS_CODE, t.localizedMessage, null))
                }

                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    if (response.isSuccessful) {
                        val body = response.body()?.string()
                        val json = runCatching { JSONObject(body ?: "") }.getOrElse { return completion.invoke(Resource(Resource.UNKNOWN_ERROR_STATUS_CODE, it.localizedMessage, null)) }
                        // On success the "api-endpoint" field is turned into a URL. Failures carry
                        // null data, with 600 for transport errors, 999 for an unreadable reply or
                        // the HTTP code otherwise.
                        val url = runCatching { URL(json.getString("api-endpoint")) }.getOrElse { return completion.invoke(Resource(Resource.UNKNOWN_ERROR_STATUS_CODE, it.localizedMessage, null)) }
                        completion.invoke(
                            Resource(response.code(), null, url)
                        )
                    } else {
                        completion.invoke(Resource(response.code(), getErrorMessage(response.errorBody()), null))
                    }
                }

            })
    }
}
