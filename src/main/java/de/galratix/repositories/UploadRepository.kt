/*
 * Sends order photos and upload checks to the server through a webservice built per call, turning
 * every outcome into a Resource: a transport failure gets the no-connection code, an HTTP error
 * the server's message, and a missing context or an unusable file or body the unknown-error code.
 * Upload progress comes from a request body that counts the bytes it writes.
 */
package de.galratix.repositories

import com.google.gson.Gson
import de.galratix.common.base.BaseRepository
import de.galratix.model.ImageContainer
import de.galratix.model.Resource
import de.galratix.repositories.webservices.UploadWebservice
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import okio.BufferedSink
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File
import java.net.URL

/**
 * Uploads the photos of an order and checks earlier uploads. Its callers pass no context: the
 * webservice is made with the application context the repositories last saw.
 */
object UploadRepository : BaseRepository() {

    /**
     * Null until appContext is set; a new webservice is built on every call.
     */
    private fun webservice(): UploadWebservice? =
        appContext?.let { createWebservice(it, UploadWebservice::class.java) }

    /**
     * Whether the server still holds the upload stored under this key.
     */
    fun checkImage(s3Key: String, completion: (Resource<Boolean>) -> Unit) {
        // Without a context no request is made and the completion hears of it at once.
        val webservice = webservice() ?: return completion(Resource(Resource.UNKNOWN_ERROR_STATUS_CODE, "No context", null))
        webservice.checkPhoto(s3Key).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                completion(Resource(Resource.NO_CONNECTION_STATUS_CODE, t.localizedMessage, null))
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (response.isSuccessful) {
                    // A null body is read as an empty object, so "exists" then comes out false.
                    val exists = JSONObject(response.body()?.string() ?: "{}").optBoolean("exists")
                    completion(Resource(response.code(), null, exists))
                } else {
                    completion(Resource(response.code(), getErrorMessage(response.errorBody()), null))
                }
            }
        })
    }

    /**
     * Uploads the file at fileUrl; progress gets the percentage sent so far, completion the
     * server's description of the stored image.
     */
    fun uploadPhoto(fileUrl: URL, progress: (Int) -> Unit, completion: (Resource<ImageContainer>) -> Unit) {
        val webservice = webservice() ?: return completion(Resource(Resource.UNKNOWN_ERROR_STATUS_CODE, "No context", null))
        // Only the URL's path is used, so the URL has to name a local file.
        val file = File(fileUrl.path)
        // Checked up front so a missing file fails with its path instead of during the write.
        if (!file.exists()) return completion(Resource(Resource.UNKNOWN_ERROR_STATUS_CODE, "File not found: ${file.path}", null))
        val body = ProgressRequestBody(file, "image/jpeg".toMediaType(), progress)
        val part = MultipartBody.Part.createFormData("file", file.name, body)
        webservice.uploadPhoto(part).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                completion(Resource(Resource.NO_CONNECTION_STATUS_CODE, t.localizedMessage, null))
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (response.isSuccessful) {
                    val container = try {
                        Gson().fromJson(response.body()?.string(), ImageContainer::class.java)
                    } catch (e: Exception) {
                        null
                    }
                    // A successful status whose body Gson can't read, or that reads as null, still
                    // fails under the unknown-error code.
                    completion(container?.let { Resource(response.code(), null, it) } ?: Resource(Resource.UNKNOWN_ERROR_STATUS_CODE, "Invalid upload response", null))
                } else {
                    completion(Resource(response.code(), getErrorMessage(response.errorBody()), null))
                }
            }
        })
    }

    /**
     * The file as a request body that reports the percentage written.
     */
    private class ProgressRequestBody(
        private val file: File,
        private val mediaType: MediaType,
        private val progress: (Int) -> Unit
    ) : RequestBody() {
        override fun contentType() = mediaType

        override fun contentLength() = file.length()

        override fun writeTo(sink: BufferedSink) {
            // At least 1 so an empty file cannot divide by zero; an empty file writes nothing and
            // reports no progress.
            val total = file.length().coerceAtLeast(1)
            var written = 0L
            var reported = -1
            file.inputStream().use { input ->
                val buffer = ByteArray(8192)
                var read: Int
                while (input.read(buffer).also { read = it } != -1) {
                    sink.write(buffer, 0, read)
                    written += read
                    // For a 100,000-byte file the first 8,192-byte chunk gives 8 %, and the last
                    // brings it to 100 %; only changed values are passed on, so progress hears
                    // each percentage at most once per write.
                    val percent = (written * 100 / total).toInt()
                    if (percent != reported) {
                        reported = percent
                        progress(percent)
                    }
                }
            }
        }
    }
}
