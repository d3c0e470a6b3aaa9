/*
 * Tests the cushion studio for product 61001 under each cushion_variant value. Variant A picks
 * designs from a list inside the studio and takes a text, variant B picks them on a separate
 * design screen, and with no variant the one-photo design stays. openCushion puts the variant into
 * ShopData, waits for Firebase Remote Config to fetch and activate it, and then opens the studio.
 * Photo slots are children of PhotosLayout and are driven by synthetic touch events dispatched to
 * that layout, using the slots' own bounds. After each test the variant is removed and the server
 * stopped.
 */
package de.galratix.studio

import android.app.Activity
import android.content.DialogInterface
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import de.galratix.AppDriver
import de.galratix.R
import de.galratix.common.views.PhotosLayout
import de.galratix.model.CartItem
import de.galratix.model.MaterialType
import de.galratix.model.ProductContext.Companion.mmToPx
import de.galratix.modules.main.MainActivity
import de.galratix.modules.photo.picker.PhotoPickerActivity
import de.galratix.modules.product.design.DesignActivity
import de.galratix.modules.product.studio.cushion.CushionActivity
import de.galratix.modules.product.studio.editor.EditorActivity
import de.galratix.repositories.SharedPreferencesManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowInstrumentation
import shopserver.ShopData
import shopserver.ShopServer

/** The cushion studio in its three remote-config variants: designs, texts, swap and edit. */
@RunWith(RobolectricTestRunner::class)
class CushionStudioTest {

    @Before fun start() = ShopServer.start(AppDriver.app)

    @After fun stop() {
        ShopData.remoteConfig.remove("cushion_variant")
        ShopServer.stop()
    }

    /** The remote config as the splash fetches and activates it, then the cushion studio from the picker. */
    private fun openCushion(variant: String?): Activity {
        // A null variant leaves the key absent, so the studio sees no variant at all.
        variant?.let { ShopData.remoteConfig["cushion_variant"] = it }
        var activated = false
        // The success listener runs on the main looper, so idleUntil keeps idling until it has
        // fired.
        Firebase.remoteConfig.fetchAndActivate().addOnSuccessListener { activated = true }
        StudioDriver.idleUntil("remote config") { activated }
        val cushion = StudioDriver.productContext(61001, MaterialType.CUSHION)
        // Four square photos are put in place: one 1200 × 1200 and three 800 × 800.
        AppDriver.putDevicePhotosOfSizes(1200 to 1200, 800 to 800, 800 to 800, 800 to 800)
        return StudioDriver.openStudio(cushion).also {
            assertTrue(it is CushionActivity)
            // The studio counts as ready only once the first slot has been laid out with a width,
            // because the touch coordinates come from the slot's bounds.
            StudioDriver.idleUntil("the photo slots") { layout(it).childCount > 0 && layout(it).getChildAt(0).width > 0 }
        }
    }

    private fun layout(studio: Activity) = studio.findViewById<PhotosLayout>(R.id.photosLayout)

    private fun touch(studio: Activity, action: Int, x: Float, y: Float) {
        val time = SystemClock.uptimeMillis()
        // Each event uses the current uptime as both down time and event time.
        layout(studio).dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0))
    }

    /** A tap on the upper part of a photo slot (below it a text slot may lie). */
    private fun tapSlot(studio: Activity, index: Int) {
        val slot = layout(studio).getChildAt(index)
        val x = slot.left + slot.width / 2f
        // For a slot at top 100 with height 400, the tap lands at y 200.
        val y = slot.top + slot.height / 4f
        touch(studio, MotionEvent.ACTION_DOWN, x, y)
        touch(studio, MotionEvent.ACTION_UP, x, y)
        AppDriver.idle(100)
    }

    /** A long press on one slot, dragged onto another. */
    private fun dragSlot(studio: Activity, from: Int, to: Int) {
        val a = layout(studio).getChildAt(from)
        val b = layout(studio).getChildAt(to)
        touch(studio, MotionEvent.ACTION_DOWN, a.left + a.width / 2f, a.top + a.height / 2f)
        // Holding longer than the long-press timeout, plus 100 ms, turns the press into a long
        // press. The move and the release then land on the target slot's centre.
        AppDriver.idle(ViewConfiguration.getLongPressTimeout() + 100L)
        touch(studio, MotionEvent.ACTION_MOVE, b.left + b.width / 2f, b.top + b.height / 2f)
        touch(studio, MotionEvent.ACTION_UP, b.left + b.width / 2f, b.top + b.height / 2f)
        AppDriver.idle(100)
    }

    private fun continueToCart(studio: Activity): CartItem {
        StudioDriver.continueStudio(studio)
        StudioDriver.assertBackToTheCart(studio)
        // single() fails if the studio stored anything other than exactly one item.
        val item = SharedPreferencesManager(AppDriver.app).cartItems.single()
        assertEquals(61001, item.productContext.productId)
        assertEquals(MaterialType.CUSHION, item.productContext.material)
        return item
    }

    @Test
    fun variantAPicksItsDesignInTheStudioTakesTheTextThereAndEditsThePhoto() {
        val studio = openCushion("A")
        // Variant A hides the design button.
        assertEquals(View.GONE, studio.findViewById<View>(R.id.designButton).visibility)
        // Choosing the second design adds a text slot, which is child 1 and an EditText.
        StudioDriver.tapListItem(studio, R.id.designsRecyclerView, 1)
        StudioDriver.idleUntil("the text slot") { layout(studio).childCount == 2 }
        (layout(studio).getChildAt(1) as EditText).setText("Frohe Weihnachten")

        tapSlot(studio, 0)
        val editor = AppDriver.nextForResult(studio)
        assertTrue(editor is EditorActivity)
        StudioDriver.waitForPhoto(editor)
        // the 1200 x 1200 photo itself is measured, not its copy scaled to the display: no alert
        assertEquals(View.INVISIBLE, editor.findViewById<View>(R.id.alertButton).visibility)
        editor.findViewById<View>(R.id.rotatePhotoButton).performClick()
        StudioDriver.continueStudio(editor, R.id.editButton)
        AppDriver.returnResult(studio, editor)

        val page = continueToCart(studio).pages[0]
        assertEquals("image-text", page.design.id)
        assertEquals("Frohe Weihnachten", page.texts[0])
        // The edited photo must fill the cushion's 360 mm square, in pixels.
        assertEquals(mmToPx(360) to mmToPx(360), StudioDriver.editedSize(page.photos[0]))
    }

    /** Variant B's design screen: the four-photo collage. */
    private fun chooseTheCollageDesign(studio: Activity) {
        studio.findViewById<View>(R.id.designButton).performClick()
        val design = AppDriver.nextForResult(studio)
        assertTrue(design is DesignActivity)
        // The design at index 2 is confirmed with its own button, and the result is returned to
        // the studio.
        StudioDriver.tapListItem(design, R.id.designRecyclerView, 2, R.id.designButton)
        AppDriver.returnResult(studio, design)
        StudioDriver.idleUntil("four photo slots") { layout(studio).childCount == 4 }
    }

    @Test
    fun variantBPicksItsDesignOnTheDesignScreenAndFillsAndSwapsTheSlots() {
        val studio = openCushion("B")
        // Variant B hides the in-studio design list.
        assertEquals(View.GONE, studio.findViewById<View>(R.id.designsRecyclerView).visibility)
        chooseTheCollageDesign(studio)
        // no text slot in the collage, three slots to fill
        assertFalse(studio.findViewById<View>(R.id.editTitleButton).isEnabled)
        assertFalse(studio.findViewById<View>(R.id.continueButton).isEnabled)

        (1..3).forEach { slot ->
            tapSlot(studio, slot)
            StudioDriver.choosePhoto(studio, slot)
        }
        StudioDriver.idleUntil("every slot filled") { studio.findViewById<View>(R.id.continueButton).isEnabled }
        // Dragging slot 0 onto slot 1 exchanges the first two photos, giving 2, 1, 3, 4.
        dragSlot(studio, 0, 1)

        val page = continueToCart(studio).pages[0]
        assertEquals("image-collage-4", page.design.id)
        assertEquals(listOf("2", "1", "3", "4"), page.photos.map { it.id })
        // Each collage photo must be edited to 180 mm square, in pixels.
        page.photos.forEach { assertEquals(mmToPx(180) to mmToPx(180), StudioDriver.editedSize(it)) }
    }

    @Test
    fun aDraftWithEmptySlotsReopensFromTheMainScreenWithEverySlotOfItsDesign() {
        val studio = openCushion("B")
        chooseTheCollageDesign(studio)
        tapSlot(studio, 3)
        // Only slots 0 and 3 are filled when the studio is stopped, so the draft still has empty
        // slots.
        StudioDriver.choosePhoto(studio, 3)
        // the app goes to the background: the studio stops and keeps the product as a draft
        ShadowInstrumentation.getInstrumentation().callActivityOnStop(studio)

        val main = AppDriver.open(MainActivity.createIntent(AppDriver.app, arrayListOf(), arrayListOf(), null))
        (AppDriver.dialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val reopened = AppDriver.next(main)
        assertTrue(reopened is CushionActivity)
        // The test waits until all four slots exist and the last one has been laid out.
        StudioDriver.idleUntil("four photo slots") { layout(reopened).childCount == 4 && layout(reopened).getChildAt(3).width > 0 }
        // Empty slots keep Continue disabled.
        assertFalse(reopened.findViewById<View>(R.id.continueButton).isEnabled)
        tapSlot(reopened, 3)
        // Tapping a filled slot opened the editor in variant A, but here the tap must open the
        // photo picker.
        assertTrue(AppDriver.nextForResult(reopened) is PhotoPickerActivity)
    }

    @Test
    fun withoutAVariantTheCushionKeepsItsOnePhotoDesign() {
        val studio = openCushion(null)
        // Without a variant, the design list, the design button and the title button must all be
        // gone.
        listOf(R.id.designsRecyclerView, R.id.designButton, R.id.editTitleButton).forEach {
            assertEquals(View.GONE, studio.findViewById<View>(it).visibility)
        }
        val page = continueToCart(studio).pages[0]
        assertEquals("image", page.design.id)
        assertEquals(mmToPx(360) to mmToPx(360), StudioDriver.editedSize(page.photos[0]))
    }
}
