/*
 * Loads a collage product's context and photo list, either from an existing cart item or from a
 * fresh context plus photos, and expands multi-count photos into clones. It downloads photos whose
 * scaled file is missing and signals the result through photosDownloaded. movePhoto reorders the
 * shared photo list in place. preparePhotos renders each photo in the background at the container
 * size and reports success once or the first failure. Saving either stores an unfinished product
 * or, when cartItem is set, updates that cart entry; unlike the calendar, no size rotation is
 * applied first.
 */
package de.galratix.modules.product.studio.collage

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import de.galratix.common.util.ImageUtils
import de.galratix.common.util.PhotosDownloader
import de.galratix.model.CartItem
import de.galratix.model.Photo
import de.galratix.model.ProductContext
import de.galratix.model.Size
import de.galratix.modules.product.studio.StudioViewModel
import de.galratix.repositories.SharedPreferencesManager
import java.io.File
import java.util.Collections

class CollageViewModel(application: Application) : StudioViewModel(application) {
    companion object {
        const val BORDER_WIDTH = 55f
        const val IMAGE_GAP = 10f
    }

    private val _photosDownloaded = MutableLiveData<Boolean>()
    val photosDownloaded: LiveData<Boolean> get() = _photosDownloaded

    var updatingPhotoIndex = -1
    var cartItem: CartItem? = null

    override fun initData(data: Bundle) {
        val cartItem = data.getSerializable("cart_item") as? CartItem
        if (cartItem != null) {
            // Keeping the cart item switches saving to updateCartProduct instead of
            // storeUnfinishedProduct.
            this.cartItem = cartItem
            productContext = cartItem.productContext
            photos = cartItem.photos as ArrayList<Photo>
        } else {
            productContext = data.getSerializable("product_context") as ProductContext
            photos = data.getSerializable("photos") as ArrayList<Photo>

            // The filter snapshots the multi-count photos before clones are appended; a photo with
            // count 2 gains one clone at the end.
            val multipleCountPhotos = photos.filter { it.count > 1 }
            for(photo in multipleCountPhotos) {
                for (i in 1 until photo.count) {
                    photos.add(photo.clone())
                }
            }
        }

        // A photo counts as missing when it has no scaled file name or that file does not exist.
        val notDownloadedPhotos = photos.filter { photo ->
            val photoFileName = photo.scaledFileName
            var file: File? = null
            if (photoFileName != null) {
                file = File(context.filesDir, photoFileName)
            }
            return@filter photoFileName == null || !file!!.exists()
        }

        if (notDownloadedPhotos.isEmpty()) {
            _photosDownloaded.value = true
        } else {
            downloadPhotos(ArrayList(notDownloadedPhotos))
        }
    }

    /**
     * Shifts one photo to toPosition through adjacent swaps, so the photos in between move one
     * step. [A,B,C] from 0 to 2 gives [B,C,A]; from 2 to 0 gives [C,A,B]; equal positions leave
     * the list unchanged.
     */
    fun movePhoto(fromPosition: Int, toPosition: Int) {
        val list = photos
        if (fromPosition < toPosition) {
            for (i in fromPosition until toPosition) {
                Collections.swap(list, i, i + 1)
            }
        } else {
            // Walks down from fromPosition, swapping each photo with its left neighbour until it
            // reaches toPosition.
            for (i in fromPosition downTo toPosition + 1) {
                Collections.swap(list, i, i - 1)
            }
        }
    }

    /**
     * Only the missing photos are passed; progress updates are ignored.
     */
    private fun downloadPhotos(photos: ArrayList<Photo>) {
        val photosDownloader = PhotosDownloader(context, viewModelScope)
        photosDownloader.downloadPhotos(photos, object : PhotosDownloader.Listener {
            override fun progressUpdate(progress: Int) {}

            override fun downloadFinished() {
                _photosDownloaded.value = true
            }

            override fun downloadError() {
                _photosDownloaded.value = false
            }
        })
    }

    fun storeUnfinishedProduct() {
        // Only a product without a cart entry is stored as unfinished, with id -1.
        if (cartItem == null) {
            SharedPreferencesManager(context).unfinishedProduct = (
                CartItem(
                    id = -1,
                    productContext = productContext,
                    photos = photos
                )
            )
        }
    }

    fun updateCartProduct() {
        // Copies the current context and photos onto the existing cart item before saving it; does
        // nothing if there is none.
        cartItem?.let {
            it.productContext = productContext
            it.photos = photos
            SharedPreferencesManager(context).updateCartItem(it)
        }
    }

    // prepares all photos in the background and calls the completion block
    fun preparePhotos(completion: (successful: Boolean, rejectedIndex: Int?) -> Unit) {
        // Shared by every post callback of this call, counting successes and blocking repeated
        // failure reports.
        var succeededCount = 0
        var erroredCall = false

        photos.forEach { photo ->
            dispatchBackgroundProcess(
                work = {
                    val customSize = Size(
                        ProductContext.mmToPx(productContext.imageContainerSize.width),
                        ProductContext.mmToPx(productContext.imageContainerSize.height)
                    )

                    // prepare photo
                    ImageUtils.preparePhoto(context, productContext.productId, photo, customSize)
                },
                post = { result: Boolean? ->
                    if (result == true) {
                        succeededCount++
                        // call completion after all photos succeeded
                        if (succeededCount == photos.size) {
                            completion(true, null)
                        }
                    } else if (!erroredCall) {
                        // take care completion isn't called multiple times with false
                        erroredCall = true
                        completion(false, photos.indexOf(photo))
                    }
                }
            )
        }
    }
}
