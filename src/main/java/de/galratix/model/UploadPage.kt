/*
 * Serializable page of an upload, holding its style, containers, optional type, bleed and size,
 * and a copy count. The secondary constructor leaves those optional fields null.
 */
package de.galratix.model

import java.io.Serializable

class UploadPage(
        val number: Int, // Start index is 1
        val style: PageStyle,
        val containers: ArrayList<PageContainer>,
        var type: Int?,
        var bleed: Bleed?,
        var width: Int?,
        var height: Int?
) : Serializable {
    /**
     * Defaults to 1 when the primary constructor is used, since only the secondary one sets it.
     */
    var quantity: Int = 1

    constructor(
            number: Int, // Start index is 1
            style: PageStyle,
            containers: ArrayList<PageContainer>,
            quantity: Int = 1
    ) : this(
            number = number,
            style = style,
            containers = containers,
            type = null,
            bleed = null,
            width = null,
            height = null
    ) {
        this.quantity = quantity
    }
}
