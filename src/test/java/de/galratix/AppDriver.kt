package de.galratix

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import de.galratix.modules.splash.SplashActivity
import de.galratix.repositories.database.AppDatabase
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowInstrumentation
import java.time.Duration

/**
 * Plays the device for the start command and the tests: launches the app from its launcher
 * activity, lets the main looper and the background threads run, reports the network as the
 * device would, and opens each screen that the app starts.
 */
object AppDriver {

    val app: Context get() = RuntimeEnvironment.getApplication()

    /** Lets posted work, timers and background threads (network, database) run for a while. */
    fun idle(millis: Long = 1000) {
        repeat((millis / 50).toInt().coerceAtLeast(1)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    /** A device with a network tells every registered callback that the network is there. */
    fun networkUp() {
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(connectivity.activeNetwork!!) }
    }

    /** The device lost its network: every registered callback hears of it. */
    fun networkDown() {
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity).networkCallbacks.forEach { it.onLost(connectivity.activeNetwork!!) }
    }

    /**
     * A device runs each start of the app in a new process, while the tests of one class share
     * theirs: this forgets what the process kept from an earlier test, the view model factory
     * bound to that test's Application and the database opened in its files.
     */
    fun newProcess() {
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance")
            .apply { isAccessible = true }.set(null, null)
        AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.let { database ->
            (database.get(null) as AppDatabase?)?.close()
            database.set(null, null)
        }
    }

    fun launch(): Activity {
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClassName(app, SplashActivity::class.java.name)
        val controller = Robolectric.buildActivity(SplashActivity::class.java, launcher).create()
        networkUp()
        return controller.start().postCreate(null).resume().visible().get()
    }

    /** Runs until the screen starts another one (or shows a dialog), up to a time limit. */
    fun startedIntent(current: Activity, seconds: Int = 30): Intent? {
        val deadline = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < deadline) {
            idle(100)
            shadowOf(current).nextStartedActivity?.let { return it }
            if (dialog() != null) return null
        }
        return null
    }

    /** Builds the screen that the intent names, as the system would. */
    fun open(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        idle()
        return activity
    }

    fun next(current: Activity, seconds: Int = 30): Activity =
        open(checkNotNull(startedIntent(current, seconds)) { "${current.javaClass.simpleName} opened no screen" })

    /** Follows a screen started for a result: opened as by [next], with its caller set as the system sets it. */
    fun nextForResult(current: Activity, seconds: Int = 30): Activity =
        next(current, seconds).also { shadowOf(it).setCallingActivity(current.componentName) }

    /**
     * Hands the result a finished screen set to the screen that started it, then closes the
     * finished one, as the system does.
     */
    fun returnResult(finished: Activity, caller: Activity, requestCode: Int = 0) {
        check(finished.isFinishing) { "${finished.javaClass.simpleName} has not finished" }
        shadowOf(caller).callOnActivityResult(requestCode, shadowOf(finished).resultCode, shadowOf(finished).resultIntent)
        close(finished)
    }

    /**
     * What the system does to a screen that called finish(): pauses, stops and destroys it (so it
     * lets go of its network callback, for one).
     */
    fun close(finished: Activity) {
        check(finished.isFinishing) { "${finished.javaClass.simpleName} has not finished" }
        ShadowInstrumentation.getInstrumentation().apply {
            callActivityOnPause(finished)
            callActivityOnStop(finished)
            callActivityOnDestroy(finished)
        }
        idle()
    }

    /**
     * A device draws the screen every frame, which moves what slides in computeScroll (the
     * drawer); Robolectric draws nothing, so this draws the screen's frames for a while.
     */
    fun drawFrames(activity: Activity, millis: Long = 500) {
        val root = activity.window.decorView
        val canvas = Canvas(Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888))
        repeat((millis / 16).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            root.draw(canvas)
        }
    }

    fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /** The texts a screen shows, in layout order. */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.trim()?.takeIf { it.isNotEmpty() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun texts(activity: Activity): List<String> = texts(activity.window.decorView)
}
