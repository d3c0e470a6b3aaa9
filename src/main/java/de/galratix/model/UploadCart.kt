/*
 * Holds the products and optional voucher for an upload. expandedUploadCart turns pages with a
 * quantity above one into separate single pages, but only for products flagged as needing it. It
 * returns a new cart and leaves this one unchanged.
 */
package de.galratix.model

import java.io.Serializable

class UploadCart(
        val products: ArrayList<UploadProduct>,
        var voucher: InternalVoucher?
) : Serializable {
    /**
     * Example: pages with quantities 2 and 1 become pages numbered 1, 2 and 3. Copies share the
     * source page's style and containers objects. New pages keep quantity 1 from the secondary
     * constructor.
     */
    fun expandedUploadCart(): UploadCart {
        val expandedProducts = products.map { uploadProduct ->
            if (uploadProduct.requiresExpansion) {
                // Pages are numbered consecutively across the whole expanded product
                val expandedPages = ArrayList<UploadPage>()
                uploadProduct.pages.forEach { uploadPage ->
                    if (uploadPage.quantity > 1) {
                        (1..uploadPage.quantity).forEach { _ ->
                            val newUploadPage = UploadPage(expandedPages.size + 1, uploadPage.style, uploadPage.containers)
                            newUploadPage.type = uploadPage.type
                            newUploadPage.bleed = uploadPage.bleed
                            newUploadPage.width = uploadPage.width
                            newUploadPage.height = uploadPage.height
                            expandedPages += newUploadPage
                        }
                    } else {
                        val newUploadPage = UploadPage(expandedPages.size + 1, uploadPage.style, uploadPage.containers)
                        newUploadPage.type = uploadPage.type
                        newUploadPage.bleed = uploadPage.bleed
                        newUploadPage.width = uploadPage.width
                        newUploadPage.height = uploadPage.height
                        expandedPages += newUploadPage
                    }
                }
                // The primary constructor leaves requiresExpansion false, so expanding the result
                // again changes nothing.
                UploadProduct(
                        uploadProduct.id,
                        uploadProduct.quantity,
                        uploadProduct.subQuantity,
                        expandedPages
                )
            } else {
                // Unflagged products are reused as the same instances, and the voucher is carried
                // over by reference.
                return@map uploadProduct
            }
        }
        return UploadCart(ArrayList(expandedProducts), voucher)
    }
}
