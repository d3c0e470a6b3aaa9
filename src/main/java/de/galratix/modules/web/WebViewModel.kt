/*
 * Loads the HTML that WebActivity shows and keeps the analytics preference it toggles. An endpoint
 * containing the open-sheet marker is read from a bundled raw JSON resource; any other endpoint is
 * fetched through ContentRepository. Both paths publish to webContent with postValue, which may be
 * called from a background thread. The analytics flag is cached here and written through to
 * SharedPreferencesManager on each toggle.
 */
package de.galratix.modules.web

import android.app.Application
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import de.galratix.common.base.BaseViewModel
import de.galratix.repositories.ContentRepository
import de.galratix.repositories.SharedPreferencesManager
import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.StringWriter
import org.json.JSONObject

class WebViewModel(app: Application) : BaseViewModel(app) {

    private val _webContent = MutableLiveData<String>()
    val webContent: LiveData<String>
        get() = _webContent

    var localData = false
    /**
     * Read once when the view model is created; switchAnalyticsEnabled refreshes it.
     */
    var analyticsEnabled = SharedPreferencesManager(context).analyticsEnabled
    var showAnalytics = false

    override fun initData(data: Bundle) {
        showAnalytics = data.getBoolean(WebActivity.KEY_SHOW_ANALYTICS)
        // With no endpoint extra nothing is loaded and webContent never emits.
        data.getString(WebActivity.KEY_ENDPOINT)?.also {
            // contains, not startsWith, so the marker may appear anywhere; loadJSONEndpoint then
            // uses the text after its first occurrence.
            if (it.contains("open-sheet:")) {
                loadJSONEndpoint(it)
                localData = true
            } else {
                loadEndpoint(it)
                localData = false
            }
        }
    }

    private fun loadEndpoint(endpoint: String) {
        ContentRepository.getContent(context, endpoint) {
            _webContent.postValue(it)
        }
    }

    // Reads a raw resource named after "open-sheet:" and publishes its "content" field.
    private fun loadJSONEndpoint(endpoint: String) {
        val writer = StringWriter()
        val buffer = CharArray(1024)
        val path = endpoint.substringAfter("open-sheet:")
        Log.d("ENDPOINT", path)
        // getIdentifier returns 0 when no raw resource has that name, and openRawResource then
        // throws.
        val id = context.resources.getIdentifier(path, "raw", context.packageName)
        context.resources.openRawResource(id).use { inputStream ->
            val reader = BufferedReader(InputStreamReader(inputStream, "UTF-8"))
            var n: Int
            // Copies in 1024-char chunks; n is the count actually read, so a final partial chunk
            // is written without leftover characters.
            while (reader.read(buffer).also { n = it } != -1) {
                writer.write(buffer, 0, n)
            }
        }
        // Throws JSONException if the text is not a JSON object or has no content key.
        val json = JSONObject(writer.toString())
        _webContent.postValue(json.getString("content"))
    }

    fun switchAnalyticsEnabled() {
        // Negates the stored value rather than the cached field, so the toggle follows the
        // preference even if it changed elsewhere.
        analyticsEnabled = !SharedPreferencesManager(context).analyticsEnabled
        SharedPreferencesManager(context).analyticsEnabled = analyticsEnabled
    }

}
