/*
 * Serializable upload product with quantities, pages and a flag marking whether its pages need
 * expanding before upload.
 */
package de.galratix.model

import java.io.Serializable

class UploadProduct(
        val id: Int,
        val quantity: Int,
        val subQuantity: Int,
        val pages: ArrayList<UploadPage>
) : Serializable {
    var requiresExpansion: Boolean = false

    /**
     * Takes pages before subQuantity, unlike the primary constructor. This is the only constructor
     * that can set requiresExpansion.
     */
    constructor(
            id: Int,
            quantity: Int,
            pages: ArrayList<UploadPage>,
            subQuantity: Int = 1,
            requiresExpansion: Boolean = false
    ) : this(id, quantity, subQuantity, pages) {
        this.requiresExpansion = requiresExpansion
    }
}
