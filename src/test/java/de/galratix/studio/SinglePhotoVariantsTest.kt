/*
 * Runs each subclass of the single-photo studio through the same path: toTheCart opens the product
 * with one device photo, checks the exact studio class and a per-product check, presses Continue
 * and returns the single cart item; the test then compares the edited file's pixel size with the
 * product's millimetre size. Some products go on through reopenAndUpdate, which opens the item
 * again from the cart row, repeats the check and confirms the item keeps its id. The
 * DeviceResourceNames shadow is installed for every test in the class. The checks look at the
 * overlay ImageView, the GalleryBoxCropView and the advent calendar's design picker.
 */
package de.galratix.studio

import android.app.Activity
import android.view.View
import android.widget.ImageView
import de.galratix.AppDriver
import de.galratix.R
import de.galratix.model.CartItem
import de.galratix.model.MaterialType
import de.galratix.model.ProductContext.Companion.mmToPx
import de.galratix.modules.cart.CartActivity
import de.galratix.modules.product.studio.adventcalendar.AdventCalendarActivity
import de.galratix.modules.product.studio.gallerybox.GalleryBoxActivity
import de.galratix.modules.product.studio.gallerybox.GalleryBoxCropView
import de.galratix.modules.product.studio.photoblock.PhotoBlockActivity
import de.galratix.modules.product.studio.puzzle.PuzzleActivity
import de.galratix.modules.product.studio.smallframedprint.SmallFramedPrintActivity
import de.galratix.modules.product.studio.smartphonecase.SmartphoneCaseActivity
import de.galratix.repositories.SharedPreferencesManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import shopserver.ShopServer

/** The single-photo studio's subclasses, each from the picker's Continue to its cart item, with its overlay. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DeviceResourceNames::class])
class SinglePhotoVariantsTest {

    /**
     * Each test gets its own server run, stopped after it even when the test fails.
     */
    @Before fun start() = ShopServer.start(AppDriver.app)
    @After fun stop() = ShopServer.stop()

    /** Opens the product's studio with one photo of the given size, checks it, continues; gives the cart item. */
    private fun toTheCart(productId: Int, material: MaterialType, photo: Pair<Int, Int>, studioType: Class<*>, check: (Activity) -> Unit): CartItem {
        val productContext = StudioDriver.productContext(productId, material)
        AppDriver.putDevicePhotosOfSizes(photo)
        val studio = StudioDriver.openStudio(productContext)
        // Compares classes exactly, so a different subclass of the expected studio fails where an
        // is-check would pass.
        assertEquals(studioType, studio.javaClass)
        StudioDriver.waitForPhoto(studio)
        // The fixed pause after the photo arrives lets overlays and layout params settle before
        // check reads them.
        AppDriver.idle(300)
        check(studio)
        StudioDriver.continueStudio(studio)
        StudioDriver.assertBackToTheCart(studio)
        // single() fails unless the cart holds exactly one item, so each test can only add one.
        val item = SharedPreferencesManager(AppDriver.app).cartItems.single()
        assertEquals(productId, item.productContext.productId)
        assertEquals(material, item.productContext.material)
        return item
    }

    /**
     * The cart's row (tapped on the given view) opens the item in its studio again, laid out
     * before its crop is sized; Continue updates the item in place.
     */
    private fun reopenAndUpdate(item: CartItem, rowView: Int, check: (Activity) -> Unit) {
        val cart = AppDriver.open(CartActivity.createIntent(AppDriver.app))
        AppDriver.networkUp()
        // rowView picks which view of the cart row is tapped, since products show their row
        // differently.
        StudioDriver.findView(cart, rowView).performClick()
        val studio = AppDriver.nextForResult(cart)
        StudioDriver.waitForPhoto(studio)
        AppDriver.idle(300)
        check(studio)
        StudioDriver.continueStudio(studio)
        // RESULT_OK must be set before the result is handed to the cart, which then rewrites the
        // item.
        assertEquals(Activity.RESULT_OK, shadowOf(studio).resultCode)
        AppDriver.returnResult(cart, studio)
        val updated = SharedPreferencesManager(AppDriver.app).cartItems.single()
        // The same id with single() still passing means the item was updated and no second item
        // was added.
        assertEquals(item.id, updated.id)
        assertEquals(item.productContext.productId, updated.productContext.productId)
    }

    private fun overlayShown(studio: Activity) {
        // Passes only when the mask is both visible and holds a drawable; a visible but empty
        // ImageView fails.
        val mask = studio.findViewById<ImageView>(R.id.maskImageView)
        assertEquals(View.VISIBLE, mask.visibility)
        assertNotNull(mask.drawable)
    }

    @Test
    fun puzzle() {
        // A 1400 x 1000 photo; the puzzle keeps its own 493 x 362 mm regardless of the photo.
        val item = toTheCart(7517, MaterialType.PUZZLE_RAVENSBURGER, 1400 to 1000, PuzzleActivity::class.java, ::overlayShown)
        assertEquals(mmToPx(493) to mmToPx(362), StudioDriver.editedSize(item.photos[0]))
    }

    @Test
    fun smartphoneCase() {
        // A portrait 600 x 1200 photo for a case printed 72 x 150 mm.
        val item = toTheCart(8788, MaterialType.SMARTPHONE_CASE, 600 to 1200, SmartphoneCaseActivity::class.java, ::overlayShown)
        assertEquals(mmToPx(72) to mmToPx(150), StudioDriver.editedSize(item.photos[0]))
        reopenAndUpdate(item, R.id.overlayImage, ::overlayShown)
    }

    @Test
    fun photoBlock() {
        val item = toTheCart(26983, MaterialType.PHOTOBLOCK, 900 to 1200, PhotoBlockActivity::class.java) { studio ->
            val box = studio.findViewById<GalleryBoxCropView>(R.id.galleryBoxCropView)
            assertEquals(View.VISIBLE, box.visibility)
            // The box must draw a top face and extend past the crop layout, its width covering
            // more than the crop.
            assertTrue(box.topSide > 0 && box.width > studio.findViewById<View>(R.id.cropLayout).width)
        }
        assertEquals(mmToPx(150) to mmToPx(200), StudioDriver.editedSize(item.photos[0]))
        // the cart shows the block with its top face, also when it is wider than 120 mm
        val cart = AppDriver.open(CartActivity.createIntent(AppDriver.app))
        AppDriver.networkUp()
        // The cast fails with an exception if the cart row draws the block with another view type.
        val box = StudioDriver.findView(cart, R.id.galleryCanvas) as GalleryBoxCropView
        assertTrue(box.topSide > 0)
    }

    @Test
    fun smallFramedPrint() {
        // the landscape frame is 287 x 236 around a print area 234 x 183 wide and high
        val frameAroundTheCrop = { studio: Activity ->
            overlayShown(studio)
            val crop = studio.findViewById<View>(R.id.cropLayout)
            val frame = studio.findViewById<View>(R.id.maskImageView).layoutParams
            assertEquals(crop.width * 287 / 234 to crop.height * 236 / 183, frame.width to frame.height)
        }
        // A landscape 1200 x 1000 photo; the edited file is 280 x 230 mm, larger than the 234 x
        // 183 print area named above.
        val item = toTheCart(27058, MaterialType.SMALL_PRINT_FRAMED, 1200 to 1000, SmallFramedPrintActivity::class.java, frameAroundTheCrop)
        assertEquals(mmToPx(280) to mmToPx(230), StudioDriver.editedSize(item.photos[0]))
        reopenAndUpdate(item, R.id.overlayImage, frameAroundTheCrop)
    }

    @Test
    fun galleryBox() {
        // A landscape 1200 x 800 photo for a box printed 300 x 200 mm; the box must have its
        // horizontal front bitmap.
        val item = toTheCart(76001, MaterialType.GALLERY_BOX_NATURAL, 1200 to 800, GalleryBoxActivity::class.java) { studio ->
            val box = studio.findViewById<GalleryBoxCropView>(R.id.galleryBoxCropView)
            assertEquals(View.VISIBLE, box.visibility)
            assertNotNull(box.frontBitmapHorizontal)
        }
        assertEquals(mmToPx(300) to mmToPx(200), StudioDriver.editedSize(item.photos[0]))
    }

    @Test
    fun adventCalendarWithItsDesignChange() {
        // A square 1000 x 1000 photo for a square 299 x 299 mm calendar.
        val item = toTheCart(7952, MaterialType.ADVENT_CALENDAR_SCHOKO_S, 1000 to 1000, AdventCalendarActivity::class.java) { studio ->
            overlayShown(studio)
            val before = studio.findViewById<ImageView>(R.id.maskImageView).drawable
            studio.findViewById<View>(R.id.designCanvasButton).performClick()
            val design = AppDriver.nextForResult(studio)
            StudioDriver.tapListItem(design, R.id.designRecyclerView, 3, R.id.designButton)
            AppDriver.returnResult(studio, design)
            // Compares identity with !==, so any new drawable object passes, even one with the
            // same picture.
            assertTrue(before !== studio.findViewById<ImageView>(R.id.maskImageView).drawable)
        }
        // Tapping the design button of list position 3 leaves the item with styleId 3.
        assertEquals(3, item.productContext.styleId)
        assertEquals(mmToPx(299) to mmToPx(299), StudioDriver.editedSize(item.photos[0]))
        reopenAndUpdate(item, R.id.overlayImage, ::overlayShown)
    }
}
