package de.galratix

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.VideoView
import androidx.drawerlayout.widget.DrawerLayout
import de.galratix.modules.splash.SplashActivity
import de.galratix.repositories.database.AppDatabase
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowVideoView
import org.robolectric.shadows.util.DataSource
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

/**
 * Plays the device for the start command and the tests: launches the app from its launcher
 * activity, lets the main looper and the background threads run, reports the network as the
 * device would, and opens each screen that the app starts.
 */
object AppDriver {

    val app: Context get() = RuntimeEnvironment.getApplication()

    /**
     * A fresh install: the database singleton outlives a test's application (each test has its own
     * files), so it is dropped and reopened for the new one.
     */
    fun freshInstall() {
        AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
    }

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

    fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /** The texts a screen shows, in layout order. */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.trim()?.takeIf { it.isNotEmpty() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun texts(activity: Activity): List<String> = texts(activity.window.decorView)

    /** A device draws frames while a drawer slides; each frame moves it on (computeScroll). */
    fun settleDrawer(drawer: DrawerLayout) = repeat(20) {
        idle(50)
        drawer.computeScroll()
    }

    /**
     * Under Robolectric a VideoView plays nothing (ShadowVideoView records the calls). This plays
     * its part as on a device: a player for the view's path with the given length, prepared,
     * handed to the view's prepared listener, and started when the view was told to start.
     */
    fun prepareVideo(view: VideoView, durationMs: Int): MediaPlayer {
        val path = shadowOf(view).videoPath
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), ShadowMediaPlayer.MediaInfo(durationMs, 0))
        val player = MediaPlayer()
        player.setDataSource(path)
        player.prepare()
        shadowOf(view).onPreparedListener.onPrepared(player)
        if (shadowOf(view).currentVideoState == ShadowVideoView.START) player.start()
        return player
    }

    /** The player tells the view's info listener (e.g. buffering start and end). */
    fun videoInfo(view: VideoView, player: MediaPlayer, what: Int) =
        ReflectionHelpers.getField<MediaPlayer.OnInfoListener>(view, "mOnInfoListener").onInfo(player, what, 0)

    /** A device's VideoView reports the position of its player. */
    fun syncVideoPosition(view: VideoView, player: MediaPlayer) =
        ReflectionHelpers.setField(shadowOf(view), "currentPosition", player.currentPosition)

    /**
     * A device draws a frame per vsync as its clock runs; Robolectric otherwise runs an animation
     * (with its start delay) to the end in one idle. From here on, frames follow idle(ms).
     */
    fun framesInTime() = ShadowChoreographer.setPaused(true)
}
