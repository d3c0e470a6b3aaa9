/*
 * Backs a carousel for editing an older photo book format. initData loads photos from a cart item
 * or from the bundle, keeps the last half as the editable list and chooses a page style by product
 * id. getPhotoProductSize maps a photo to the image size of its cover or page style, and
 * updateText writes captions into the editable photos. storeUnfinishedProduct copies those photos
 * into a saved unfinished book, but only when the book matches and no cart item was recorded by
 * initData.
 */
package de.galratix.modules.product.studio.photobook.old

import android.app.Application
import android.os.Bundle

import de.galratix.common.base.BaseViewModel
import de.galratix.model.CartItem
import de.galratix.model.CropOrientation
import de.galratix.model.Photo
import de.galratix.model.PhotoBook21x21Cover
import de.galratix.model.PhotoBookA4Cover
import de.galratix.model.PhotoBookContent21x21Page
import de.galratix.model.PhotoBookContentA4LandscapePage
import de.galratix.model.PhotoBookContentA4PortraitPage
import de.galratix.model.PhotoBookContentA4SquarePage
import de.galratix.model.PhotoBookContentStyle
import de.galratix.model.PhotoBookProductID
import de.galratix.model.ProductContext
import de.galratix.model.Size
import de.galratix.repositories.SharedPreferencesManager

class OldPhotoBookCarouselViewModel(application: Application) : BaseViewModel(application) {
    lateinit var productContext: ProductContext
    lateinit var contentView: PhotoBookContentStyle
    /**
     * Non-null only when the screen was opened with a cart item; storeUnfinishedProduct then skips
     * saving.
     */
    private var cartItem: CartItem? = null
    lateinit var photos: ArrayList<Photo>
    private lateinit var allPhotos: ArrayList<Photo>
    var indexPhoto = -1
    var updatingPhotoIndex = -1

    override fun initData(data: Bundle) {
        super.initData(data)
        productContext = data.getSerializable("product_context") as ProductContext
        val item = data.getSerializable("cart_item") as? CartItem

        if (item != null) {
            cartItem = item
            allPhotos = ArrayList(item.photos)
        } else {
            // Without a cart item, the bundle must carry a photos list, because a null value makes
            // this non-safe cast throw.
            allPhotos = data.getSerializable("photos") as ArrayList<Photo>
        }
        // Defaults to 0 when the key is absent.
        indexPhoto = data.getInt("index_photo_context")
        // Keeps the second half, rounding the kept count down: 10 photos keep the last 5, and 7
        // photos keep the last 3.
        photos = ArrayList(allPhotos.takeLast(allPhotos.size / 2))

        // Only the 20 cm and A4 portrait ids assign contentView; other ids leave it unassigned.
        when (PhotoBookProductID.fromValue(productContext.productId)) {
            PhotoBookProductID.PHOTO_BOOK_20CM_24S,
            PhotoBookProductID.PHOTO_BOOK_20CM_48S,
            PhotoBookProductID.PHOTO_BOOK_20CM_36S -> contentView = PhotoBookContent21x21Page()

            PhotoBookProductID.PHOTO_BOOK_A4_PORTRAIT_24S,
            PhotoBookProductID.PHOTO_BOOK_A4_PORTRAIT_36S,
            PhotoBookProductID.PHOTO_BOOK_A4_PORTRAIT_48S -> contentView = PhotoBookContentA4PortraitPage()

            else -> {}
        }
    }

    fun getPhotoProductSize(photo: Photo): Size {
        // Products outside these two families get Size(0, 0).
        return when (PhotoBookProductID.fromValue(productContext.productId)) {
            // Cover photos take the cover image size; other photos take the content page size of
            // the same format.
            PhotoBookProductID.PHOTO_BOOK_20CM_24S,
            PhotoBookProductID.PHOTO_BOOK_20CM_48S,
            PhotoBookProductID.PHOTO_BOOK_20CM_36S -> if (photo.isCoverPhoto) PhotoBook21x21Cover().imageSize else PhotoBookContent21x21Page().imageSize

            PhotoBookProductID.PHOTO_BOOK_A4_PORTRAIT_24S,
            PhotoBookProductID.PHOTO_BOOK_A4_PORTRAIT_36S,
            PhotoBookProductID.PHOTO_BOOK_A4_PORTRAIT_48S -> if (photo.isCoverPhoto) PhotoBookA4Cover().imageSize else when (photo.orientation) {
                CropOrientation.PORTRAIT -> PhotoBookContentA4PortraitPage().imageSize
                CropOrientation.LANDSCAPE -> PhotoBookContentA4LandscapePage().imageSize
                else -> PhotoBookContentA4SquarePage().imageSize
            }

            else -> Size(0, 0)
        }
    }

    fun updateText(text: String, index: Int) {
        // The index refers to the editable half, not allPhotos; the title is set on the same Photo
        // object that allPhotos also holds.
        photos[index].title = text
    }

    fun storeUnfinishedProduct() {
        // The content screen stores a new book (cover and pages) as the unfinished product when it
        // opens this screen; that stored book, the same product with a page per photo here, takes
        // the edited photos, one per page. A product opened from the cart is never stored here.
        val manager = SharedPreferencesManager(context)
        // The saved book may be null, in which case nothing is written.
        val book = manager.unfinishedProduct
        // Saves only when there is no cart item and the saved book has a cover, the same product
        // id and exactly one page per editable photo.
        if (cartItem == null && book?.cover != null && book.productContext.productId == productContext.productId && book.pages.size == photos.size) {
            // Page i gets a single-photo list holding photos[i]; for example, 4 photos fill 4
            // pages, while a book with 5 pages never reaches this line.
            book.pages.forEachIndexed { index, page -> page.photos = arrayListOf(photos[index]) }
            // Writing the book back persists the replaced page photos.
            manager.unfinishedProduct = book
        }
    }
}
