/*
 * Holds the working state of a prints product in the studio: the product context, the photo list
 * and a running photo count, taken either from an existing cart item or from a new selection. On a
 * new selection, initData downloads any photos not yet stored locally and reports the outcome
 * through photosDownloaded. Once downloaded, preparePhotos renders each photo in the background at
 * the product's container size. The selection rules decide when the user may continue or add
 * photos, and the product is saved to the cart or kept as unfinished.
 */
package de.galratix.modules.product.studio.prints

import android.app.Application
import android.os.Bundle
import android.widget.Button
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import de.galratix.common.util.ImageUtils
import de.galratix.common.util.PhotosDownloader
import de.galratix.model.CartItem
import de.galratix.model.CropOrientation
import de.galratix.model.Photo
import de.galratix.model.PhotoSelectionLimit
import de.galratix.model.ProductContext
import de.galratix.model.Size
import de.galratix.modules.product.studio.StudioViewModel
import de.galratix.repositories.SharedPreferencesManager
import java.io.File
import kotlin.math.max
import kotlin.math.min

class PrintsViewModel(application: Application): StudioViewModel(application) {
    /**
     * Stays null until the product comes from the cart or is added to it; storeUnfinishedProduct
     * and updateCartProduct branch on this.
     */
    var cartItem: CartItem? = null
    var addButton: Button? = null
    var numberOfPhotos: Int = 0
    /**
     * Null while a download runs, true when every photo is ready, false after a download error.
     */
    private val _photosDownloaded = MutableLiveData<Boolean>()
    val photosDownloaded: LiveData<Boolean>
        get() = _photosDownloaded

    var updatingPhotoIndex: Int = -1

    override fun initData(data: Bundle) {
        super.initData(data)

        // A cart item takes priority: its context and photos are reused as they are, no download
        // starts and photosDownloaded is left unset.
        val cartItem = data.getSerializable("cart_item") as? CartItem
        if (cartItem != null) {
            this.cartItem = cartItem
            this.productContext = cartItem.productContext
            // The cast throws if the cart item's list is not an ArrayList.
            this.photos = cartItem.photos as ArrayList<Photo>
        } else {
            this.productContext = data.getSerializable("product_context") as ProductContext
            this.photos = data.getSerializable("photos") as ArrayList<Photo>

            // download all photos that haven't been downloaded already
            val photosToDownload = photos.filter { // filter out all photos that have already been downloaded
                it.scaledFileName?.run {
                    // A photo with no scaledFileName is always downloaded.
                    !File(context.filesDir, this).exists()
                } ?: true
            }
            if (photosToDownload.isEmpty()) {
                _photosDownloaded.value = true
            } else {
                downloadPhotos(ArrayList(photosToDownload))
            }
        }

        // The total counts copies (each photo's count), not list entries, so two photos with
        // counts 2 and 3 give 5.
        numberOfPhotos = photos.sumOf { it.count }
    }

    private fun downloadPhotos(photos: ArrayList<Photo>) {
        val downloader = PhotosDownloader(context, viewModelScope)
        downloader.downloadPhotos(photos, object : PhotosDownloader.Listener {

            override fun progressUpdate(progress: Int) {}

            override fun downloadError() {
                _photosDownloaded.value = false
            }

            override fun downloadFinished() {
                photos.forEach {
                    val file = File(context.filesDir, it.originalFileName ?: return@forEach)

                    val size = ImageUtils.getSizeForBitmapAtPath(file.path)
                    // Square images keep their orientation; for any other image,
                    // CropOrientation.fromSize chooses one from the size.
                    if (size.width != size.height) {
                        it.orientation = CropOrientation.fromSize(size)
                    }
                }

                _photosDownloaded.value = true
            }
        })
    }

    /**
     * The item it added is kept, as the photo book's view model keeps it: the studio stops after
     * Continue, and the product, in the cart now, is then no longer stored as unfinished.
     */
    override fun addProductToCart() = super.addProductToCart().also { cartItem = it }

    fun storeUnfinishedProduct() {
        // An item already in the cart is updated with updateCartProduct instead, so it is not also
        // stored here.
        if (cartItem == null) {
            // store in unfinished products if the item was not in the cart already
            SharedPreferencesManager(context).unfinishedProduct = CartItem(-1, productContext, photos)
        }
    }

    fun updateCartProduct() {
        // Writes the current context and photos back onto the cart item before saving; does
        // nothing when the product is not from the cart.
        cartItem?.let {
            it.productContext = productContext
            it.photos = photos
            SharedPreferencesManager(context).updateCartItem(it)
        }
    }

    /**
     * Every photo is prepared in parallel. completion(true, null) fires once, when the success
     * count reaches the list size. The first failure reports that photo's index, and any later
     * failure is ignored, so a single failure means success is never reported. With no photos, no
     * work is dispatched and completion is not called.
     */
    fun preparePhotos(completion: (success: Boolean, errorIndex: Int?)->Unit) {
        var preparedPhotos = 0
        var errorFound = false
        photos.forEach { photo ->
                dispatchBackgroundProcess(work = {
                    val containerWidthPx = ProductContext.mmToPx(productContext.imageContainerSize.width)
                    val containerHeightPx = ProductContext.mmToPx(productContext.imageContainerSize.height)

                    val targetSize = if(photo.orientation == CropOrientation.LANDSCAPE) {
                        // The container's longer side becomes the width for landscape photos and
                        // the height otherwise, so container sides of 1181 and 1772 px give
                        // 1772×1181 for landscape and 1181×1772 for other photos.
                        Size(max(containerWidthPx, containerHeightPx), min(containerWidthPx, containerHeightPx))
                    } else {
                        Size(min(containerWidthPx, containerHeightPx), max(containerWidthPx, containerHeightPx))
                    }

                    ImageUtils.preparePhoto(
                        context, productContext.productId, photo, targetSize
                    )
                }, post = {
                    if (it == true) {
                        preparedPhotos++
                        if (preparedPhotos == photos.size) {
                            completion(true, null)
                        }
                    } else {
                        if (errorFound) return@dispatchBackgroundProcess
                        errorFound = true
                        completion(false, photos.indexOf(photo))
                    }
                })
            }
    }

    fun canUserContinue(): Boolean {
        return when(productContext.numberOfPhotos.type) {
            // With a required count of 4 and 3 photos selected, the user cannot continue but can
            // still add photos.
            PhotoSelectionLimit.Type.REQUIRED -> numberOfPhotos == productContext.numberOfPhotos.number
            PhotoSelectionLimit.Type.LIMITED -> numberOfPhotos >= productContext.numberOfPhotos.min
        }
    }

    fun canUserAddMorePhotos(): Boolean {
        return when(productContext.numberOfPhotos.type) {
            // In REQUIRED mode, adding stays possible while the count differs from the number,
            // even when it is already above it.
            PhotoSelectionLimit.Type.REQUIRED -> numberOfPhotos != productContext.numberOfPhotos.number
            PhotoSelectionLimit.Type.LIMITED -> numberOfPhotos < productContext.numberOfPhotos.max
        }
    }

    fun addPhotoToPhotos(photo: Photo) {
        // Setting null first lets observers tell the new download's result apart from the previous
        // true.
        _photosDownloaded.value = null
        downloadPhotos(ArrayList(listOf(photo)))
        // Adds 1 whatever the photo's count is, unlike the sum taken in initData.
        numberOfPhotos++
        photos.add(photo)
    }

}
