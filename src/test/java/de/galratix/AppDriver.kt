package de.galratix

import android.Manifest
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
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.os.CancellationSignal
import android.os.Looper
import android.provider.MediaStore.Images.ImageColumns
import android.provider.MediaStore
import android.text.TextPaint
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import android.widget.VideoView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import de.galratix.modules.splash.SplashActivity
import de.galratix.repositories.database.AppDatabase
import androidx.recyclerview.widget.ItemTouchHelper
import de.galratix.model.Product
import de.galratix.model.ProductContext
import de.galratix.modules.photo.picker.PhotoPickerActivity
import de.galratix.repositories.ProductsRepository
import de.galratix.repositories.database.DatabaseManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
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
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowPaint
import org.robolectric.shadows.ShadowInstrumentation
import java.time.Duration
import java.util.concurrent.Executors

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
        AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.let { database ->
            (database.get(null) as AppDatabase?)?.close()
            database.set(null, null)
        }
    }

    /**
     * Lets posted work, timers and background threads (network, database) run for a while, with
     * the frames a device draws: Robolectric draws no view, so a view never counts as drawn and its
     * invalidate() schedules no traversal (and no OnPreDrawListener runs); drawing the open screens
     * after each step lets a later invalidate() do what it does on a device.
     */
    fun idle(millis: Long = 1000) {
        repeat((millis / 50).toInt().coerceAtLeast(1)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            screens.removeAll { it.isDestroyed || it.application !== app }
            screens.filter { !it.isFinishing }.forEach { draw(it) }
            Thread.sleep(10)
        }
    }

    /** The screens opened here, drawn while they are open. */
    private val screens = mutableListOf<Activity>()

    /** The display's frame buffer, made anew when a screen of another size is drawn. */
    private var frame: Bitmap? = null

    private fun draw(screen: Activity) {
        val root = screen.window.decorView
        if (root.width <= 0 || root.height <= 0) return
        val bitmap = frame?.takeIf { it.width == root.width && it.height == root.height }
            ?: Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888).also { frame = it }
        root.draw(Canvas(bitmap))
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
    fun open(intent: Intent): Activity = build(intent).get()

    /** The screen that the intent names, built and shown, with its lifecycle. */
    private fun build(intent: Intent): ActivityController<Activity> {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().also { screens += it.get(); idle() }
    }

    fun next(current: Activity, seconds: Int = 30): Activity = follow(current, seconds).get()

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

    /**
     * Builds the screen the current one opens, as next does, and hands back its lifecycle: a test
     * stops it as the system does when another screen covers it or once it has finished.
     */
    fun follow(current: Activity, seconds: Int = 30): ActivityController<Activity> =
        build(checkNotNull(startedIntent(current, seconds)) { "${current.javaClass.simpleName} opened no screen" })

    /** Follows a screen started for a result: opened as by [next], with its caller set as the system sets it. */
    fun nextForResult(current: Activity, seconds: Int = 30): Activity =
        next(current, seconds).also { shadowOf(it).setCallingActivity(current.componentName) }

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
    fun drawFrames(activity: Activity, millis: Long = 500) = repeat((millis / 16).toInt()) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        draw(activity)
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
    fun putDevicePhotos(vararg albums: Pair<String, Int>): List<File> = putPhotos(albums.map { (name, count) ->
        name to List(count) { index -> if (index % 2 == 0) 1200 to 800 else 800 to 1200 }
    })

    /** One album ("Camera") with photos of these sizes (width to height), readable by the app. */
    fun putDevicePhotosOfSizes(vararg sizes: Pair<Int, Int>): List<File> =
        putPhotos(listOf("Camera" to sizes.toList())).also {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        }

    private fun putPhotos(albums: List<Pair<String, List<Pair<Int, Int>>>>): List<File> {
        val rows = ArrayList<Array<Any>>()
        albums.forEachIndexed { bucket, (name, sizes) ->
            sizes.forEachIndexed { index, (width, height) ->
                val id = rows.size + 1L
                val file = File(app.getExternalFilesDir(null), "DCIM/$name/IMG_$id.jpg").apply { parentFile!!.mkdirs() }
                val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                bitmap.eraseColor(Color.rgb(40 * index % 256, 120, 200))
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
    fun until(seconds: Int = 60, condition: () -> Boolean): Boolean {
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

    /**
     * Hands a finished screen's result to the screen that started it for a result, under the
     * request code it was started with: the latest start of that screen (two pickers, one
     * opened from the other, are returned from in reverse order).
     */
    fun returnResult(caller: Activity, finished: Activity) {
        check(finished.isFinishing) { "${finished.javaClass.simpleName} has not finished" }
        var started = shadowOf(caller).nextStartedActivityForResult
        while (started != null && started.intent.component != finished.componentName) {
            started = shadowOf(caller).nextStartedActivityForResult
        }
        checkNotNull(started) { "${finished.javaClass.simpleName} was not started for a result" }
        shadowOf(caller).callOnActivityResult(started.requestCode, shadowOf(finished).resultCode, shadowOf(finished).resultIntent)
        close(finished)
    }

    /** The item view at a position of a screen's list, once the list has it, scrolled into view and laid out. */
    fun listItem(screen: Activity, listId: Int, position: Int): View {
        val list = screen.findViewById<RecyclerView>(listId)
        until { (list.adapter?.itemCount ?: 0) > position }
        list.scrollToPosition(position)
        idle(200)
        return checkNotNull(list.findViewHolderForAdapterPosition(position)) { "no item $position" }.itemView
    }

    /**
     * Drags one item of a list onto another, as the list's ItemTouchHelper does when a long press
     * picks the item up and the finger lets it go over the other one: its callback is asked for
     * the movement, told of the move and of the drop.
     */
    fun drag(list: RecyclerView, from: Int, to: Int) {
        val helper = (0 until list.itemDecorationCount).map { list.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().single()
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback
        val dragged = checkNotNull(list.findViewHolderForAdapterPosition(from))
        val target = checkNotNull(list.findViewHolderForAdapterPosition(to))
        check(callback.getMovementFlags(list, dragged) != 0) { "item $from can't be dragged" }
        callback.onSelectedChanged(dragged, ItemTouchHelper.ACTION_STATE_DRAG)
        callback.onMove(list, dragged, target)
        callback.onSelectedChanged(null, ItemTouchHelper.ACTION_STATE_IDLE)
        callback.clearView(list, dragged)
        idle(200)
    }

    /**
     * A product as the app keeps it: loaded from the shop server into Room the way the splash
     * screen loads the products at the app's start, then read back.
     */
    fun storedProduct(productId: Int, materialId: Int): Product {
        var stored = false
        val scope = CoroutineScope(Dispatchers.IO)
        ProductsRepository.getRemoteProducts(app) { remote ->
            scope.launch { ProductsRepository.updateProductsDatabase(app, remote.data!!, scope) { stored = true } }
        }
        until { stored }
        return checkNotNull(Executors.newSingleThreadExecutor().submit<Product?> { DatabaseManager.getProduct(app, productId, materialId) }.get())
    }

    /**
     * Opens the photo picker for the product as product details opens it, opens the device album
     * and selects its photos as a user does: counts[i] copies of the i-th photo (a tap, then +).
     * Returns the album screen, whose Continue opens the product's studio.
     */
    fun pickPhotos(productContext: ProductContext, counts: List<Int>): Activity =
        pickPhotos(open(PhotoPickerActivity.createIntent(app, productContext)), counts)

    /** The same in a picker that another screen (the design screen) opened. */
    fun pickPhotos(picker: Activity, counts: List<Int>): Activity {
        listItem(picker, R.id.photoPickerRecyclerView, 0).performClick()
        val album = next(picker)
        counts.forEachIndexed { index, count ->
            val cell = listItem(album, R.id.photoPickerRecyclerView, index)
            cell.performClick()
            repeat(count - 1) { cell.findViewById<View>(R.id.plusButton).performClick() }
        }
        return album
    }

    /**
     * A device's font has a height: Robolectric's Paint (legacy graphics) reports none, so a
     * screen that sizes text to a height (TextUtils.getMaxTextSize) never finds a size. Roboto's
     * metrics, in proportion to the text size. Tests that need it:
     * @Config(shadows = [AppDriver.FontMetrics::class, AppDriver.TextFontMetrics::class]).
     */
    @Implements(Paint::class)
    open class FontMetrics : ShadowPaint() {
        @RealObject
        private lateinit var paint: Paint

        @Implementation
        protected fun getFontMetrics(metrics: Paint.FontMetrics?): Float {
            val size = paint.textSize
            metrics?.apply { top = -1.06f * size; ascent = -0.93f * size; descent = 0.24f * size; bottom = 0.27f * size; leading = 0f }
            return 1.17f * size
        }
    }

    /** The same for TextPaint (text views' paint), which would keep the plain Paint shadow. */
    @Implements(TextPaint::class)
    class TextFontMetrics : FontMetrics()
}
