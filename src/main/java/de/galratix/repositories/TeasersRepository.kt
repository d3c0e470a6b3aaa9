/*
 * Asks the server for the teasers of several slots at once and hands the caller one merged list;
 * the slot-indexed array and answer counter shared by every request's callback decide when, and
 * with what, the caller is called back.
 */
package de.galratix.repositories

import android.content.Context
import com.google.gson.Gson
import de.galratix.common.base.BaseRepository
import de.galratix.model.RemoteTeaser
import de.galratix.repositories.webservices.TeasersWebservice
import okhttp3.ResponseBody
import org.json.JSONArray
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object TeasersRepository : BaseRepository() {

    /**
     * Retrieve the teasers of the given slots, one request per slot. The callback receives them
     * in slot order once every slot has answered, or null when any request failed.
     */
    fun getTeasers(context: Context, slots: List<String>, callback: (List<RemoteTeaser>?) -> Unit) {
        // With no slots no request would ever answer, so the caller is told at once.
        if (slots.isEmpty()) return callback(emptyList())
        val webservice = createWebservice(context, TeasersWebservice::class.java)
        // Indexed by slot, so the merged list follows slot order however the answers arrive: if b
        // answers before a, its teasers wait in results[1].
        val results = arrayOfNulls<List<RemoteTeaser>>(slots.size)
        var answered = 0
        var failed = false

        fun answer(index: Int, teasers: List<RemoteTeaser>?) {
            if (teasers == null) failed = true else results[index] = teasers
            // Fires once, on the last answer; the !! holds because every index was filled when no
            // answer failed.
            if (++answered == slots.size) callback(if (failed) null else results.flatMap { it!! })
        }

        slots.forEachIndexed { index, slot ->
            webservice.getTeasers(slot).enqueue(object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) = answer(index, null)

                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    val teasers = if (response.isSuccessful) try {
                        val json = JSONArray(response.body()?.string() ?: "")
                        (0 until json.length()).map { Gson().fromJson(json.getString(it), RemoteTeaser::class.java) }
                    } catch (e: Exception) {
                        null
                    } else null
                    answer(index, teasers)
                }
            })
        }
    }
}
