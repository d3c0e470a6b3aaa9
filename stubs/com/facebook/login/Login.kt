// Stands in for the Facebook SDK's LoginManager and LoginResult: logging in always succeeds with a
// token made on this machine (valid 60 days); logging out clears it.

package com.facebook.login

import android.app.Activity
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import sdkstubs.SdkStubs
import java.util.Date
import java.util.UUID

class LoginResult(val accessToken: AccessToken)

class LoginManager private constructor() {

    @Volatile private var callback: FacebookCallback<LoginResult>? = null

    fun registerCallback(callbackManager: CallbackManager?, callback: FacebookCallback<LoginResult>?) {
        this.callback = callback
    }

    fun logInWithReadPermissions(activity: Activity, permissions: Collection<String>?) {
        val expires = Date(System.currentTimeMillis() + 60L * 24 * 3600 * 1000)
        val token = AccessToken(UUID.randomUUID().toString(), permissions.orEmpty().toSet(), expires)
        AccessToken.setCurrentAccessToken(token)
        SdkStubs.onMain { callback?.onSuccess(LoginResult(token)) }
    }

    fun logOut() {
        AccessToken.setCurrentAccessToken(null)
    }

    companion object {
        private val instance = LoginManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
