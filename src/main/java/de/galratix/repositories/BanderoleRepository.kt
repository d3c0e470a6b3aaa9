/*
 * Fetches the banderole list asynchronously and hands it to a callback: the raw response body is
 * parsed as a JSON array, and each element is deserialized into a Banderole with Gson.
 */
package de.galratix.repositories

import android.content.Context
import com.google.gson.Gson
import de.galratix.common.base.BaseRepository
import de.galratix.model.Banderole
import de.galratix.repositories.webservices.BanderoleWebservice
import okhttp3.ResponseBody
import org.json.JSONArray
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object BanderoleRepository : BaseRepository() {


    /**
     * Retrieve a list of banderoles
     */
    fun getBanderoles(context: Context, callback: (List<Banderole>?) -> Unit) {
        // This list is filled only inside onResponse, so a non-successful HTTP reply leaves it
        // empty and the callback then gets an empty list rather than null.
        val list = ArrayList<Banderole>()
        createWebservice(context, BanderoleWebservice::class.java).getBanderoles()
            .enqueue(object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    // Null is passed only here, on a transport failure; the other path always
                    // passes the list.
                    callback.invoke(null)
                }

                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    if (response.isSuccessful) {
                        val json = JSONArray(response.body()?.string() ?: "")
                        if (json.length() > 0) {
                            for (i in 0 until json.length()) {
                                // Each element is read back as a string, so an object element
                                // becomes its JSON text, and a new Gson instance parses it again;
                                // a three-element array adds three Banderoles in array order.
                                list.add(
                                    Gson().fromJson(
                                        json.getString(i),
                                        Banderole::class.java
                                    )
                                )
                            }
                        }
                    }

                    callback.invoke(list)
                }

            })
    }


}
