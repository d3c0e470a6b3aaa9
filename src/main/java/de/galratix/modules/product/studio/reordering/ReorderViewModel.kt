/*
 * Holds the photo list and product context for reordering, both read from the bundle in initData;
 * movePhoto then edits the list in place.
 */
package de.galratix.modules.product.studio.reordering

import android.app.Application
import android.os.Bundle
import de.galratix.common.base.BaseViewModel
import de.galratix.model.Photo
import de.galratix.model.ProductContext
import java.util.Collections

class ReorderViewModel(
    application: Application
) : BaseViewModel(application) {

    lateinit var photos: ArrayList<Photo>
    lateinit var productContext: ProductContext

    override fun initData(data: Bundle) {
        photos = data.getSerializable("photos") as ArrayList<Photo>
        productContext = data.getSerializable("product_context") as ProductContext
    }

    /**
     * Moves the photo at fromPosition to toPosition by adjacent swaps: [A,B,C,D] from 3 to 1 gives
     * [A,D,B,C].
     */
    fun movePhoto(fromPosition: Int, toPosition: Int) {
        val list = this.photos
        if (fromPosition < toPosition) {
            for (i in fromPosition until toPosition) {
                Collections.swap(list, i, i + 1)
            }
        } else {
            for (i in fromPosition downTo toPosition + 1) {
                Collections.swap(list, i, i - 1)
            }
        }
    }
}
