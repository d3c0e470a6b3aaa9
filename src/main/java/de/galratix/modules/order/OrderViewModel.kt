/*
 * Holds the list of orders, copied once from SharedPreferencesManager when the view model is
 * created and not reloaded afterwards.
 */
package de.galratix.modules.order

import android.app.Application
import de.galratix.common.base.BaseViewModel
import de.galratix.model.Order
import de.galratix.repositories.SharedPreferencesManager

class OrderViewModel(application: Application) : BaseViewModel(application) {
    var orderItems = arrayListOf<Order>()
    init {
        orderItems.addAll(SharedPreferencesManager(context).orderItems)
    }
}
