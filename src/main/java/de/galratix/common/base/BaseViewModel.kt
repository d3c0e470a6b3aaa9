package de.galratix.common.base

import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel
import de.galratix.common.util.ProcessDispatcher

/**
 * Base of every screen's view model. Open and instantiable: a screen with nothing of its own to
 * keep (TeaserFragment) uses it as it is.
 */
open class BaseViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * The application context. AndroidViewModel holds it from its constructor on, so subclass
     * property initialisers may already read it.
     */
    val context: Context
        get() = getApplication()

    /**
     * Set once the owning screen is gone for good; data loads finishing after that are dropped.
     */
    @Volatile
    private var cleared = false

    /**
     * Called by BaseActivity.onCreate with the intent extras (an empty Bundle when there are
     * none), before setUpViews. Overrides need not call super.
     */
    open fun initData(data: Bundle) {
    }

    /**
     * Runs work off the main thread, then hands its result to post on the main thread.
     */
    fun <T> dispatchBackgroundProcess(work: () -> T, post: (T) -> Unit) {
        ProcessDispatcher.dispatchBackgroundProcess({ work() }, { result ->
            @Suppress("UNCHECKED_CAST")
            post(result as T)
        })
    }

    /**
     * The same for loading the data this view model publishes: a result that arrives after the
     * view model was cleared is dropped, so post only ever feeds a living screen.
     */
    fun <T> dispatchDataBackgroundProcess(work: () -> T, post: (T) -> Unit) {
        dispatchBackgroundProcess(work) { result ->
            if (!cleared) post(result)
        }
    }

    override fun onCleared() {
        cleared = true
        super.onCleared()
    }
}
