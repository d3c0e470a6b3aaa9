/*
 * Holds the editing state for a photo book's page carousel: the book's pages, the page being
 * edited and a working list of that page's photo slots. initData must run first; it fills the
 * lateinit pages and product context from the bundle and picks the page-design catalogue from the
 * product id. Page switches, design changes, photo swaps and added photos act on pagePhotos, which
 * reaches the stored page only through savePagePhotos. Downloads of added photos report their
 * outcome through photosDownloaded, and storeUnfinishedProduct writes the edited pages back into
 * the unfinished book in shared preferences.
 */
package de.galratix.modules.product.studio.photobook

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import de.galratix.common.base.BaseViewModel
import de.galratix.common.util.PhotosDownloader
import de.galratix.model.LMBLandscapePage
import de.galratix.model.LMBSquarePage
import de.galratix.model.Photo
import de.galratix.model.PhotoBookContent21x21Page
import de.galratix.model.PhotoBookContentA4Page
import de.galratix.model.PhotoBookContentStyle
import de.galratix.model.PhotoBookProductID
import de.galratix.model.ProductContext
import de.galratix.model.ProductPage
import de.galratix.repositories.SharedPreferencesManager
import java.io.File

class PhotoBookCarouselViewModel(application: Application) : BaseViewModel(application) {

    lateinit var productContext: ProductContext
    lateinit var pages: ArrayList<ProductPage>
    var currentPageIndex: Int = -1
    lateinit var contentView: PhotoBookContentStyle
    /**
     * Slot that addPhoto fills; it starts at -1, so it must be set to a valid slot index before
     * addPhoto is called.
     */
    var updatingPhotoIndex: Int = -1

    /**
     * One entry per design slot on the current page; null marks an empty slot.
     */
    var pagePhotos: ArrayList<Photo?> = ArrayList()

    private val _photosDownloaded = MutableLiveData<Boolean>()
    val photosDownloaded: LiveData<Boolean>
        get() = _photosDownloaded

    /**
     * Each read and write goes through a fresh SharedPreferencesManager, so the value lives in
     * preferences rather than in this view model.
     */
    var showTutorial: Boolean
        get() = SharedPreferencesManager(context).showDesignTutorial
        set(value) {
            SharedPreferencesManager(context).showDesignTutorial = value
        }

    override fun initData(data: Bundle) {
        super.initData(data)

        pages = data.getSerializable("pages") as ArrayList<ProductPage>
        productContext = data.getSerializable("product_context") as ProductContext
        currentPageIndex = data.getInt("index_photo_context")

        val productId = PhotoBookProductID.fromValue(productContext.productId)
        // Each group of page counts shares one design catalogue, chosen by the page format of the
        // product id.
        when (productId) {
            PhotoBookProductID.PHOTO_BOOK_20CM_24S,
            PhotoBookProductID.PHOTO_BOOK_20CM_48S,
            PhotoBookProductID.PHOTO_BOOK_20CM_36S
            -> this.contentView = PhotoBookContent21x21Page()
            PhotoBookProductID.PHOTO_BOOK_A4_PORTRAIT_24S,
            PhotoBookProductID.PHOTO_BOOK_A4_PORTRAIT_36S,
            PhotoBookProductID.PHOTO_BOOK_A4_PORTRAIT_48S
            -> this.contentView = PhotoBookContentA4Page()
            PhotoBookProductID.LMB_SQUARE_24S,
            PhotoBookProductID.LMB_SQUARE_36S,
            PhotoBookProductID.LMB_SQUARE_48S
            -> this.contentView = LMBSquarePage()
            PhotoBookProductID.LMB_LANDSCAPE_24S,
            PhotoBookProductID.LMB_LANDSCAPE_36S,
            PhotoBookProductID.LMB_LANDSCAPE_48S
            -> this.contentView = LMBLandscapePage()
            else -> {}
        }
    }

    fun pageChanged(index: Int) {
        //save the photos of the previous page before switching
        if (this.pagePhotos.isNotEmpty()) {
            this.savePagePhotos()
        }

        this.currentPageIndex = index
        // Copies the photo list so changes to pagePhotos stay off the stored page until
        // savePagePhotos runs.
        this.pagePhotos = ArrayList(this.pages[index].photos)
    }

    fun selectDesign(pageIndex: Int, designIndex: Int) {
        val page = this.pages[pageIndex]
        page.design = this.contentView.designs[designIndex]

        // Pads with empty slots or truncates so the list length matches the new design: three
        // photos on a two-slot design keep only the first two, while one photo on a three-slot
        // design gains two null slots.
        while (this.pagePhotos.size < page.design.photosMetrics.size) {
            this.pagePhotos.add(null)
        }

        if (this.pagePhotos.size > page.design.photosMetrics.size) {
            this.pagePhotos = ArrayList(this.pagePhotos.subList(0, page.design.photosMetrics.size))
        }

        // Every photo kept under the new design has its edit data and edited file removed.
        this.pagePhotos.forEach {
            it?.let {
                if (it.isEdited) {
                    this.clearPhotoEdition(it)
                }
            }
        }
    }

    fun addPhoto(photo: Photo) {
        // Resetting to null first means observers see a fresh true or false for this download
        // rather than the previous result.
        _photosDownloaded.value = null

        this.downloadPhotos(arrayListOf(photo))
        this.pagePhotos[this.updatingPhotoIndex] = photo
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

    /**
     * Either slot may be empty; both photos lose their edits before trading places.
     */
    fun swapPhotos(firstIndex: Int, secondIndex: Int) {

        val firstPhoto = this.pagePhotos[firstIndex]
        val secondPhoto = this.pagePhotos[secondIndex]

        firstPhoto?.let {
            clearPhotoEdition(it)
        }

        secondPhoto?.let {
            clearPhotoEdition(it)
        }

        pagePhotos[firstIndex] = secondPhoto
        pagePhotos[secondIndex] = firstPhoto
    }

    private fun clearPhotoEdition(photo: Photo) {

        //remove the old edited photo file
        photo.editedFileName?.let {
            // The edited file lives in the app's files directory under the stored name; the result
            // of delete is not checked.
            File(this.context.filesDir, it).delete()
        }

        photo.clearEditionData()
    }

    fun savePagePhotos() {
        // Empty slots are dropped, so [A, null, B] is stored as [A, B] and the gap is not kept.
        pages[currentPageIndex].photos = ArrayList(pagePhotos.filterNotNull())
    }

    /**
     * The content screen stores a new book (cover and pages) as the unfinished product when it
     * opens this screen; that stored book, the same product with as many pages, takes this
     * screen's pages. A book from the cart is not stored as unfinished.
     */
    fun storeUnfinishedProduct() {
        val manager = SharedPreferencesManager(context)
        // Without a stored unfinished book this returns without writing anything; a stored book
        // without a cover is also left unchanged.
        val book = manager.unfinishedProduct ?: return
        if (book.cover != null && book.productContext.productId == productContext.productId && book.pages.size == pages.size) {
            book.pages = pages
            manager.unfinishedProduct = book
        }
    }

}
