/*
 * Represents one cart line: a product context, then either a list of photos or a cover plus pages.
 * It also keeps a quantity that starts at one and the time the item was added, both as a Date and
 * as a string.
 */
package de.galratix.model

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class CartItem: Serializable {

    val id: Int
    var productContext: ProductContext
    var photos: List<Photo> = emptyList()
    var pages: List<ProductPage> = emptyList()
    var count = 1
    val dateAdded = Date()
    /**
     * Formatted from its own Date() call rather than from dateAdded, using the default locale.
     */
    val dateAddedString = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date())
    var cover: ProductPage? = null

    /**
     * Photo-based items leave pages empty and cover null.
     */
    constructor(id: Int, productContext: ProductContext, photos: List<Photo>){
        this.id = id
        this.productContext= productContext
        this.photos = photos
    }

    /**
     * Page-based items keep photos empty, and cover may be null.
     */
    constructor(id: Int, productContext: ProductContext, cover: ProductPage?, pages: List<ProductPage>){
        this.id = id
        this.productContext = productContext
        this.cover = cover
        this.pages = pages
    }
}
