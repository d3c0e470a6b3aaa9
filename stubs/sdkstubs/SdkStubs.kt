package sdkstubs

import android.app.ActivityThread
import android.content.Context
import android.os.Handler
import android.os.Looper
import de.galratix.R
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * Shared by the SDK stand-ins in stubs/ (no SDK of its own): the running application, the state
 * an SDK keeps for it, a GET of JSON from the shop server replacement, and the main thread.
 */
object SdkStubs {

    /**
     * The running application, taken from the framework's ActivityThread. A ContentProvider in
     * the manifest would not do: Robolectric's test runner does not create manifest providers.
     */
    val context: Context
        get() = ActivityThread.currentApplication() ?: throw IllegalStateException("no application")

    private var stateOwner: Context? = null
    private val state = HashMap<String, Any>()

    /** What an SDK keeps for the running application; another application (test) starts afresh. */
    @Synchronized
    @Suppress("UNCHECKED_CAST")
    fun <T : Any> appState(key: String, create: () -> T): T {
        val app = context
        if (app !== stateOwner) {
            state.clear()
            stateOwner = app
        }
        return state.getOrPut(key, create) as T
    }

    /** Blocking `GET <server_url><path>?<query>`; the JSON object answered, or IOException. */
    fun getJson(path: String, query: List<Pair<String, String>> = emptyList(), bearer: String? = null): JSONObject {
        val queryString = query.joinToString("&") { (key, value) ->
            URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(value, "UTF-8")
        }
        val url = URL(context.getString(R.string.server_url) + path + if (query.isEmpty()) "" else "?$queryString")
        val connection = url.openConnection() as HttpURLConnection
        try {
            bearer?.let { connection.setRequestProperty("Authorization", "Bearer $it") }
            val code = connection.responseCode
            val stream = if (code in 200..299) connection.inputStream else connection.errorStream
            val body = stream?.bufferedReader()?.use { it.readText() } ?: ""
            if (code !in 200..299) throw IOException("GET $url: HTTP $code $body")
            return JSONObject(body)
        } finally {
            connection.disconnect()
        }
    }

    fun onMain(block: () -> Unit) {
        Handler(Looper.getMainLooper()).post(block)
    }
}
