/*
 * Sets up the shaped magnet studio, keeps its photo list and tracks how many photos are chosen
 * against the product's limit. initData loads productContext and photos from a cart item or from
 * the arguments, and downloads photos that lack a local scaled file. It reports the outcome
 * through photosDownloaded and totals the photo counts into numberOfPhotos. addPhoto extends the
 * list and starts another download, while canUserContinue and canUserAddMorePhotos check the
 * running total against numberOfPhotos in productContext. preparePhotos then processes each entry,
 * and the state is saved as unfinished or written back to the cart item.
 */
package de.galratix.modules.product.studio.magnets.shaped

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import de.galratix.common.util.ImageUtils
import de.galratix.common.util.PhotosDownloader
import de.galratix.model.CartItem
import de.galratix.model.Photo
import de.galratix.model.PhotoSelectionLimit
import de.galratix.model.ProductContext
import de.galratix.model.ProductContext.Companion.mmToPx
import de.galratix.model.Size
import de.galratix.modules.product.studio.StudioViewModel
import de.galratix.repositories.SharedPreferencesManager
import java.io.File

class ShapedMagnetsViewModel(application: Application) : StudioViewModel(application) {

    /**
     * Null while addPhoto's download runs, true after a finished or unneeded download, and false
     * on a download error.
     */
    private val _photosDownloaded = MutableLiveData<Boolean>()
    val photosDownloaded: LiveData<Boolean>
        get() = _photosDownloaded

    /**
     * The total of the photos' count values, which is what the selection limit is checked against.
     */
    var numberOfPhotos = 0
    var cartItem: CartItem? = null
    var updatingPhotoIndex = -1

    override fun initData(data: Bundle) {

        // A missing or mistyped cart_item yields null and selects the argument path.
        val item = data.getSerializable("cart_item") as? CartItem
        if (item != null) {
            cartItem = item
            productContext = item.productContext
            photos = item.photos as ArrayList<Photo>
        } else {
            // get info from arguments
            productContext = data.getSerializable("product_context") as ProductContext
            photos = data.getSerializable("photos") as ArrayList<Photo>

            // download missing images
            val photosToDownload = photos
                .filter {
                    // A photo needs downloading when it has no scaled file name or its file is not
                    // in filesDir.
                    val scaledFileName = it.scaledFileName
                    scaledFileName == null || !File(context.filesDir, scaledFileName).exists()
                }

            if (photosToDownload.isEmpty()) {
                _photosDownloaded.value = true
            } else {
                downloadPhotos(ArrayList(photosToDownload))
            }
        }

        // Runs on both paths. Photos with counts 2 and 1 give numberOfPhotos = 3.
        var n = 0
        photos.forEach { n += it.count }
        numberOfPhotos = n

    }

    private fun downloadPhotos(photos: ArrayList<Photo>) {
        PhotosDownloader(context, viewModelScope).downloadPhotos(photos, object : PhotosDownloader.Listener {
            override fun progressUpdate(progress: Int) {
            }

            override fun downloadFinished() {
                _photosDownloaded.value = true
            }

            override fun downloadError() {
                _photosDownloaded.value = false
            }
        })
    }

    fun canUserContinue(): Boolean {
        return when (productContext.numberOfPhotos.type) {
            // REQUIRED allows continuing only at exactly the required number. LIMITED needs at
            // least min, and the !! throws if min is null.
            PhotoSelectionLimit.Type.REQUIRED -> numberOfPhotos == productContext.numberOfPhotos.number
            PhotoSelectionLimit.Type.LIMITED -> numberOfPhotos >= productContext.numberOfPhotos.min!!
        }
    }

    fun canUserAddMorePhotos(): Boolean {
        return when (productContext.numberOfPhotos.type) {
            // REQUIRED permits adding while the total differs from the number. LIMITED permits it
            // below max, and the !! throws if max is null.
            PhotoSelectionLimit.Type.REQUIRED -> numberOfPhotos != productContext.numberOfPhotos.number
            PhotoSelectionLimit.Type.LIMITED -> numberOfPhotos < productContext.numberOfPhotos.max!!
        }
    }

    fun addPhoto(photo: Photo) {
        // Clearing the value first means observers see this photo's own download result rather
        // than an earlier one.
        _photosDownloaded.value = null
        downloadPhotos(arrayListOf(photo))
        // The total rises by one whatever the added photo's count is.
        numberOfPhotos++
        photos.add(photo)
    }

    fun preparePhotos(completion: (success: Boolean, errorPosition: Int?) -> Unit) {
        // These counters are shared by all result callbacks of this batch.
        var preparedPhotos = 0
        var abortPreparation = false
        photos.forEach { photo ->

            dispatchBackgroundProcess({
                ImageUtils.preparePhoto(
                    context,
                    productContext.productId,
                    photo,
                    Size(
                        productContext.imageContainerSize.width.mmToPx(),
                        productContext.imageContainerSize.height.mmToPx()
                    )
                )
            }, { result ->
                if (result == true) {
                    preparedPhotos++
                    if (preparedPhotos == photos.size) {
                        completion(true, null)
                    }
                } else {
                    // The flag limits failure reporting to the first failing photo.
                    if (!abortPreparation) {
                        abortPreparation = true
                        completion(false, photos.indexOf(photo))
                    }
                }
            })
        }
    }

    /**
     * The item it added is kept, as the photo book's view model keeps it: the studio stops after
     * Continue, and the product, in the cart now, is then no longer stored as unfinished.
     */
    override fun addProductToCart() = super.addProductToCart().also { cartItem = it }

    fun storeUnfinishedProduct() {
        if (cartItem == null) { // Do not store if the product is already in the cart
            // Stores a new CartItem built with -1, the current context and photos.
            SharedPreferencesManager(context).unfinishedProduct = CartItem(-1, productContext, photos)
        }
    }

    fun updateCartProduct() {
        // A no-op unless a cart item is being edited or was just added.
        cartItem?.let {
            it.productContext = productContext
            it.photos = photos
            SharedPreferencesManager(context).updateCartItem(it)
        }
    }

}
