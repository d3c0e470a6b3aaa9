/*
 * Holds the state of the old photo book cover step: it loads the product context and photos from a
 * cart item or from Bundle entries, picks the cover style for the product and copies that style's
 * full and image sizes into the print page. preparePhotos derives separate cover and content lists
 * from photos. The user then reorders, shuffles or titles the cover list, and mergeTotalPhotos
 * writes cover then content back into photos and into the cart item. photosDownloaded is a
 * LiveData flag that initData sets to true.
 */
package de.galratix.modules.product.studio.photobook.old

import android.app.Application
import android.os.Bundle

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import de.galratix.common.base.BaseViewModel
import de.galratix.common.util.ImageUtils
import de.galratix.common.util.PhotosDownloader
import de.galratix.model.CartItem
import de.galratix.model.CropOrientation
import de.galratix.model.Photo
import de.galratix.model.PhotoBook21x21Cover
import de.galratix.model.PhotoBookA4Cover
import de.galratix.model.PhotoBookOldCoverStyle
import de.galratix.model.PhotoBookProductID
import de.galratix.model.ProductContext
import de.galratix.model.Size

import java.io.File
import java.util.Collections

class OldPhotoBookCoverViewModel(application: Application) : BaseViewModel(application) {

    lateinit var productContext: ProductContext
    lateinit var photos: ArrayList<Photo>
    lateinit var oldCoverView: PhotoBookOldCoverStyle

    private val _photosDownloaded = MutableLiveData<Boolean>()
    val photosDownloaded: LiveData<Boolean>
        get() = _photosDownloaded
    /**
     * Filled by preparePhotos, or by the Bundle when no cart item is given; changes reach photos
     * only after mergeTotalPhotos.
     */
    var coverPhotos: ArrayList<Photo> = arrayListOf()
    var contentPhotos: ArrayList<Photo> = arrayListOf()
    var updatingPhotoIndex: Int = -1

    var cartItem: CartItem? = null

    override fun initData(data: Bundle) {
        super.initData(data)
        (data.getSerializable("cart_item") as? CartItem)?.let {
            cartItem = it
            productContext = cartItem!!.productContext
            photos = cartItem!!.photos as ArrayList<Photo>
        } ?: kotlin.run {
            productContext = data.getSerializable("product_context") as ProductContext
            coverPhotos = data.getSerializable("photos") as ArrayList<Photo>
            photos = ArrayList(coverPhotos)
        }
        when (PhotoBookProductID.fromValue(productContext.productId)) {
            PhotoBookProductID.PHOTO_BOOK_20CM_24S,
            PhotoBookProductID.PHOTO_BOOK_20CM_48S,
            PhotoBookProductID.PHOTO_BOOK_20CM_36S -> {
                oldCoverView = PhotoBook21x21Cover()
            }
            PhotoBookProductID.PHOTO_BOOK_A4_PORTRAIT_24S,
            PhotoBookProductID.PHOTO_BOOK_A4_PORTRAIT_36S,
            PhotoBookProductID.PHOTO_BOOK_A4_PORTRAIT_48S -> {
                oldCoverView = PhotoBookA4Cover()
            }
            else -> {
            }
        }

        // These assignments read oldCoverView, so they rely on the when above having matched a 20
        // cm or A4 portrait ID.
        productContext.printPage.fullSize = oldCoverView.fullSize
        productContext.printPage.imageContainerSize = oldCoverView.imageSize

        // Tells observers straight away that the photos are ready, without waiting for any
        // download.
        _photosDownloaded.value = true
    }


    /**
     * Moves one cover photo by swapping adjacent neighbours, which keeps the others in order.
     * Moving from 1 to 3 swaps (1,2) and then (2,3), so the photo lands at 3 and the old entries
     * at 2 and 3 shift down to 1 and 2. Equal positions leave the list unchanged.
     */
    fun movePhoto(fromPosition: Int, toPosition: Int) {
        if (fromPosition < toPosition) {
            for (i in fromPosition until toPosition) {
                Collections.swap(coverPhotos, i, i + 1)
            }
        } else {
            for (i in fromPosition downTo toPosition + 1) {
                Collections.swap(coverPhotos, i, i - 1)
            }
        }
    }

    private fun downloadPhotos(photos: ArrayList<Photo>) {
        PhotosDownloader(context, viewModelScope).downloadPhotos(
            photos,
            object : PhotosDownloader.Listener {
                override fun progressUpdate(progress: Int) {

                }

                override fun downloadError() {
                    _photosDownloaded.value = false
                }

                override fun downloadFinished() {
                    coverPhotos.forEach {
                        it.orientation = CropOrientation.SQUARE
                    }
                    contentPhotos.forEach { photo ->
                        val size = this@OldPhotoBookCoverViewModel.getPhotoSize(photo)
                        size?.let {
                            photo.orientation =
                                CropOrientation.fromSize(Size(it.width, it.height))
                        }
                    }

                    _photosDownloaded.value = true
                }
            })
    }

    /**
     * When no photo is flagged as cover, each photo is cloned twice, once flagged as cover and
     * once plain, so 4 photos give 4 cover and 4 content photos. A list that already has flagged
     * photos, such as one rebuilt by mergeTotalPhotos, is just split by the flag instead.
     */
    fun preparePhotos() {
        if (photos.firstOrNull { it.isCoverPhoto } == null) {
            coverPhotos = arrayListOf()
            photos.forEach {
                coverPhotos.add(it.clone().apply { isCoverPhoto = true })
            }

            contentPhotos = arrayListOf()
            photos.forEach {
                contentPhotos.add(it.clone())
            }
        } else {
            coverPhotos = ArrayList(photos.filter { it.isCoverPhoto })
            contentPhotos = ArrayList(photos.filter { it.isCoverPhoto.not() })
        }
    }

    /**
     * Shuffles only the cover list; the content order stays as it was.
     */
    fun shuffle() {
        coverPhotos.shuffle()
    }

    /**
     * Rebuilds photos in cover-then-content order, the layout that preparePhotos later splits
     * again by flag, and hands the result to the cart item when there is one.
     */
    fun mergeTotalPhotos() {
        photos.clear()
        photos.addAll(coverPhotos)
        photos.addAll(contentPhotos)
        cartItem?.photos = photos
    }

    private fun getPhotoSize(photo: Photo): Size? {
        photo.originalFileName?.let { originalFileName ->
            photo.scaledFileName?.let { scaledFileName ->
                val photoFile = File(context.filesDir, scaledFileName) // Check if scaled photo exist
                val file = if (photoFile.exists()) {
                    photoFile
                } else {
                    File(context.filesDir, originalFileName)
                }
                return ImageUtils.getSizeForBitmapAtPath(file.path)
            }
        }
        return null
    }

    /**
     * Sets the same title on every cover photo; content photos keep their own titles.
     */
    fun updateText(text: String) {
        coverPhotos.forEach {
            it.title = text
        }
    }

}
