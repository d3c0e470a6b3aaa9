/*
 * Drives the collage studio from nine picked photos to a cart item and back. One photo is dragged
 * and one cell is edited, then Continue stores the item. Reopening the item from the cart's row
 * lets a second drag update the same item. The cart getter builds a fresh SharedPreferencesManager
 * on each read, so it sees what the studio saved. The expected id lists trace each drag as a
 * removal followed by an insertion.
 */
package de.galratix.studio

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import de.galratix.AppDriver
import de.galratix.R
import de.galratix.model.CollageProductID
import de.galratix.model.MaterialType
import de.galratix.model.ProductContext.Companion.mmToPx
import de.galratix.modules.cart.CartActivity
import de.galratix.modules.product.studio.collage.CollageActivity
import de.galratix.repositories.SharedPreferencesManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import shopserver.ShopServer

/** The collage studio: from the picker's Continue to the cart, and reopened from the cart. */
@RunWith(RobolectricTestRunner::class)
class CollageStudioTest {

    private val cart get() = SharedPreferencesManager(AppDriver.app)

    @Before fun start() = ShopServer.start(AppDriver.app)
    @After fun stop() = ShopServer.stop()

    @Test
    fun aCollageIsSortedAndEditedGoesToTheCartAndIsUpdatedFromIt() {
        // 40 x 40 cm: nine photos
        val collage = StudioDriver.productContext(CollageProductID.COLLAGE_40x40.id, MaterialType.COLLAGE)
        AppDriver.putDevicePhotosOfSizes(*Array(9) { 900 to 600 })
        // Each of the nine photos is picked once.
        val studio = StudioDriver.openStudio(collage, List(9) { 1 })
        assertTrue(studio is CollageActivity)
        val grid = studio.findViewById<RecyclerView>(R.id.photosRecyclerView)
        StudioDriver.idleUntil("the photos") { grid.adapter?.itemCount == 9 }

        // the first photo dragged to the fifth place, the third cell edited in the editor
        AppDriver.drag(grid, 0, 4)
        // Tapping cell index 2 opens the editor for a result. Its edit button confirms, and the
        // test waits for the editor to finish before the result is returned.
        StudioDriver.tapListItem(studio, R.id.photosRecyclerView, 2)
        val editor = AppDriver.nextForResult(studio)
        editor.findViewById<View>(R.id.editButton).performClick()
        StudioDriver.idleUntil("the editor to finish") { editor.isFinishing }
        AppDriver.returnResult(studio, editor)

        StudioDriver.continueStudio(studio)
        StudioDriver.assertBackToTheCart(studio)
        val added = cart.cartItems.single()
        assertEquals(CollageProductID.COLLAGE_40x40.id to MaterialType.COLLAGE, added.productContext.productId to added.productContext.material)
        assertEquals(listOf("2", "3", "4", "5", "1", "6", "7", "8", "9"), added.photos.map { it.id })
        // After the drag, index 2 holds photo 4, the cell that was edited.
        assertTrue(added.photos[2].isEdited)
        val container = added.productContext.imageContainerSize
        // Every photo must be edited to the product's container size, from millimetres to pixels.
        added.photos.forEach { assertEquals(mmToPx(container.width) to mmToPx(container.height), StudioDriver.editedSize(it)) }
        assertNull(cart.unfinishedProduct)

        // the cart's row opens the collage again; a drag and Continue update the item
        val cartScreen = AppDriver.open(CartActivity.createIntent(AppDriver.app))
        AppDriver.networkUp()
        StudioDriver.findView(cartScreen, R.id.photoImageView).performClick()
        val reopened = AppDriver.nextForResult(cartScreen)
        val reopenedGrid = reopened.findViewById<RecyclerView>(R.id.photosRecyclerView)
        StudioDriver.idleUntil("the photos") { reopenedGrid.adapter?.itemCount == 9 }
        // Dragging from 8 to 0 moves photo 9 to the front, giving 9, 2, 3, 4, 5, 1, 6, 7, 8.
        AppDriver.drag(reopenedGrid, 8, 0)
        StudioDriver.continueStudio(reopened)
        AppDriver.returnResult(cartScreen, reopened)
        val updated = cart.cartItems.single()
        // The id is the same as before, so Continue updated the existing item instead of adding a
        // second one.
        assertEquals(added.id, updated.id)
        assertEquals(listOf("9", "2", "3", "4", "5", "1", "6", "7", "8"), updated.photos.map { it.id })
    }
}
