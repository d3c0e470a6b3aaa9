/*
 * Describes one catalog product as Gson deserializes it, with nested material and time types. The
 * JSON key "time" fills productTime, which may be null. SeasonTag lists known season tag strings.
 */
package de.galratix.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ProductItem(
    val id: Int,
    val material: MaterialItem,
    var article: String,
    var name: String,
    val price: ProductPrice,
    @SerializedName("time")
    var productTime: ProductTime?,
    var deliveryGroup: Int,
    val hash: String,
    val seasonTag: String?
) : Serializable {
    class MaterialItem(
        val id: Int,
        var name: String
    ) : Serializable

    class ProductTime(
        var production: Int,
        var delivery: Int
    ) : Serializable

    enum class SeasonTag(val value: String) {
        XMAS("xmas")
    }
}
