/*
 * Holds the editing state for square magnets. initData takes either a cart item or a product
 * context plus photos, gives each extra ordered piece its own photo entry, then downloads any
 * photo whose scaled file is missing and reports the result through photosDownloaded. Later calls
 * reorder the photos and prepare each one in the background at the container size. They also store
 * the product as unfinished or write it back to its cart item, and which of these happens depends
 * on whether cartItem is set.
 */
package de.galratix.modules.product.studio.magnets.square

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
import java.util.ArrayList
import java.util.Collections

class MagnetsViewModel(application: Application): StudioViewModel(application) {

    /**
     * Set by initData when editing an item from the cart, or by addProductToCart;
     * storeUnfinishedProduct acts only while it is null, updateCartProduct only while it is set.
     */
    var cartItem: CartItem? = null

    /**
     * Becomes true once every photo is local, or false when the downloader reports an error.
     */
    private val _photosDownloaded = MutableLiveData<Boolean>()
    val photosDownloaded: LiveData<Boolean>
        get() = _photosDownloaded
    var updatingPhotoIndex: Int = -1

    override fun initData(data: Bundle) {
        val cartItem = data.getSerializable("cart_item") as? CartItem
        if (cartItem != null) {
            this.cartItem = cartItem
            productContext = cartItem.productContext
            photos = cartItem.photos as ArrayList<Photo>
        } else {
            productContext = data.getSerializable("product_context") as ProductContext
            photos = (data.getSerializable("photos") as ArrayList<Photo>)
            // Each photo ordered more than once gets an own copy per extra piece
            photos.filter { it.count > 1 }.forEach { photo ->
                val remainingCount = photo.count - 1
                if (remainingCount > 0) {
                    // A photo with count 3 gives remainingCount 2, so two clones are appended.
                    // filter built its own list first, so the appended clones are not visited
                    // again.
                    repeat(remainingCount) {
                        photos.add(photo.clone())
                    }
                }
            }
        }
        // A photo counts as missing when it has no scaled file name or that file is not in
        // filesDir.
        val photosToDownload = photos.filter { it.scaledFileName == null || !File(context.filesDir, it.scaledFileName).exists() }
        if (photosToDownload.isEmpty()) {
            _photosDownloaded.value = true
        } else {
            downloadPhotos(ArrayList(photosToDownload))
        }
    }

    private fun downloadPhotos(photos: ArrayList<Photo>) {
        PhotosDownloader(context, viewModelScope).downloadPhotos(
            photos,
            object : PhotosDownloader.Listener {
                // Progress is ignored; only the final outcome reaches photosDownloaded.
                override fun progressUpdate(progress: Int) {
                }

                override fun downloadFinished() {
                    _photosDownloaded.value = true
                }

                override fun downloadError() {
                    _photosDownloaded.value  = false
                }
            })
    }

    /**
     * Moves one photo by adjacent swaps, so the photos in between shift by one place. Example:
     * moving from 1 to 3 in [a,b,c,d] swaps (1,2) then (2,3), giving [a,c,d,b]; equal positions
     * change nothing.
     */
    fun movePhoto(fromPosition: Int, toPosition: Int) {
        if (fromPosition < toPosition) {
            for (i in fromPosition until toPosition) {
                Collections.swap(photos, i, i + 1)
            }
        } else {
            for (i in fromPosition downTo toPosition + 1) {
                Collections.swap(photos, i, i - 1)
            }
        }
    }

    /**
     * The item it added is kept, as the photo book's view model keeps it: the studio stops after
     * Continue, and the product, in the cart now, is then no longer stored as unfinished.
     */
    override fun addProductToCart() = super.addProductToCart().also { cartItem = it }

    fun storeUnfinishedProduct() {
        if (cartItem == null) {
            SharedPreferencesManager(context).unfinishedProduct = (
                CartItem(
                    -1,
                    productContext,
                    photos
                )
            )
        }
    }

    fun updateCartProduct() {
        cartItem?.let {
            it.productContext = productContext
            it.photos = photos
            SharedPreferencesManager(context).updateCartItem(it)
        }
    }

    /**
     * Starts one background job per photo. completion gets true once, after every job has
     * succeeded, or false once, with the index of the first photo whose job failed. After a
     * failure the count can no longer reach photos.size, and with no photos completion is never
     * called.
     */
    fun preparePhotos(completion: (isSuccess: Boolean, rejectedIndex: Int?) -> Unit) {
        var preparedCount = 0
        var errorOccurred = false
        for (photo in photos) {
            dispatchBackgroundProcess({
                // The image container size is in millimetres and is converted to pixels for the
                // prepared image.
                val targetSize = Size(
                    ProductContext.mmToPx(productContext.imageContainerSize.width),
                    ProductContext.mmToPx(productContext.imageContainerSize.height)
                )
                ImageUtils.preparePhoto(context, productContext.productId, photo, targetSize)
            }, {
                if (it == true) {
                    preparedCount++
                    if (preparedCount == photos.size) {
                        completion(true, null)
                    }
                } else if (!errorOccurred) {
                    errorOccurred = true
                    completion(false, photos.indexOf(photo))
                }
            })
        }
    }
}
