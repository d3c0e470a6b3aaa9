// Stands in for the Facebook SDK's login and Graph API (sign-in is not rebuilt): the token is made
// on this machine; Graph requests go to the shop server replacement.

package com.facebook

import android.content.Intent
import android.os.Bundle
import sdkstubs.SdkStubs
import java.util.Date
import java.util.concurrent.atomic.AtomicReference

class AccessToken(val token: String, val permissions: Set<String>, val expires: Date) {

    val isExpired: Boolean
        get() = Date().after(expires)

    companion object {
        private fun current() = SdkStubs.appState("facebook.accessToken") { AtomicReference<AccessToken?>() }

        @JvmStatic
        fun getCurrentAccessToken(): AccessToken? = current().get()

        @JvmStatic
        fun setCurrentAccessToken(accessToken: AccessToken?) = current().set(accessToken)
    }
}

/** The stand-in login needs no activity result: onActivityResult handles nothing. */
interface CallbackManager {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean

    object Factory {
        @JvmStatic
        fun create(): CallbackManager = object : CallbackManager {
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) = false
        }
    }
}

interface FacebookCallback<RESULT> {
    fun onSuccess(result: RESULT)
    fun onCancel()
    fun onError(error: FacebookException)
}

open class FacebookException(message: String?, cause: Throwable? = null) : RuntimeException(message, cause)

enum class HttpMethod { GET }

/** `GET <server_url>graph/<graphPath>?<parameters>` on the shop server replacement, the token as bearer. */
class GraphRequest(
    private val accessToken: AccessToken?,
    private val graphPath: String?,
    private val parameters: Bundle?,
    private val httpMethod: HttpMethod?
) {
    /** Blocking, as the SDK's: the answer's JSON object, or an error and no JSON. */
    fun executeAndWait(): GraphResponse = try {
        val query = parameters?.let { p -> p.keySet().map { it to "${p.get(it)}" } }.orEmpty()
        GraphResponse(SdkStubs.getJson("graph/" + graphPath.orEmpty().trimStart('/'), query, accessToken?.token), null)
    } catch (e: Exception) {
        GraphResponse(null, FacebookException("$httpMethod $graphPath failed", e))
    }
}
