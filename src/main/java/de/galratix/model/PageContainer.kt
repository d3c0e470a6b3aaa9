/*
 * Holds one page element that is either an image or a text. Each constructor sets its own field,
 * clears the other and fixes type to match.
 */
package de.galratix.model

import java.io.Serializable

class PageContainer : Serializable {

    val id: Int

    val type: PageContainerType

    var image: ImageContainer? = null

    var text: TextContainer? = null

    constructor(id: Int, image: ImageContainer) {
        this.id = id
        this.image = image
        this.text = null
        this.type = PageContainerType.image
    }

    constructor(id: Int, text: TextContainer) {
        this.id = id
        this.text = text
        this.image = null
        this.type = PageContainerType.text
    }
}
