/*
 * Retrofit interface for Instagram OAuth and media calls. requestAuthToken exchanges an
 * authorization code for a token with a form-encoded POST. The GET methods pass that token as
 * access_token together with a fields list, and all of them return raw bodies.
 */
package de.galratix.repositories.webservices

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface InstagramWebservice {
    @FormUrlEncoded
    @POST("oauth/access_token")
    fun requestAuthToken(
        @Field("client_id") clientId: String,
        @Field("client_secret") clientSecret: String,
        @Field("grant_type") grantType: String,
        @Field("redirect_uri") redirectUri: String,
        @Field("code") code: String
    ): Call<ResponseBody>

    /**
     * The path "." resolves against the Retrofit base URL, so the request goes to that URL itself.
     */
    @GET(".")
    fun getPhoto(
        @Query("access_token") accessToken: String,
        @Query("fields") fields: String
    ): Call<ResponseBody>

    /**
     * count is sent as the limit parameter, and pageToken is sent as the after cursor for paging.
     */
    @GET("me/media")
    fun getPhotos(
        @Query("access_token") accessToken: String,
        @Query("fields") fields: String,
        @Query("limit") count: Int,
        @Query("after") pageToken: String
    ): Call<ResponseBody>

    @GET("me")
    fun getUser(
        @Query("access_token") accessToken: String,
        @Query("fields") fields: String
    ): Call<ResponseBody>
}
