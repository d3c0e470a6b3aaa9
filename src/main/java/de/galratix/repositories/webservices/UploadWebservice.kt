/*
 * Uploads a photo as a multipart part and checks a photo by key, which fills the path segment
 * after check/. Both calls return raw bodies.
 */
package de.galratix.repositories.webservices

import okhttp3.MultipartBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path

interface UploadWebservice {
    @Multipart
    @POST("upload")
    fun uploadPhoto(@Part filePart: MultipartBody.Part): Call<ResponseBody>

    @GET("check/{key}")
    fun checkPhoto(@Path("key") s3Key: String): Call<ResponseBody>
}
