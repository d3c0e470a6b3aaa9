/*
 * Describes a catalog entry read through Gson, with prices, a topseller flag and a display label.
 * It converts its type string into a CategoryType.
 */
package de.galratix.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CatalogItem(
    val type: String,
    val image: String,
    val title: String,
    val description: String?,
    val insteadPrice: Double?,
    val standardPrice: Double?,
    val topseller: Boolean?,
    val id: String,
    val label: Label
) : Serializable {

    val categoryType: CategoryType get() {
        return CategoryType.fromValue(type)
    }

    /**
     * Maps the JSON keys color, background and text onto the property names used here.
     */
    class Label(
        @SerializedName("color") val textColor: String?,
        @SerializedName("background") val backgroundColor: String?,
        @SerializedName("text") val text: String?
    ) : Serializable

    enum class CategoryType(val value: String) {
        MATERIAL("material"),
        MATERIAL_GROUP("material_group"),
        PRODUCT_GROUP("product_group"),
        CATEGORY("category");

        companion object {
            /**
             * first throws NoSuchElementException when no value matches, so categoryType throws
             * for an unknown type string such as product.
             */
            fun fromValue(value: String): CategoryType {
                return values().first(){ it.value == value }
            }
        }
    }

}
