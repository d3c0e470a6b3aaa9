package de.galratix

import android.app.Activity
import android.app.Dialog
import android.content.ContentProvider
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.os.CancellationSignal
import android.os.Looper
import android.provider.MediaStore.Images.ImageColumns
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import android.widget.VideoView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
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
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowStatFs
import java.io.File
import java.net.URL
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

    /**
     * Swipes a pager on by whole pages as a finger does; a drag also stops the auto-advance timers
     * of the teaser carousels, which a programmatic page change would race against.
     */
    fun swipe(pager: ViewPager2, pages: Int = 1) = repeat(pages) {
        pager.beginFakeDrag()
        pager.fakeDragBy(-pager.width * 0.6f)
        pager.endFakeDrag()
        idle(500)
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
    /**
     * The device's photo library: per album (name to number of photos) JPEG files in the app's
     * storage, listed newest first by a MediaStore that pages its answers (limit and offset) as
     * the platform's does. Returns the files, newest first.
     */
    fun putDevicePhotos(vararg albums: Pair<String, Int>): List<File> {
        val rows = ArrayList<Array<Any>>()
        albums.forEachIndexed { bucket, (name, count) ->
            repeat(count) { index ->
                val id = rows.size + 1L
                val file = File(app.getExternalFilesDir(null), "DCIM/$name/IMG_$id.jpg").apply { parentFile!!.mkdirs() }
                val bitmap = Bitmap.createBitmap(if (index % 2 == 0) 1200 else 800, if (index % 2 == 0) 800 else 1200, Bitmap.Config.ARGB_8888)
                file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
                rows += arrayOf<Any>("bucket$bucket", name, id, 1_700_000_000_000L - id * 60_000, file.path, file.name)
            }
        }
        val columns = arrayOf(ImageColumns.BUCKET_ID, ImageColumns.BUCKET_DISPLAY_NAME, ImageColumns._ID,
            ImageColumns.DATE_TAKEN, ImageColumns.DATA, ImageColumns.DISPLAY_NAME)
        ShadowContentResolver.registerProviderInternal("media", object : ContentProvider() {
            override fun onCreate() = true
            override fun query(uri: Uri, projection: Array<out String>?, args: Bundle?, signal: CancellationSignal?): Cursor {
                val offset = args?.getInt(ContentResolver.QUERY_ARG_OFFSET, 0) ?: 0
                val limit = args?.getInt(ContentResolver.QUERY_ARG_LIMIT, rows.size) ?: rows.size
                val wanted = projection ?: columns
                return MatrixCursor(wanted).apply {
                    rows.drop(offset).take(limit).forEach { row -> addRow(wanted.map { row[columns.indexOf(it)] }) }
                }
            }
            override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?) =
                query(uri, projection, null as Bundle?, null)
            override fun getType(uri: Uri): String = "image/jpeg"
            override fun insert(uri: Uri, values: ContentValues?): Uri? = null
            override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
            override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0
        })
        return rows.map { File(it[4] as String) }
    }

    /** The system hands the result a finished screen set back to the screen that started it. */
    fun deliverResult(finished: Activity, caller: Activity) {
        shadowOf(caller).receiveResult(finished.intent, shadowOf(finished).resultCode, shadowOf(finished).resultIntent)
        idle(300)
    }

    /** The free space of the app's storage as a device reports it (Robolectric reports none). */
    fun freeSpace(megabytes: Int) =
        ShadowStatFs.registerStats(app.filesDir, megabytes * 256, megabytes * 256, megabytes * 256)

    /** The row of a list that shows the text, scrolled into view as a user would (waits for it). */
    fun row(list: RecyclerView, text: String): View {
        var found: View? = null
        until {
            found = (0 until (list.adapter?.itemCount ?: 0)).firstNotNullOfOrNull { position ->
                if (list.findViewHolderForAdapterPosition(position) == null) {
                    list.scrollToPosition(position)
                    idle(100)
                }
                list.findViewHolderForAdapterPosition(position)?.itemView?.takeIf { row -> texts(row).any { it.contains(text) } }
            }
            found != null
        }
        return found ?: throw IllegalStateException("no row shows \"$text\"")
    }

    /** Lets the device run until the condition holds, up to a time limit; whether it held. */
    fun until(seconds: Int = 10, condition: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + seconds * 1000L
        while (!condition()) {
            if (System.currentTimeMillis() > deadline) return false
            idle(100)
        }
        return true
    }

    /** The page a WebView was told to load, fetched here (Robolectric's WebView loads nothing). */
    fun webPage(view: WebView): String = URL(shadowOf(view).lastLoadedUrl).readText()

    /** The WebView goes to an address (a tapped link, a provider's redirect): its client sees it first. */
    fun navigate(view: WebView, url: String) {
        if (!shadowOf(view).webViewClient.shouldOverrideUrlLoading(view, url)) view.loadUrl(url)
        idle(300)
    }

    /** A tap on the link with this id on the WebView's page. */
    fun tapLink(view: WebView, id: String) = navigate(view,
        Regex("<a id=\"$id\" href=\"([^\"]*)\"").find(webPage(view))!!.groupValues[1]
            .replace("&quot;", "\"").replace("&lt;", "<").replace("&amp;", "&"))
}
