/*
 * Holds a cart in its external form: delivery groups of products, errors, voucher, price summary
 * and season tag. flatProducts concatenates the products of all groups in group order, and
 * hasXmasTag is false when no season info is present.
 */
package de.galratix.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ExternalCart : Serializable {
    var deliveryGroups = ArrayList<DeliveryGroup>()
    var productErrors: ArrayList<ProductError>? = null
    var voucher: Voucher? = null
    var summary: Summary = Summary(0.0, 0.0, 0.0, 0.0)
    @SerializedName("seasonTag")
    var seasonInfo: SeasonInfo? = null
    fun flatProducts(): List<ExternalProduct> = deliveryGroups.flatMap { it.products }

    val hasXmasTag: Boolean
        get() = seasonInfo?.tag == ProductItem.SeasonTag.XMAS.value
}
