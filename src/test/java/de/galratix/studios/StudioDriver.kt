package de.galratix.studios

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.CancellationSignal
import android.provider.MediaStore
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import de.galratix.AppDriver
import de.galratix.R
import de.galratix.common.base.BaseActivity
import de.galratix.common.views.PhotoView
import de.galratix.model.MaterialType
import de.galratix.model.Photo
import de.galratix.model.ProductContext
import de.galratix.model.ProductItem
import de.galratix.model.Resource
import de.galratix.modules.photo.picker.PhotoPickerActivity
import de.galratix.repositories.ProductsRepository
import de.galratix.repositories.database.DatabaseManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.util.ReflectionHelpers
import shopserver.ShopServer
import java.io.File
import java.net.BindException
import java.util.concurrent.Executors

/**
 * Takes the studio jobs from where the app starts them: the products the splash stores in Room,
 * the product context product details builds from one of them, the device's photos as MediaStore
 * lists them, and the photo picker whose Continue opens the product's studio.
 */
object StudioDriver {

    private val app get() = AppDriver.app

    /**
     * Each test is a fresh start of the app: a new process (no singleton kept from an earlier
     * test's Application: the view-model factory BaseActivity takes, Glide, the screens opened),
     * and the shop server, whose port another test run on this machine may hold for a while.
     */
    fun start() {
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory::class.java, "sInstance", null)
        Glide.tearDown()
        controllers.clear()
        val end = System.currentTimeMillis() + 120_000
        while (true) {
            try {
                return ShopServer.start(app)
            } catch (e: BindException) {
                ShopServer.stop()
                if (System.currentTimeMillis() > end) throw e
                Thread.sleep(500)
            }
        }
    }

    fun <T> inBackground(work: () -> T): T = Executors.newSingleThreadExecutor().submit(work).get()

    /** Runs the main looper (and the threads it waits for) until the condition holds. */
    fun idleUntil(what: String, seconds: Int = 20, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            idle(100)
        }
    }

    /**
     * AppDriver.idle, with the frames a device draws: Robolectric draws no view, so a view never
     * counts as drawn and its invalidate() schedules no traversal (and no OnPreDrawListener runs);
     * drawing the open screens after each step lets a later invalidate() do what it does on a device.
     */
    fun idle(millis: Long) = repeat((millis / 50).toInt().coerceAtLeast(1)) {
        AppDriver.idle(50)
        controllers.keys.filter { !it.isFinishing }.forEach { activity ->
            val root = activity.window.decorView
            if (root.width > 0 && root.height > 0) root.draw(Canvas(Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)))
        }
    }

    /** The server's products stored in Room as the splash stores them; the context product details builds. */
    fun productContext(productId: Int, material: MaterialType): ProductContext {
        var remote: Resource<ArrayList<ProductItem>>? = null
        ProductsRepository.getRemoteProducts(app) { remote = it }
        idleUntil("products") { remote != null }
        var stored = false
        val scope = CoroutineScope(Dispatchers.IO)
        inBackground { ProductsRepository.updateProductsDatabase(app, remote!!.data!!, scope) { stored = true } }
        idleUntil("products stored") { stored }
        val product = inBackground { DatabaseManager.getProduct(app, productId, material.id) }
        return ProductContext.create(checkNotNull(product) { "product $productId not stored" })
    }

    /**
     * The device's photo library: one album of JPEG files of the given pixel sizes, listed by
     * MediaStore as the device's media provider lists them (pages of LIMIT rows from OFFSET).
     */
    fun putDevicePhotos(vararg sizes: Pair<Int, Int>): List<File> {
        val folder = File(app.getExternalFilesDir(null), "DCIM/Camera").apply { mkdirs() }
        DeviceMedia.rows.clear()
        val files = sizes.mapIndexed { index, (width, height) ->
            val file = File(folder, "IMG_$index.jpg")
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            bitmap.eraseColor(Color.rgb(60 * index % 256, 120, 200))
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            DeviceMedia.rows += arrayOf<Any?>("1", "Camera", 1000 + index, 1_600_000_000_000L - index, file.path, file.name)
            file
        }
        Robolectric.setupContentProvider(DeviceMedia::class.java, MediaStore.AUTHORITY)
        shadowOf(app as android.app.Application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        return files
    }

    /**
     * The picker as product details opens it for the product: the device album opened, the first
     * photos selected (counts[i] copies of photo i), then Continue. Returns the album screen.
     */
    fun pickAndContinue(productContext: ProductContext, counts: List<Int>): Activity {
        val picker = open(PhotoPickerActivity.createIntent(app, productContext))
        cell(picker, 0).performClick()
        val album = nextForResult(picker).first
        counts.forEachIndexed { index, count ->
            val cell = cell(album, index)
            cell.performClick()
            repeat(count - 1) { cell.findViewById<View>(R.id.plusButton).performClick() }
        }
        album.findViewById<View>(R.id.continueButton).performClick()
        return album
    }

    /** Picks the photos and opens the studio the picker's Continue starts. */
    fun openStudio(productContext: ProductContext, counts: List<Int> = listOf(1)): Activity =
        nextForResult(pickAndContinue(productContext, counts)).first

    /** Opens the screen the activity started for a result, as the system would; gives its request code too. */
    fun nextForResult(current: Activity): Pair<Activity, Int> {
        val intent = checkNotNull(AppDriver.startedIntent(current)) { "${current.javaClass.simpleName} opened no screen" }
        val request = checkNotNull(shadowOf(current).nextStartedActivityForResult) { "not started for a result" }
        check(request.intent.filterEquals(intent))
        val next = open(intent)
        shadowOf(next).setCallingActivity(current.componentName)
        return next to request.requestCode
    }

    private val controllers = mutableMapOf<Activity, ActivityController<out Activity>>()

    /** Builds the screen the intent names, as the system would, and keeps it to stop it later. */
    fun open(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val controller = Robolectric.buildActivity(type, intent).setup()
        controllers[controller.get()] = controller
        idle(300)
        return controller.get()
    }

    /** The system stops a screen that finished or went behind another one. */
    fun stop(activity: Activity) {
        controllers.remove(activity)?.pause()?.stop()
        idle(100)
    }

    /** Hands the result of a finished screen to the screen that started it, as the system does. */
    fun returnResult(finished: Activity, caller: Activity, requestCode: Int) {
        check(finished.isFinishing) { "${finished.javaClass.simpleName} has not finished" }
        shadowOf(caller).callOnActivityResult(requestCode, shadowOf(finished).resultCode, shadowOf(finished).resultIntent)
        idle(300)
    }

    /** The photo picker a screen opened (change photo): the album's photo at index chosen and returned. */
    fun choosePhoto(opener: Activity, index: Int) {
        val (picker, code) = nextForResult(opener)
        cell(picker, 0).performClick()
        val (album, albumCode) = nextForResult(picker)
        cell(album, index).performClick()
        album.findViewById<View>(R.id.continueButton).performClick()
        returnResult(album, picker, albumCode)
        returnResult(picker, opener, code)
    }

    /** The cell at a position of a picker's list. */
    private fun cell(picker: Activity, position: Int) = listItem(picker, R.id.photoPickerRecyclerView, position)

    /** The item view at a position of a screen's list, scrolled into view once the list has it. */
    fun listItem(activity: Activity, listId: Int, position: Int): View {
        val list = activity.findViewById<RecyclerView>(listId)
        idleUntil("list item $position") { (list.adapter?.itemCount ?: 0) > position }
        list.scrollToPosition(position)
        idle(200)
        return checkNotNull(list.findViewHolderForAdapterPosition(position)) { "no list item $position" }.itemView
    }

    /** The first view with the id on the screen, once the screen shows one. */
    fun findView(activity: Activity, id: Int): View {
        var found: View? = null
        idleUntil("a view ${activity.resources.getResourceEntryName(id)}") {
            found = activity.window.decorView.findViewById(id)
            found?.isShown == true
        }
        return found!!
    }

    /** A tap on a list item, or on one of its views. */
    fun tapListItem(activity: Activity, listId: Int, position: Int, viewId: Int? = null) {
        val item = listItem(activity, listId, position)
        (viewId?.let { item.findViewById<View>(it) } ?: item).performClick()
        idle(200)
    }

    /** A single-photo studio has its photo: downloaded, the crop sized in the laid-out PhotoView, the bitmap in it. */
    fun waitForPhoto(studio: Activity) = idleUntil("the photo in the studio") {
        val crop = studio.findViewById<View>(R.id.cropLayout)
        studio.findViewById<PhotoView>(R.id.photoView).drawable != null && crop.visibility == View.VISIBLE && crop.width > 0
    }

    /** Continue in a studio: it prepares the photos and finishes; the system stops it. */
    fun continueStudio(studio: Activity, button: Int = R.id.continueButton) {
        studio.findViewById<View>(button).performClick()
        idleUntil("the studio to finish") { studio.isFinishing }
        stop(studio)
    }

    /** The studio finished to the main screen on the cart (BaseActivity.finishToMain(CART)). */
    fun assertBackToTheCart(studio: Activity) {
        check(studio.isFinishing && shadowOf(studio).resultCode == Activity.RESULT_OK)
        val extras = checkNotNull(shadowOf(studio).resultIntent?.extras)
        check(extras.keySet().any { extras.getString(it) == BaseActivity.Destination.CART.name }) { "not finished to the cart" }
    }

    /** Pixel size of a file the app wrote under filesDir. */
    fun imageSize(name: String?): Pair<Int, Int> {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(File(app.filesDir, checkNotNull(name)).path, options)
        return options.outWidth to options.outHeight
    }

    fun editedSize(photo: Photo) = imageSize(photo.editedFileName)

    /** MediaStore's images on the device: the rows putDevicePhotos wrote, newest first. */
    class DeviceMedia : ContentProvider() {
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
}
