package com.google.firebase.remoteconfig

import android.util.Log
import com.google.android.gms.tasks.Task
import sdkstubs.SdkStubs
import kotlin.concurrent.thread

/**
 * Stands in for Firebase Remote Config. fetchAndActivate fetches `GET <server_url>remote-config`
 * (a JSON object of string keys to string values) from the shop server replacement, at most once
 * per minimum fetch interval, and activates it on the main thread; until then getString gives "".
 */
class FirebaseRemoteConfig private constructor() {

    @Volatile private var active: Map<String, String> = emptyMap()
    @Volatile private var fetched: Map<String, String>? = null
    @Volatile private var fetchedAt = 0L
    // Firebase's default: 12 hours
    @Volatile private var minimumFetchIntervalMillis = 12 * 3600 * 1000L

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void?> {
        minimumFetchIntervalMillis = settings.minimumFetchIntervalInSeconds * 1000
        return Task<Void?>().apply { setResult(null) }
    }

    /** Its result: whether the activated values differ from those active before. */
    fun fetchAndActivate(): Task<Boolean> {
        val task = Task<Boolean>()
        thread(name = "remote-config-fetch") {
            val values = try {
                fetched?.takeIf { System.currentTimeMillis() - fetchedAt < minimumFetchIntervalMillis } ?: fetch()
            } catch (e: Exception) {
                Log.w("FirebaseRemoteConfig", "fetch failed", e)
                return@thread
            }
            SdkStubs.onMain {
                val changed = values != active
                active = values
                task.setResult(changed)
            }
        }
        return task
    }

    fun getString(key: String): String = active[key] ?: ""

    private fun fetch(): Map<String, String> {
        val json = SdkStubs.getJson("remote-config")
        return json.keys().asSequence().associateWith { json.getString(it) }.also {
            fetched = it
            fetchedAt = System.currentTimeMillis()
        }
    }

    companion object {
        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = SdkStubs.appState("firebase.remoteConfig") { FirebaseRemoteConfig() }
    }
}

class FirebaseRemoteConfigSettings private constructor(val minimumFetchIntervalInSeconds: Long) {
    class Builder {
        var minimumFetchIntervalInSeconds = 12 * 3600L
        fun build() = FirebaseRemoteConfigSettings(minimumFetchIntervalInSeconds)
    }
}
