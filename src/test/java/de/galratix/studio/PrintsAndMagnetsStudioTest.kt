/*
 * Drives the prints studio and three magnet studios from the photo picker's Continue to the single
 * cart item each leaves, with the shop server started before and stopped after each test. Some
 * products reach the picker through the design screen first. The helpers chain the steps: open a
 * picker, open the studio once its list is ready, round-trip the editor for one photo, and
 * continue to the cart. The tests change quantities against the picked total, add a photo, set
 * texts and edits, then check counts, texts, edit flags and edited files on the stored item. The
 * collage test also reopens its item from the cart and reorders it.
 */
package de.galratix.studio

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.galratix.AppDriver
import de.galratix.R
import de.galratix.model.CartItem
import de.galratix.model.MaterialType
import de.galratix.modules.cart.CartActivity
import de.galratix.modules.product.design.DesignActivity
import de.galratix.repositories.SharedPreferencesManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import shopserver.ShopServer
import java.io.File

/**
 * The prints studio and the magnet studios, each from the photo picker's
 * Continue to the cart item.
 */
@RunWith(RobolectricTestRunner::class)
class PrintsAndMagnetsStudioTest {

    /**
     * A getter, so each read builds a new SharedPreferencesManager instead of holding one from the
     * test's start.
     */
    private val cart get() = SharedPreferencesManager(AppDriver.app)

    @Before
    fun start() {
        ShopServer.start(AppDriver.app)
        AppDriver.putDevicePhotosOfSizes(600 to 400, 400 to 600, 500 to 500, 640 to 480)
    }

    @After
    fun stop() = ShopServer.stop()

    /** Product details opens the design screen for these products; a design opens the picker. */
    private fun pickerAfterDesign(productId: Int, material: MaterialType, design: Int): Activity {
        // The design screen opens with the product's context; the design button at the given list
        // position then starts the photo picker, which is returned for picking.
        val designs = AppDriver.open(DesignActivity.createIntent(AppDriver.app, StudioDriver.productContext(productId, material)))
        AppDriver.listItem(designs, R.id.designRecyclerView, design).findViewById<View>(R.id.designButton).performClick()
        return AppDriver.next(designs)
    }

    /** The studio the album screen's Continue opens, once its photos are on the device. */
    private fun openStudio(album: Activity, listId: Int): ActivityController<Activity> {
        // The studio started by Continue comes back as a controller so the test can stop it later;
        // the wait ends once the studio's list, whose id differs per studio, has an adapter.
        album.findViewById<View>(R.id.continueButton).performClick()
        return AppDriver.follow(album).also { studio ->
            AppDriver.until { studio.get().findViewById<RecyclerView>(listId).adapter != null }
        }
    }

    /** The editor screen a studio opens for one photo: its edit button crops and returns it. */
    private fun editInEditor(studio: Activity) {
        val editor = AppDriver.next(studio)
        // The editor finishes itself after its edit button; its result is then handed to the
        // studio by hand, and the tests check isEdited on that photo afterwards.
        editor.findViewById<View>(R.id.editButton).performClick()
        AppDriver.until { editor.isFinishing }
        AppDriver.returnResult(studio, editor)
    }

    /** Continue, then the studio stops as the app goes to the cart; the item it added. */
    private fun continueToCart(studio: ActivityController<Activity>, buttonId: Int = R.id.continueButton): CartItem {
        // The button differs per studio, e.g. bottomContinueButton for shaped magnets. The studio
        // is stopped only after it finishes, and the null unfinished product then shows nothing
        // was left to resume.
        studio.get().findViewById<View>(buttonId).performClick()
        AppDriver.until { studio.get().isFinishing }
        studio.pause().stop()
        assertNull(cart.unfinishedProduct)
        return cart.cartItems.single()
    }

    private fun assertEditedFiles(item: CartItem) =
        assertTrue(item.photos.all { File(AppDriver.app.filesDir, it.editedFileName!!).exists() })

    @Test
    fun aPhotoBoxOfRetroPrintsWithTextsGetsQuantitiesAPhotoAndAnEditAndGoesToTheCart() {
        // 25 prints in the style "retro with texts": 10 + 10 + 5 copies of three photos.
        val album = AppDriver.pickPhotos(pickerAfterDesign(6236, MaterialType.PHOTOBOX, 3), listOf(10, 10, 5))
        val studioLife = openStudio(album, R.id.collectionRecyclerView)
        val studio = studioLife.get()
        fun cell(position: Int) = AppDriver.listItem(studio, R.id.collectionRecyclerView, position)
        val title = studio.findViewById<TextView>(R.id.quantityTitle)

        // 10 + 10 + 5 = 25 picked, so the title already reads 25/25; the plus leaves it there, and
        // the final count 9 for the first photo shows it added nothing.
        cell(0).findViewById<View>(R.id.plusButton).performClick()
        assertEquals("25/25", title.text.toString())
        cell(0).findViewById<View>(R.id.minusButton).performClick()
        assertEquals("24/25", title.text.toString())
        // At 24 of 25 Continue is disabled.
        assertFalse(studio.findViewById<View>(R.id.continueButton).isEnabled)

        // Cell 3 follows the three photo cells; choosing device photo 3 adds a fourth photo with
        // one copy, giving five cells and 9 + 10 + 5 + 1 = 25 again.
        cell(3).findViewById<View>(R.id.addPrintButton).performClick()
        StudioDriver.choosePhoto(studio, 3)
        AppDriver.until { studio.findViewById<RecyclerView>(R.id.collectionRecyclerView).adapter?.itemCount == 5 }
        assertEquals("25/25", title.text.toString())

        // The second photo's top text ends up as its texts in the cart item.
        cell(1).findViewById<EditText>(R.id.topEditText).setText("Hallo")
        cell(2).findViewById<View>(R.id.editButton).performClick()
        editInEditor(studio)

        val item = continueToCart(studioLife)
        assertEquals(6236 to MaterialType.PHOTOBOX, item.productContext.productId to item.productContext.material)
        assertEquals(listOf(9, 10, 5, 1), item.photos.map { it.count })
        assertEquals(listOf("Hallo"), item.photos[1].texts)
        assertTrue(item.photos[2].isEdited)
        assertEditedFiles(item)
    }

    @Test
    fun aMagnetCollageGoesToTheCartAndIsReorderedFromTheCart() {
        // Three photos three times each make the nine photos of the collage.
        val album = AppDriver.pickPhotos(StudioDriver.productContext(45501, MaterialType.MAGNET_COLLAGE), listOf(3, 3, 3))
        val studioLife = openStudio(album, R.id.photosRecyclerView)
        val studio = studioLife.get()
        // Tapping cell 4 opens the editor for photos[4].
        AppDriver.listItem(studio, R.id.photosRecyclerView, 4).performClick()
        editInEditor(studio)

        val added = continueToCart(studioLife)
        assertEquals(45501 to MaterialType.MAGNET_COLLAGE, added.productContext.productId to added.productContext.material)
        assertEquals(9, added.photos.size)
        assertTrue(added.photos[4].isEdited)
        assertEditedFiles(added)

        // From the cart: the cell opens the studio with the item; a drag and Continue update it.
        val cartScreen = AppDriver.open(CartActivity.createIntent(AppDriver.app))
        AppDriver.until { (cartScreen.findViewById<RecyclerView>(R.id.cartRecyclerView).adapter?.itemCount ?: 0) > 0 }
        AppDriver.listItem(cartScreen, R.id.cartRecyclerView, 1).findViewById<View>(R.id.photoImageView).performClick()
        val reopened = AppDriver.next(cartScreen)
        // Dragging cell 4 to 0 moves the edited photo to the front, so after Continue photos[0] is
        // edited and the item keeps its id.
        AppDriver.drag(reopened.findViewById(R.id.photosRecyclerView), 4, 0)
        reopened.findViewById<View>(R.id.continueButton).performClick()
        AppDriver.until { reopened.isFinishing }
        AppDriver.returnResult(cartScreen, reopened)
        val updated = cart.cartItems.single()
        assertEquals(added.id, updated.id)
        assertTrue(updated.photos[0].isEdited)
    }

    @Test
    fun shapedMagnetsGetQuantitiesAPhotoAndAnEditAndGoToTheCart() {
        val album = AppDriver.pickPhotos(StudioDriver.productContext(27066, MaterialType.MAGNETS), listOf(3, 2, 2))
        val studioLife = openStudio(album, R.id.magnetsRecyclerView)
        val studio = studioLife.get()
        fun cell(position: Int) = AppDriver.listItem(studio, R.id.magnetsRecyclerView, position)
        val title = studio.findViewById<TextView>(R.id.quantityTitle)

        // 3 + 2 + 2 = 7 picked; one minus on the first photo gives 6/7 and disables the bottom
        // Continue.
        cell(0).findViewById<View>(R.id.minusButton).performClick()
        assertEquals("6/7", title.text.toString())
        assertFalse(studio.findViewById<View>(R.id.bottomContinueButton).isEnabled)
        cell(3).findViewById<View>(R.id.addPrintButton).performClick()
        StudioDriver.choosePhoto(studio, 3)
        AppDriver.until { studio.findViewById<RecyclerView>(R.id.magnetsRecyclerView).adapter?.itemCount == 5 }
        // After the added photo the total is 2 + 2 + 2 + 1 = 7 again, so the plus on cell 1
        // changes nothing and its count stays 2.
        cell(1).findViewById<View>(R.id.plusButton).performClick()
        assertEquals("7/7", title.text.toString())
        cell(1).findViewById<View>(R.id.editButton).performClick()
        editInEditor(studio)

        val item = continueToCart(studioLife, R.id.bottomContinueButton)
        assertEquals(27066 to MaterialType.MAGNETS, item.productContext.productId to item.productContext.material)
        assertEquals(listOf(2, 2, 2, 1), item.photos.map { it.count })
        assertTrue(item.photos[1].isEdited)
        assertEditedFiles(item)
    }

    @Test
    fun photoBoothMagnetsMakeStripsOfFourWithACaptionAndGoToTheCart() {
        // Three strips with a caption: 12 photos, three copies each of four.
        val album = AppDriver.pickPhotos(pickerAfterDesign(27063, MaterialType.MAGNETS, 1), listOf(3, 3, 3, 3))
        val studioLife = openStudio(album, R.id.photoBoothMagnetsRecyclerView)
        val studio = studioLife.get()
        // Twelve photos in strips of four make three strips.
        assertEquals(3, studio.findViewById<RecyclerView>(R.id.photoBoothMagnetsRecyclerView).adapter!!.itemCount)
        // Strip 1 covers photos[4] to photos[7]; its caption is stored as photos[4]'s title and
        // its photo3 is photos[6].
        val strip = AppDriver.listItem(studio, R.id.photoBoothMagnetsRecyclerView, 1)
        strip.findViewById<EditText>(R.id.captionTextView).setText("Hochzeit")
        strip.findViewById<View>(R.id.photo3ImageView).performClick()
        editInEditor(studio)

        val item = continueToCart(studioLife)
        // The design tapped at position 1 of the design list comes through as styleId 1.
        assertEquals(27063 to 1, item.productContext.productId to item.productContext.styleId)
        assertEquals(12, item.photos.size)
        assertEquals("Hochzeit", item.photos[4].title)
        assertTrue(item.photos[6].isEdited)
        assertEditedFiles(item)
    }
}
