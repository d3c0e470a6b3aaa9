package de.galratix.modules.product.studio.photobook

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import de.galratix.common.base.BaseViewModel
import de.galratix.common.util.ImageUtils
import de.galratix.common.util.PhotosDownloader
import de.galratix.model.CartItem
import de.galratix.model.ContainerMetrics
import de.galratix.model.CropOrientation
import de.galratix.model.LMBLandscapeCover
import de.galratix.model.LMBLandscapePage
import de.galratix.model.LMBSquareCover
import de.galratix.model.LMBSquarePage
import de.galratix.model.Photo
import de.galratix.model.PhotoBookConstants
import de.galratix.model.PhotoBookContent21x21Cover
import de.galratix.model.PhotoBookContent21x21Page
import de.galratix.model.PhotoBookContentA4Cover
import de.galratix.model.PhotoBookContentA4Page
import de.galratix.model.PhotoBookContentStyle
import de.galratix.model.PhotoBookProductID
import de.galratix.model.ProductContext
import de.galratix.model.ProductPage
import de.galratix.model.Size
import de.galratix.repositories.SharedPreferencesManager
import java.io.File

/// The PhotoBookContentViewModel provides all data needed for displaying a photobook (mainly the individual pages).
class PhotoBookContentViewModel(application: Application): BaseViewModel(application) {

    /**
     * Set to true once every photo file is available locally, or false when a download fails.
     */
    val photosDownloaded: LiveData<Boolean> get() = _photosDownloaded

    lateinit var contentStyle: PhotoBookContentStyle // provides the design style and photo size for the pages.
    lateinit var coverStyle: PhotoBookContentStyle // provides the design style and photo size for the cover.
    lateinit var productContext: ProductContext
    lateinit var cover: ProductPage // The actual cover page object used in the book.
    var pages = arrayListOf<ProductPage>() // The actual pages array

    var updatingPhotoIndex = -1
    var cartItem: CartItem? = null
    private val _photosDownloaded = MutableLiveData<Boolean>()

    /**
     * Returns true if the currently supplied product-context is of LMB type, false otherwise.
     */
    val isLmb: Boolean get() {
        // An unknown product ID yields null, so such a context counts as non-LMB.
        val productID = PhotoBookProductID.fromValue(productContext.productId)
        return productID?.isLmb == true
    }

    override fun initData(data: Bundle) {
        super.initData(data)

        // The supplied data are either all data required to init the book itself, or an already
        // created CartItem instance.

        productContext = data.getSerializable("product_context") as ProductContext

        when (PhotoBookProductID.fromValue(productContext.productId)) {
            PhotoBookProductID.PHOTO_BOOK_20CM_24S,
            PhotoBookProductID.PHOTO_BOOK_20CM_48S,
            PhotoBookProductID.PHOTO_BOOK_20CM_36S -> {
                coverStyle = PhotoBookContent21x21Cover()
                contentStyle = PhotoBookContent21x21Page()
            }
            PhotoBookProductID.PHOTO_BOOK_A4_PORTRAIT_24S,
            PhotoBookProductID.PHOTO_BOOK_A4_PORTRAIT_36S,
            PhotoBookProductID.PHOTO_BOOK_A4_PORTRAIT_48S -> {
                coverStyle = PhotoBookContentA4Cover()
                contentStyle = PhotoBookContentA4Page()
            }
            PhotoBookProductID.LMB_SQUARE_24S,
            PhotoBookProductID.LMB_SQUARE_36S,
            PhotoBookProductID.LMB_SQUARE_48S -> {
                coverStyle = LMBSquareCover()
                contentStyle = LMBSquarePage()
            }
            PhotoBookProductID.LMB_LANDSCAPE_24S,
            PhotoBookProductID.LMB_LANDSCAPE_36S,
            PhotoBookProductID.LMB_LANDSCAPE_48S -> {
                coverStyle = LMBLandscapeCover()
                contentStyle = LMBLandscapePage()
            }
            else -> {}
        }

        // This depends on the `when` above having assigned both styles. An ID outside the listed
        // groups leaves them uninitialized, and this access throws.
        productContext.printPage.fullSize = coverStyle.fullSize
        productContext.printPage.imageContainerSize = contentStyle.imageSize

        val cartItem = data.getSerializable("cart_item") as? CartItem
        if (cartItem != null) {
            // An existing cart-item was supplied, the individual values can be used instead of
            // generating them.
            this.cartItem = cartItem

            // This is a new list holding the same page objects. Adding or removing pages here does
            // not change the list inside `cartItem`.
            cover = cartItem.cover!! // cart-item is paged, "cover" is set for certain.
            pages = ArrayList(cartItem.pages)
        } else {

            val coverPage = data.getSerializable("cover") as? ProductPage

            if (coverPage != null) {

                // Do not generate a new set of pages, as they have been supplied with the coverPage.
                cover = coverPage
                pages = data.getSerializable("pages") as ArrayList<ProductPage>
            } else {

                // generate the pages and cover
                val photos = data.getSerializable("photos") as ArrayList<Photo> // photos supplied as the source for all pages.

                // Create clones for all photos that have "count > 1" except the first one in a list.
                val photosArrays: ArrayList<List<Photo>> = arrayListOf()
                for (photo in photos) {
                    val photoClones: ArrayList<Photo> = arrayListOf()
                    for (i in 0 until photo.count) {
                        // A photo with count 3 becomes [photo, clone, clone]. The original
                        // instance fills the first slot, and a count of 0 adds nothing.
                        photoClones.add( if (photo.count > 1 && i > 0) photo.clone() else photo )
                    }
                    photosArrays.add(photoClones)
                }
                val allPhotos: ArrayList<Photo> = ArrayList(photosArrays.flatten())

                // The cover gets a clone of every photo, so its photo instances are separate from
                // those on the pages.
                cover = ProductPage(coverStyle.designs[0], ArrayList(allPhotos.map { it.clone() }))

                // This creates one page per photo, each using the first content design.
                pages = ArrayList(allPhotos.map { photo ->
                    ProductPage(contentStyle.designs[0], arrayListOf(photo))
                })
            }
        }

        // Check if photos need to be downloaded.
        val allPhotos: ArrayList<Photo> = ArrayList(cover.photos)
        allPhotos.addAll(pages.flatMap { it.photos })

        // A photo needs downloading when it has no scaled file name or its scaled file is missing
        // from `filesDir`.
        val photosToDownload = allPhotos.filter {
            if (it.scaledFileName != null) {
                val scaledFile = File(context.filesDir, it.scaledFileName!!)
                !scaledFile.exists()
            } else {
                true
            }
        }

        // When nothing needs downloading, readiness is reported straight away without starting a
        // download.
        if (photosToDownload.isEmpty()) {
            _photosDownloaded.value = true
        } else {
            downloadPhotos(ArrayList(photosToDownload))
        }
    }

    /**
     * Begins the asynchronous download process.
     */
    private fun downloadPhotos(photos: ArrayList<Photo>) {

        val downloader = PhotosDownloader(context, viewModelScope)
        downloader.downloadPhotos(photos, object : PhotosDownloader.Listener {
            override fun downloadError() {
                _photosDownloaded.value = false
            }

            override fun downloadFinished() {
                // finalize the orientation for all pages.
                for (page in pages) {
                    // Every page must hold at least one photo. Only the first photo decides the
                    // page orientation.
                    val photo = page.photos[0]
                    getPhotoSize(photo)?.let { size ->
                        photo.orientation = CropOrientation.fromSize(Size(size.width, size.height))
                    }
                    if (contentStyle is PhotoBookContentA4Page) {
                        // If the size could not be read and no orientation was set before, this
                        // `!!` throws. Only A4 pages get a design per orientation; other styles
                        // keep their current design.
                        page.design = when (photo.orientation!!) {
                            CropOrientation.LANDSCAPE -> PhotoBookConstants.photoBookA4LandscapePageDesigns[0]
                            CropOrientation.PORTRAIT -> PhotoBookConstants.photoBookA4PortraitPageDesigns[0]
                            CropOrientation.SQUARE -> PhotoBookConstants.photoBookA4SquarePageDesigns[0]
                        }
                    }
                }
                _photosDownloaded.value = true
            }

            override fun progressUpdate(progress: Int) {
            }
        })
    }


    private fun getPhotoSize(photo: Photo): Size? {
        val originalFileName = photo.originalFileName ?: return null
        val originalFile = File(context.filesDir, originalFileName)

        val scaledFileName = photo.scaledFileName ?: return null
        val scaledFile = File(context.filesDir, scaledFileName)

        // Prefers the scaled file and falls back to the original. Both file names must be set, or
        // no size is returned.
        val sourceFile = if (scaledFile.exists()) scaledFile else originalFile
        return ImageUtils.getSizeForBitmapAtPath(sourceFile.path)
    }

    fun updateCover(photos: List<Photo>) {
        cover.photos = ArrayList(photos)
        // `photos` must not be empty. A missing title becomes an empty string.
        cover.title = photos[0].title ?: ""
    }

    fun updatePages(photos: List<Photo>) {
        // Photo i replaces the photos of page i. Extra photos beyond the page count throw, and
        // pages beyond the list stay unchanged.
        photos.forEachIndexed { index, photo ->
            pages[index].photos = arrayListOf(photo )
        }
    }

    fun storeUnfinishedProduct() {
        // Only a book that does not come from the cart is saved as unfinished.
        if (cartItem == null) {
            SharedPreferencesManager(context).unfinishedProduct = (
                CartItem(
                    -1,
                    productContext,
                    cover,
                    pages
                )
            )
        }
    }

    /**
     * The final step in the wizards process, adds the paged book to the cart.
     */
    fun addProductToCart() {
        // The unfinished draft is cleared first, so the product in the cart replaces it.
        SharedPreferencesManager(context).unfinishedProduct = null
        cartItem = SharedPreferencesManager(context).addPagedProductToCart(productContext, cover, pages)
    }

    /**
     * Updates the existing cart-item with the current productContext, cover and pages.
     */
    fun updateCartProduct() {
        // Does nothing for a book that was never added to the cart.
        if (cartItem != null) {
            cartItem!!.productContext = productContext
            cartItem!!.cover = cover
            cartItem!!.pages = pages
            SharedPreferencesManager(context).updateCartItem(cartItem!!)
        }
    }


    /**
     * Adjusts all photos so that they have the correct size for the preview-controller and reports
     * success, or the index of the first failing cover photo or page, to the completion handler.
     */
    fun preparePhotos(completion: (Boolean, Int?) -> Unit) {
        // Numbers photos consecutively, cover first. With 2 cover photos and 3 single-photo pages,
        // the cover gets 0–1 and the pages get 2–4.
        var photoIndex = 0
        cover.photos.forEach {
            it.index = photoIndex
            photoIndex++
        }
        pages.forEach {
            it.photos.forEach { photo ->
                photo.index = photoIndex
                photoIndex++
            }
        }

        photoIndex = 0
        var finishedPhotos = 0
        // Success is reported only when all cover and page photos have finished successfully.
        val photosTotal = cover.photos.size + pages.sumOf { it.photos.size }

        // cover photo handling
        var errorFound = false
        cover.photos.forEachIndexed { index, photo ->
            // The cover keeps every photo, and only the design's slots show: photos past the last
            // slot are prepared at its size.
            val coverMetrics = cover.design.photosMetrics.getOrElse(index) { cover.design.photosMetrics.last() }
            preparePhoto(photo, coverMetrics) {success ->
                if (success) {
                    finishedPhotos++
                    if (finishedPhotos == photosTotal) {
                        completion(true, null)
                    }
                } else if (!errorFound){
                    errorFound = true
                    // Failure is reported at most once, thanks to `errorFound`. After any failure,
                    // `finishedPhotos` can no longer reach `photosTotal`, so success never
                    // follows.
                    completion(false, index)
                }
            }
        }

        // page photo handling
        pages.forEach { productPage ->
            with (productPage.design) {
                val numberOfPhotosOnThisPage = productPage.photos.size
                for (j in 0 until numberOfPhotosOnThisPage) {
                    // A page must not hold more photos than its design has metrics.
                    val pageMetrics = photosMetrics[j]
                    val photo = productPage.photos[j]
                    preparePhoto(photo, pageMetrics) {success ->
                        if (success) {
                            finishedPhotos++
                            if (finishedPhotos == photosTotal) {
                                completion(true, null)
                            }
                        } else if (!errorFound){
                            errorFound = true
                            // For a page photo, the reported index is the page's position, not the
                            // photo's.
                            completion(false, pages.indexOf(productPage))
                        }
                    }
                }
            }
        }
    }

    private fun preparePhoto(photo: Photo, photoMetrics: ContainerMetrics, callback: (Boolean) -> Unit) {

        // The target pixel size is converted from the container's millimetre metrics. A false or
        // null result counts as failure.
        return dispatchBackgroundProcess(
            work = {
                val size = Size(
                    ProductContext.mmToPx(photoMetrics.width),
                    ProductContext.mmToPx(photoMetrics.height),
                )
                ImageUtils.preparePhoto(context, productContext.productId, photo, size)
            },
            post = {
                callback(it == true)
            })
    }

    /**
     * Numbers all photos of the book in one sequence, the cover's first and then each page's in
     * page order, as the cart conversion sorts them.
     */
    fun mergeTotalPhotos() {
        (cover.photos + pages.flatMap { it.photos }).forEachIndexed { index, photo -> photo.index = index }
    }
}
