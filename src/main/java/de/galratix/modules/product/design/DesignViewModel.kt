/*
 * Holds the state DesignActivity reads: the product context, the designs built from it, and an
 * optional photo. initData must run before anything else, because designs and productContext are
 * lateinit. applySelectedDesign saves the tapped index as styleId. For some materials it also
 * replaces printPage with a PrintDefinition taken from the matching style. Unknown indexes and
 * other materials leave printPage unchanged.
 */
package de.galratix.modules.product.design

import android.app.Application
import android.os.Bundle
import de.galratix.common.base.BaseViewModel
import de.galratix.model.Bleed
import de.galratix.model.Design
import de.galratix.model.MagnetsProductID
import de.galratix.model.MaterialType
import de.galratix.model.Photo
import de.galratix.model.PhotoBoothMagnetStyle
import de.galratix.model.PhotoBoxStyle
import de.galratix.model.PhotoPrintsDesign
import de.galratix.model.PrintDefinition
import de.galratix.model.ProductContext
import de.galratix.modules.product.design.DesignActivity.Companion.KEY_PHOTO_SELECTED
import de.galratix.modules.product.design.DesignActivity.Companion.KEY_PRODUCT_CONTEXT

class DesignViewModel(application: Application) : BaseViewModel(application) {
    var selectedPhoto: Photo? = null
    lateinit var designs: List<Design>
    lateinit var productContext: ProductContext

    public override fun initData(data: Bundle) {
        // Throws if the bundle has no product context.
        productContext = data.getSerializable(KEY_PRODUCT_CONTEXT) as ProductContext
        designs = Design.build(context, productContext)
        (data.getSerializable(KEY_PHOTO_SELECTED) as? Photo)?.let {
            // Only runs when the bundle holds a Photo; otherwise selectedPhoto stays null, and
            // DesignActivity then goes to the photo picker.
            selectedPhoto = it
        }
    }

    fun applySelectedDesign(index: Int) {
        // Saved before any lookup, so styleId changes even when no style matches the index.
        productContext.styleId = index
        when (productContext.material) {
            MaterialType.PHOTOBOX -> {
                PhotoBoxStyle.fromValue(index)?.let {
                    // Photo boxes keep the full page size but take the container size and bleed
                    // from the style.
                    productContext.printPage = PrintDefinition(productContext.fullPageSize, it.imageContainerSize, it.bleed)
                }
            }
            MaterialType.PHOTO_STANDARD_MATT_EXTERN, MaterialType.PHOTO_STANDARD_GLOSSY_EXTERN -> {
                PhotoPrintsDesign.fromValue(index)?.let {
                    // For external prints the container size depends on the page size, and there
                    // is no bleed.
                    productContext.printPage = PrintDefinition(productContext.fullPageSize, it.imageContainerSize(productContext.fullPageSize), Bleed.zero)
                }
            }
            MaterialType.MAGNETS -> {
                // For magnets the choice goes by productId; only photo booth products map the
                // index to a style, and other magnets return without touching printPage.
                MagnetsProductID.fromValue(productContext.productId)?.let {
                    when (it) {
                        MagnetsProductID.PHOTO_BOOTH_SINGLE, MagnetsProductID.PHOTO_BOOTH_3, MagnetsProductID.PHOTO_BOOTH_5 -> {
                            PhotoBoothMagnetStyle.fromValue(index)?.let { style ->
                                productContext.printPage = PrintDefinition(
                                    productContext.fullPageSize,
                                    style.imageContainerSize,
                                    style.bleed
                                )
                            }
                        }
                        else -> return
                    }
                }
            }
            else -> return
        }
    }
}
