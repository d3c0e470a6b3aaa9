package de.galratix

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.ContentProvider
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.os.CancellationSignal
import android.os.Looper
import android.provider.MediaStore
import android.text.TextPaint
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import de.galratix.model.Product
import de.galratix.model.ProductContext
import de.galratix.modules.photo.picker.PhotoPickerActivity
import de.galratix.modules.splash.SplashActivity
import de.galratix.repositories.ProductsRepository
import de.galratix.repositories.database.DatabaseManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPaint
import java.io.File
import java.time.Duration
import java.util.concurrent.Executors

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

    /**
     * On a device each start of the app is a new process. Robolectric keeps the loaded classes
     * from one test to the next, and with them AndroidViewModelFactory.getInstance's factory,
     * which holds the first test's Application: view models (BaseActivity makes them with it)
     * would read and write that old application's preferences and files. A test class with more
     * than one test calls this first.
     */
    fun newProcess() {
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance")
            .apply { isAccessible = true }.set(null, null)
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
     * Builds the screen the current one opens, as next does, and hands back its lifecycle: a test
     * stops it as the system does when another screen covers it or once it has finished.
     */
    fun follow(current: Activity, seconds: Int = 30): ActivityController<Activity> {
        val intent = checkNotNull(startedIntent(current, seconds)) { "${current.javaClass.simpleName} opened no screen" }
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().also { idle() }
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

    /** Lets the app run until the condition holds (downloads, photo preparation), up to a limit. */
    fun until(seconds: Int = 60, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + seconds * 1000L
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "still waiting after $seconds s" }
            idle(100)
        }
    }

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
        idle()
    }

    /** The item view at a position of a screen's list, scrolled into view and laid out. */
    fun listItem(screen: Activity, listId: Int, position: Int): View {
        val list = screen.findViewById<RecyclerView>(listId)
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
     * The device's photo library: one album ("Camera") of JPEG files, listed in MediaStore as the
     * device's media provider lists them (newest first, LIMIT and OFFSET pages), so the picker's
     * DeviceRetriever finds them. sizes gives each photo's width and height.
     */
    fun putDevicePhotos(vararg sizes: Pair<Int, Int>) {
        val folder = File(app.getExternalFilesDir(null), "DCIM/Camera").apply { mkdirs() }
        DevicePhotos.rows.clear()
        sizes.forEachIndexed { index, (width, height) ->
            val file = File(folder, "IMG_$index.jpg")
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            bitmap.eraseColor(Color.rgb(40 * index % 256, 120, 200))
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            DevicePhotos.rows += arrayOf<Any?>("1", "Camera", 1000 + index, 1_600_000_000_000L - index, file.path, file.name)
        }
        Robolectric.setupContentProvider(DevicePhotos::class.java, MediaStore.AUTHORITY)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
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

    /** MediaStore's images table on the device: the rows putDevicePhotos wrote. */
    class DevicePhotos : ContentProvider() {
        companion object {
            val rows = mutableListOf<Array<Any?>>()
            private val columns = arrayOf(
                MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATE_TAKEN,
                MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DISPLAY_NAME
            )
        }

        override fun query(uri: Uri, projection: Array<out String>?, queryArgs: Bundle?, cancellationSignal: CancellationSignal?): Cursor {
            val offset = queryArgs?.getInt(ContentResolver.QUERY_ARG_OFFSET) ?: 0
            val limit = queryArgs?.getInt(ContentResolver.QUERY_ARG_LIMIT, rows.size) ?: rows.size
            val names = projection?.toList() ?: columns.toList()
            return MatrixCursor(names.toTypedArray()).apply {
                rows.drop(offset).take(limit).forEach { row -> addRow(names.map { row[columns.indexOf(it)] }) }
            }
        }

        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?) =
            query(uri, projection, null, null)
        override fun onCreate() = true
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0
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
