/*
 * Holds the product context and photos for a studio screen and turns them into a cart item through
 * SharedPreferencesManager.
 */
package de.galratix.modules.product.studio

import android.app.Application
import de.galratix.common.base.BaseViewModel
import de.galratix.model.CartItem
import de.galratix.model.Photo
import de.galratix.model.ProductContext
import de.galratix.repositories.SharedPreferencesManager

open class StudioViewModel(application: Application) : BaseViewModel(application) {
    lateinit var productContext : ProductContext
    lateinit var photos : ArrayList<Photo>

    /**
     * Clears the stored unfinished product before adding; both lateinit fields must be assigned
     * first, or access throws.
     */
    open fun addProductToCart(): CartItem{
        SharedPreferencesManager(context).unfinishedProduct = null
        return SharedPreferencesManager(context).addProductToCart(productContext, photos)
    }
}
