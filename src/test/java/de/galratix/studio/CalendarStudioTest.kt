/*
 * Runs the calendar studio end to end at xhdpi against the local shop server. Photos are picked,
 * reordered on the reorder screen and one month is edited, then Continue stores one cart item. The
 * cart is then opened to check the photo's margin, and the calculated cart is converted for upload
 * to check that each of the 13 pages points at its month's edited file. nextForResult takes the
 * activity the current one started, and returnResult hands its result back. The calls run in the
 * order a user would tap.
 */
package de.galratix.studio

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import de.galratix.AppDriver
import de.galratix.R
import de.galratix.common.util.CartConverter
import de.galratix.model.MaterialType
import de.galratix.model.UploadCart
import de.galratix.model.ProductContext.Companion.mmToPx
import de.galratix.modules.cart.CartActivity
import de.galratix.modules.product.studio.calendar.CalendarActivity
import de.galratix.modules.product.studio.editor.EditorActivity
import de.galratix.modules.product.studio.reordering.ReorderActivity
import de.galratix.repositories.SharedPreferencesManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import shopserver.ShopServer
import java.io.File
import java.util.concurrent.Executors
import kotlin.math.roundToInt

@RunWith(RobolectricTestRunner::class)
class CalendarStudioTest {

    @Before fun start() = ShopServer.start(AppDriver.app)
    @After fun stop() = ShopServer.stop()

    /**
     * 13 months from 7 photos (six picked twice), sorted on the reorder screen, one month edited
     * in the photo editor (photo changed to a portrait one, turned, effects), then Continue.
     */
    @Test
    @Config(qualifiers = "xhdpi")
    fun calendarSortEditAMonthContinue() {
        // Product 5915 is opened as PHOTO_CALENDAR.
        val calendar = StudioDriver.productContext(5915, MaterialType.PHOTO_CALENDAR)
        // Eight device photos are put in place: seven landscape 900 × 600 and an eighth, portrait
        // 800 × 1200, which the editor switches to later.
        AppDriver.putDevicePhotosOfSizes(*Array(7) { 900 to 600 }, 800 to 1200)
        // Picking counts of 2, 2, 2, 2, 2, 2 and 1 give 13 month photos from the first seven.
        val studio = StudioDriver.openStudio(calendar, listOf(2, 2, 2, 2, 2, 2, 1))
        assertTrue(studio is CalendarActivity)
        val months = studio.findViewById<RecyclerView>(R.id.calendarRecyclerView)
        // The list must reach 14 entries, one more than the 13 month photos.
        StudioDriver.idleUntil("the months") { months.adapter?.itemCount == 14 }

        // sort: the first photo dragged to the third place
        StudioDriver.tapListItem(studio, R.id.calendarRecyclerView, 0, R.id.sortButton)
        val reorder = AppDriver.nextForResult(studio)
        assertTrue(reorder is ReorderActivity)
        val sortList = reorder.findViewById<RecyclerView>(R.id.photosRecyclerView)
        (sortList.adapter as ReorderActivity.ItemTouchHelperAdapter).onItemMove(0, 2)
        shadowOf(reorder).clickMenuItem(R.id.confirmItem)
        // The reorder result goes back to the studio before any month is edited, so the edit
        // applies to the sorted list.
        AppDriver.returnResult(studio, reorder)

        // edit January (the second photo now): another photo, portrait, turned, with effects; the
        // month keeps the calendar's landscape crop
        StudioDriver.tapListItem(studio, R.id.calendarRecyclerView, 1, R.id.editButton)
        val editor = AppDriver.nextForResult(studio)
        assertTrue(editor is EditorActivity)
        // Each editor step waits for the photo to load before the next button is pressed.
        StudioDriver.waitForPhoto(editor)
        editor.findViewById<View>(R.id.changePhotoButton).performClick()
        // Index 7 is the portrait photo.
        StudioDriver.choosePhoto(editor, 7)
        StudioDriver.waitForPhoto(editor)
        editor.findViewById<View>(R.id.rotatePhotoButton).performClick()
        editor.findViewById<View>(R.id.effectsButton).performClick()
        val effects = AppDriver.nextForResult(editor)
        AppDriver.returnResult(editor, effects)
        StudioDriver.waitForPhoto(editor)
        StudioDriver.continueStudio(editor, R.id.editButton)
        AppDriver.returnResult(studio, editor)

        StudioDriver.continueStudio(studio)
        StudioDriver.assertBackToTheCart(studio)
        val item = SharedPreferencesManager(AppDriver.app).cartItems.single()
        assertEquals(5915, item.productContext.productId)
        assertEquals(MaterialType.PHOTO_CALENDAR, item.productContext.material)
        // The third entry, 1, is the photo dragged from the front. The second, 8, is the portrait
        // photo swapped in by the edit.
        assertEquals(listOf("8", "3", "1", "4"), item.photos.take(4).map { it.id })
        assertEquals(13, item.photos.size)
        // Every month, the portrait one included, must be edited to 273 × 150 mm in pixels.
        item.photos.forEach { assertEquals(mmToPx(273) to mmToPx(150), StudioDriver.editedSize(it)) }
        // Continue must clear the unfinished draft.
        assertNull(SharedPreferencesManager(AppDriver.app).unfinishedProduct)

        // the cart shows the photo above the month grid of its calendar: 17 dp for A4 landscape
        val cart = AppDriver.open(CartActivity.createIntent(AppDriver.app))
        // The network is brought up so that the cart calculates and lays out its rows.
        AppDriver.networkUp()
        val photo = StudioDriver.findView(cart, R.id.photoImageView)
        AppDriver.idle(300)
        val margin = (photo.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin
        // At xhdpi the density is 2.0, so the 17 dp margin must be 34 px.
        assertEquals((17 * cart.resources.displayMetrics.density).roundToInt(), margin)

        // for the upload, each month's page carries the photo sorted into that month
        val calculated = (cart as CartActivity).viewModel.cartResource.value!!.data!!
        // The cart the screen calculated is converted on a single-thread executor, and get()
        // blocks until the UploadCart is ready.
        val pages = Executors.newSingleThreadExecutor().submit<UploadCart> { CartConverter(AppDriver.app).prepareCartForUploading(calculated) }.get().products.single().pages
        // The pages must be numbered 1 to 13 in order.
        assertEquals((1..13).toList(), pages.map { it.number })
        pages.forEach { page ->
            val month = File(AppDriver.app.filesDir, item.photos[page.number - 1].editedFileName!!)
            assertEquals(month.toURI().toURL(), page.containers.single().image!!.fileUrl)
        }
    }
}
