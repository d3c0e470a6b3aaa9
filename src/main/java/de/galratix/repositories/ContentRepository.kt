/*
 * Loads a piece of static content from a given endpoint and passes the value of the "content"
 * field of the JSON reply to the callback. Every failure path ends in null: a transport error, an
 * HTTP error, an unparsable body or a missing field. Because of that, the callback's argument
 * alone does not show which of these happened.
 */
package de.galratix.repositories

import android.content.Context
import de.galratix.common.base.BaseRepository
import de.galratix.repositories.webservices.ContentWebservice
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object ContentRepository : BaseRepository() {

    /**
     * Retrieve static content
     *
     * @param context
     * @param endpoint the endpoint of the content
     * @param callback the callback to call if content is retrieved
     */
    fun getContent(context: Context, endpoint: String, callback: (String?) -> Unit) {
        createWebservice(context, ContentWebservice::class.java)
            .getContent(endpoint)
            .enqueue(object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    callback.invoke(null)
                }

                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    if (response.isSuccessful) {
                        // JSONObject throws on an empty or non-JSON body, and getString throws on
                        // a missing key; the catch turns either case into a null result.
                        try {
                            val json = JSONObject(response.body()?.string() ?: "")
                            callback.invoke(json.getString("content"))
                        } catch (e: Exception) {
                            callback.invoke(null)
                        }
                    } else {
                        callback.invoke(null)
                    }
                }
            })
    }
}
