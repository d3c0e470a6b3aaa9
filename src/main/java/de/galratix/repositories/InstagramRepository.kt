package de.galratix.repositories

import android.content.Context
import de.galratix.R
import de.galratix.common.base.BaseRepository
import de.galratix.model.Photo
import de.galratix.model.PhotoSource
import de.galratix.repositories.webservices.InstagramWebservice
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The signed-in user's Instagram media as one album of photos. Every callback gets an error
 * message (null on success); the token lives in SharedPreferencesManager.instagramAuthToken.
 */
object InstagramRepository : BaseRepository() {

    private const val MEDIA_FIELDS = "id,media_type,media_url,timestamp"
    private const val PAGE_SIZE = 50
    private const val ALBUM_ID = "0"

    private fun api(context: Context) =
        createWebservice(context.getString(R.string.instagram_api_url), InstagramWebservice::class.java)

    private fun graph(context: Context, path: String = "") =
        createWebservice(context.getString(R.string.instagram_graph_url) + path, InstagramWebservice::class.java)

    private fun token(context: Context) = SharedPreferencesManager(context).instagramAuthToken

    /**
     * Trades the code of the web login for a token and stores it; the callback gets null then.
     */
    fun requestAuthToken(context: Context, code: String, callback: (String?) -> Unit) {
        api(context).requestAuthToken(
            context.getString(R.string.instagram_client_id),
            context.getString(R.string.instagram_client_secret),
            "authorization_code",
            context.getString(R.string.instagram_callback_url),
            code
        ).enqueue(JsonCallback(callback) { json ->
            SharedPreferencesManager(context).instagramAuthToken = json.getString("access_token")
            callback(null)
        })
    }

    /**
     * The newest photo (null when there is none), used as the album cover.
     */
    fun getLastPhoto(context: Context, callback: (Photo?, String?) -> Unit) {
        val token = token(context)
        graph(context).getPhotos(token, "id", 1, "").enqueue(JsonCallback({ callback(null, it) }) { json ->
            val id = json.getJSONArray("data").optJSONObject(0)?.getString("id") ?: return@JsonCallback callback(null, null)
            graph(context, "$id/").getPhoto(token, MEDIA_FIELDS).enqueue(JsonCallback({ callback(null, it) }) { media ->
                callback(toPhoto(media), null)
            })
        })
    }

    fun getUserMediaCount(context: Context, callback: (Int?, String?) -> Unit) {
        graph(context).getUser(token(context), "id,username,media_count")
            .enqueue(JsonCallback({ callback(null, it) }) { json -> callback(json.getInt("media_count"), null) })
    }

    /**
     * Every photo from the page after the cursor on, added to photos page by page.
     */
    fun getPhotos(context: Context, after: String, photos: ArrayList<Photo>, callback: (List<Photo>?, String?) -> Unit) {
        graph(context).getPhotos(token(context), MEDIA_FIELDS, PAGE_SIZE, after)
            .enqueue(JsonCallback({ callback(null, it) }) { json ->
                val data = json.getJSONArray("data")
                for (i in 0 until data.length()) {
                    toPhoto(data.getJSONObject(i))?.let { photos.add(it) }
                }
                val paging = json.optJSONObject("paging")
                val next = paging?.optJSONObject("cursors")?.optString("after").orEmpty()
                if (paging?.has("next") == true && next.isNotEmpty()) {
                    getPhotos(context, next, photos, callback)
                } else {
                    callback(photos, null)
                }
            })
    }

    /**
     * Images only (videos can't be printed); the album of every Instagram photo is "0".
     */
    private fun toPhoto(media: JSONObject): Photo? {
        if (media.optString("media_type", "IMAGE") != "IMAGE") return null
        val taken = try {
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).parse(media.optString("timestamp"))?.time
        } catch (e: Exception) {
            null
        }
        return Photo(media.getString("id"), ALBUM_ID, media.getString("media_url"), taken ?: 0L, PhotoSource.INSTAGRAM)
    }

    /**
     * Hands a successful JSON body to onJson; any failure goes to onError as a message.
     */
    private class JsonCallback(
        private val onError: (String) -> Unit,
        private val onJson: (JSONObject) -> Unit
    ) : Callback<ResponseBody> {
        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            onError(t.localizedMessage ?: t.toString())
        }

        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
            if (!response.isSuccessful) {
                return onError(errorMessage(response.errorBody()) ?: "HTTP ${response.code()}")
            }
            val json = try {
                JSONObject(response.body()?.string() ?: "")
            } catch (e: Exception) {
                return onError(e.localizedMessage ?: e.toString())
            }
            onJson(json)
        }
    }

    /**
     * Instagram's error bodies carry error_message (token) or error.message (graph); other bodies
     * are passed on as text.
     */
    private fun errorMessage(body: ResponseBody?): String? {
        val text = body?.string()?.takeIf { it.isNotBlank() } ?: return null
        return try {
            JSONObject(text).run { optString("error_message").ifEmpty { optJSONObject("error")?.optString("message").orEmpty() } }
        } catch (e: Exception) {
            null
        }?.ifEmpty { null } ?: text
    }
}
