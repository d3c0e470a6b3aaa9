/*
 * Holds the page list being reordered for a photo book, together with the product context and a
 * content style chosen from the product id. initData must run before anything else reads the
 * lateinit fields, since all three are filled only there from the bundle. swapPages then edits the
 * pages list in place.
 */
package de.galratix.modules.product.studio.reordering

import android.app.Application
import android.os.Bundle
import de.galratix.common.base.BaseViewModel
import de.galratix.model.LMBLandscapePage
import de.galratix.model.LMBSquarePage
import de.galratix.model.PhotoBookContent21x21Page
import de.galratix.model.PhotoBookContentA4Page
import de.galratix.model.PhotoBookContentStyle
import de.galratix.model.PhotoBookProductID
import de.galratix.model.ProductContext
import de.galratix.model.ProductPage
import java.util.Collections

class PageReorderViewModel(application: Application) : BaseViewModel(application) {

    lateinit var productContext: ProductContext
    lateinit var contentStyle: PhotoBookContentStyle
    lateinit var pages: ArrayList<ProductPage>

    override fun initData(data: Bundle) {
        productContext = data.getSerializable("product_context") as ProductContext
        // Each size family maps its three page-count variants to one content style; an id outside
        // these families leaves contentStyle unassigned.
        when (PhotoBookProductID.fromValue(productContext.productId)) {
            PhotoBookProductID.PHOTO_BOOK_20CM_24S,
            PhotoBookProductID.PHOTO_BOOK_20CM_48S,
            PhotoBookProductID.PHOTO_BOOK_20CM_36S -> {
                contentStyle = PhotoBookContent21x21Page()
            }
            PhotoBookProductID.PHOTO_BOOK_A4_PORTRAIT_24S,
            PhotoBookProductID.PHOTO_BOOK_A4_PORTRAIT_36S,
            PhotoBookProductID.PHOTO_BOOK_A4_PORTRAIT_48S -> {
                contentStyle = PhotoBookContentA4Page()
            }
            PhotoBookProductID.LMB_SQUARE_24S,
            PhotoBookProductID.LMB_SQUARE_36S,
            PhotoBookProductID.LMB_SQUARE_48S -> {
                contentStyle = LMBSquarePage()
            }
            PhotoBookProductID.LMB_LANDSCAPE_24S,
            PhotoBookProductID.LMB_LANDSCAPE_36S,
            PhotoBookProductID.LMB_LANDSCAPE_48S -> {
                contentStyle = LMBLandscapePage()
            }
            else -> {}
        }
        pages = data.getSerializable("pages") as ArrayList<ProductPage>
    }

    /**
     * Moves the page at from to index to by adjacent swaps, shifting the pages in between by one:
     * [A,B,C,D] with 0 to 2 gives [B,C,A,D]; equal indices change nothing.
     */
    fun swapPages(from: Int, to: Int) {
        if(from < to) {
            for (i in from until to) {
                Collections.swap(pages, i, i + 1)
            }
        } else {
            for (i in from downTo to + 1) {
                Collections.swap(pages, i, i - 1)
            }
        }
    }
}
