/*
 * Holds the state of the old photo book content step: it loads the product context and photo list
 * from a Bundle, picks a page style for the product and splits the list into cover and content
 * halves. After editing, mergeTotalPhotos joins the halves again and renumbers them. The result is
 * saved with storeUnfinishedProduct or updateCartProduct, depending on whether a cart item came
 * in. preparePhotos renders each photo at the pixel size that getPhotoProductSize picks from the
 * product, the cover flag and the crop orientation.
 */
package de.galratix.modules.product.studio.photobook.old

import android.app.Application
import android.os.Bundle

import de.galratix.common.util.ImageUtils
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
import de.galratix.modules.product.studio.StudioViewModel
import de.galratix.repositories.SharedPreferencesManager

class OldPhotoBookContentViewModel(application: Application) : StudioViewModel(application) {

    /**
     * Set only when the Bundle carries a cart item, and that decides whether saving goes to the
     * cart or to the unfinished-product slot.
     */
    var cartItem: CartItem? = null
    lateinit var contentView: PhotoBookContentStyle
    var contentPhotos: ArrayList<Photo> = arrayListOf()
    var coverPhotos: ArrayList<Photo> = arrayListOf()
    var updatingPhotoIndex: Int = -1

    override fun initData(data: Bundle) {
        super.initData(data)
        productContext = data.getSerializable("product_context") as ProductContext
        (data.getSerializable("cart_item") as? CartItem)?.let {
            cartItem = it
            // Copies the cart's list, so edits to photos do not touch the cart item until
            // updateCartProduct assigns the list back.
            photos = ArrayList(cartItem!!.photos)
        } ?: kotlin.run {
            photos = data.getSerializable("photos") as ArrayList<Photo>

        }
        // The 20 cm IDs get the 21x21 page style and the A4 portrait IDs get the A4 portrait page
        // style.
        when (PhotoBookProductID.fromValue(productContext.productId)) {
            PhotoBookProductID.PHOTO_BOOK_20CM_24S,
            PhotoBookProductID.PHOTO_BOOK_20CM_48S,
            PhotoBookProductID.PHOTO_BOOK_20CM_36S -> {
                contentView = PhotoBookContent21x21Page()
            }
            PhotoBookProductID.PHOTO_BOOK_A4_PORTRAIT_24S,
            PhotoBookProductID.PHOTO_BOOK_A4_PORTRAIT_36S,
            PhotoBookProductID.PHOTO_BOOK_A4_PORTRAIT_48S -> {
                contentView = PhotoBookContentA4PortraitPage()
            }
            else -> {
            }
        }

        // The list is read as cover photos first and content photos second, in equal halves, which
        // is the order mergeTotalPhotos writes; with 8 photos, indices 0 to 3 become cover and 4
        // to 7 become content.
        coverPhotos = ArrayList(photos.take(photos.size / 2))
        contentPhotos = ArrayList(photos.takeLast(photos.size / 2))
    }

    /**
     * Saves the current work as an unfinished product with id -1, but only when no cart item was
     * loaded; an existing cart entry is saved through updateCartProduct instead.
     */
    fun storeUnfinishedProduct() {
        cartItem ?: run {
            SharedPreferencesManager(context).unfinishedProduct = (
                CartItem(-1, productContext, photos)
            )
        }
    }

    /**
     * Writes the edited context and photo list back into the loaded cart item and stores it, and
     * does nothing when the step started without a cart item.
     */
    fun updateCartProduct() {
        cartItem?.let {
            it.productContext = productContext
            it.photos = photos
            SharedPreferencesManager(context).updateCartItem(it)
        }
    }

    /**
     * Rebuilds photos as cover photos followed by content photos, then renumbers each photo's
     * index from 0 so that index matches its position in the list.
     */
    fun mergeTotalPhotos() {
        photos.clear()
        photos.addAll(coverPhotos)
        photos.addAll(contentPhotos)
        var index = 0
        photos.forEach {
            it.index = index
            index++
        }
    }

    /**
     * Starts one background job per photo and counts successes in the result callback.
     * completion(true, null) runs once the count equals photos.size, and the first failure calls
     * completion(false, index of that photo); later failures are ignored. After a failure the
     * count can no longer reach the total, so at most one outcome is reported, and with an empty
     * list neither runs.
     */
    fun preparePhotos(completion: (Boolean, Int?) -> Unit) {
        var preparedPhotos = 0
        var errorFound = false
        photos.forEach { photo ->
            dispatchBackgroundProcess(
                {
                    getPhotoProductSize(photo).let {
                        // The product size is treated as millimetres and converted to pixels
                        // before the photo is prepared at that size.
                        val size = Size(ProductContext.mmToPx(it.width), ProductContext.mmToPx(it.height))
                        ImageUtils.preparePhoto(context, productContext.productId, photo, size)
                    }
                },
                { isPrepared ->
                    if (isPrepared == true) {
                        preparedPhotos += 1
                        if (preparedPhotos == photos.size) {
                            completion(true, null)
                        }
                    } else {
                        if (errorFound.not()) {
                            errorFound = true
                            completion(false, photos.indexOf(photo))
                        }
                    }
                })
        }
    }

    /**
     * Cover photos use the cover style of their product family, A4 content photos follow their
     * crop orientation, and unknown product IDs give a size of 0 x 0.
     */
    fun getPhotoProductSize(photo: Photo): Size {
        return when (PhotoBookProductID.fromValue(productContext.productId)) {
            PhotoBookProductID.PHOTO_BOOK_20CM_24S,
            PhotoBookProductID.PHOTO_BOOK_20CM_48S,
            PhotoBookProductID.PHOTO_BOOK_20CM_36S -> {
                if (photo.isCoverPhoto) {
                    PhotoBook21x21Cover().imageSize
                } else {
                    PhotoBookContent21x21Page().imageSize
                }
            }
            PhotoBookProductID.PHOTO_BOOK_A4_PORTRAIT_24S,
            PhotoBookProductID.PHOTO_BOOK_A4_PORTRAIT_36S,
            PhotoBookProductID.PHOTO_BOOK_A4_PORTRAIT_48S -> {
                if (photo.isCoverPhoto) {
                    PhotoBookA4Cover().imageSize
                } else {
                    when (photo.orientation) {
                        CropOrientation.PORTRAIT -> {
                            PhotoBookContentA4PortraitPage().imageSize
                        }
                        CropOrientation.LANDSCAPE -> {
                            PhotoBookContentA4LandscapePage().imageSize
                        }
                        else -> { //SQUARE
                            PhotoBookContentA4SquarePage().imageSize
                        }
                    }
                }
            }
            else -> Size(0, 0)
        }
    }

}
