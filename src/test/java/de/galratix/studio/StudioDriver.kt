package de.galratix.studio

import android.app.Activity
import android.graphics.BitmapFactory
import android.view.View
import de.galratix.AppDriver
import de.galratix.R
import de.galratix.common.base.BaseActivity
import de.galratix.common.views.PhotoView
import de.galratix.model.MaterialType
import de.galratix.model.Photo
import de.galratix.model.ProductContext
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * Drives the studios from where the app starts them (AppDriver): the product context product
 * details builds from a stored product, and the photo picker whose Continue opens the studio.
 */
object StudioDriver {

    /** Runs the device until the condition holds; fails the test if it never does. */
    fun idleUntil(what: String, seconds: Int = 20, condition: () -> Boolean) =
        assertTrue("timed out waiting for $what", AppDriver.until(seconds, condition))

    /** The context product details builds from the product the splash stored. */
    fun productContext(productId: Int, material: MaterialType): ProductContext =
        ProductContext.create(AppDriver.storedProduct(productId, material.id))

    /** Picks the photos (counts[i] copies of photo i) and opens the studio the picker's Continue starts. */
    fun openStudio(productContext: ProductContext, counts: List<Int> = listOf(1)): Activity {
        val album = AppDriver.pickPhotos(productContext, counts)
        album.findViewById<View>(R.id.continueButton).performClick()
        return AppDriver.nextForResult(album)
    }

    /** The photo picker a screen opened (change photo): the album's photo at index chosen and returned. */
    fun choosePhoto(opener: Activity, index: Int) {
        val picker = AppDriver.nextForResult(opener)
        AppDriver.listItem(picker, R.id.photoPickerRecyclerView, 0).performClick()
        val album = AppDriver.nextForResult(picker)
        AppDriver.listItem(album, R.id.photoPickerRecyclerView, index).performClick()
        album.findViewById<View>(R.id.continueButton).performClick()
        AppDriver.returnResult(picker, album)
        AppDriver.returnResult(opener, picker)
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
        val item = AppDriver.listItem(activity, listId, position)
        (viewId?.let { item.findViewById<View>(it) } ?: item).performClick()
        AppDriver.idle(200)
    }

    /** A single-photo studio has its photo: downloaded, the crop sized in the laid-out PhotoView, the bitmap in it. */
    fun waitForPhoto(studio: Activity) = idleUntil("the photo in the studio") {
        val crop = studio.findViewById<View>(R.id.cropLayout)
        studio.findViewById<PhotoView>(R.id.photoView).drawable != null && crop.visibility == View.VISIBLE && crop.width > 0
    }

    /** Continue in a studio: it prepares the photos and finishes. */
    fun continueStudio(studio: Activity, button: Int = R.id.continueButton) {
        studio.findViewById<View>(button).performClick()
        idleUntil("the studio to finish") { studio.isFinishing }
    }

    /** The studio finished to the main screen on the cart (BaseActivity.finishToMain(CART)). */
    fun assertBackToTheCart(studio: Activity) {
        check(studio.isFinishing && shadowOf(studio).resultCode == Activity.RESULT_OK)
        val extras = checkNotNull(shadowOf(studio).resultIntent?.extras)
        check(extras.keySet().any { extras.getString(it) == BaseActivity.Destination.CART.name }) { "not finished to the cart" }
    }

    /** Pixel size of the edited file the app wrote under filesDir. */
    fun editedSize(photo: Photo): Pair<Int, Int> {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(File(AppDriver.app.filesDir, checkNotNull(photo.editedFileName)).path, options)
        return options.outWidth to options.outHeight
    }
}
