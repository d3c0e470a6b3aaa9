package de.galratix.common.base

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.gson.GsonBuilder
import de.galratix.R
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.Executor

/**
 * Builds the Retrofit webservices the repositories call. The base URL is the app setting
 * R.string.server_url; callbacks run on the main thread, as the view models expect.
 */
open class BaseRepository {

    fun <T> createWebservice(context: Context, service: Class<T>): T {
        appContext = context.applicationContext ?: context
        return createWebservice(context.getString(R.string.server_url), service)
    }

    protected fun <T> createWebservice(baseUrl: String, service: Class<T>): T =
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .callbackExecutor(mainExecutor)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
            .create(service)

    /**
     * The "message" (or "error") of a JSON error body, else the body text; null without a body.
     */
    fun getErrorMessage(errorBody: ResponseBody?): String? {
        val text = errorBody?.string()?.takeIf { it.isNotBlank() } ?: return null
        return try {
            JSONObject(text).run { optString("message").ifEmpty { optString("error") }.ifEmpty { text } }
        } catch (e: Exception) {
            text
        }
    }

    companion object {
        /** Dates as the shop server writes them (DateRange, DeliveryGroup). */
        const val DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ"

        private val gson = GsonBuilder().setDateFormat(DATE_FORMAT).create()
        private val client = OkHttpClient()
        private val mainExecutor = Executor { Handler(Looper.getMainLooper()).post(it) }

        /** The application context of the last webservice made; callers of UploadRepository pass none. */
        @JvmStatic
        protected var appContext: Context? = null
    }
}
