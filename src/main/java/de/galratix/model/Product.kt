/*
 * Describes one product in one material, stored as a Room row and passable as a Serializable
 * object. Instances come either from the primary constructor or from a ProductItem combined with a
 * DefaultProductDefinition. In that second path, names, prices, article and times come from the
 * item, while design and page dimensions come from the definition's default page. fullPageSize
 * wraps width and height in a Size, and the companion holds column-name constants and a price
 * formatter.
 */
package de.galratix.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import java.io.Serializable

/**
 * Rows are keyed by product and material together, so one productId can appear once per material.
 */
@Entity(tableName = "product", primaryKeys = ["id", "materialId"])
class Product(
        @ColumnInfo(name = "id") val productId: Int,
        var productName: String?,
        var materialId: Int,
        var materialName: String?,
        var regularPrice: Double,
        var specialPrice: Double,
        var article: String,
        var deliveryGroup: Int,
        var deliveryTime: Int?,
        var productionTime: Int?,
        var design: String?,
        val width: Int,
        val height: Int) : Serializable {

    /**
     * This is declared outside the constructor, so every new instance starts at 0 and callers set
     * it afterwards.
     */
    var index: Int = 0

    val fullPageSize: Size
        get() = Size(width, height)

    /**
     * A null productTime leaves both deliveryTime and productionTime null instead of failing.
     */
    constructor(productItem: ProductItem, definition: DefaultProductDefinition) : this(
            productItem.id,
            productItem.name,
            productItem.material.id,
            productItem.material.name,
            productItem.price.regular,
            productItem.price.special,
            productItem.article,
            productItem.deliveryGroup,
            productItem.productTime?.delivery,
            productItem.productTime?.production,
            definition.defaultPage.defaultDesign,
            definition.defaultPage.fullWidth,
            definition.defaultPage.fullHeight)

    companion object {
        const val TABLE_NAME = "products"

        const val ID_COLUMN_NAME = "product_id"
        const val NAME_COLUMN_NAME = "product_name"
        const val MATERIAL_ID_COLUMN_NAME = "material_id"
        const val MATERIAL_NAME_COLUMN_NAME = "material_name"
        const val REGULAR_PRICE_COLUMN_NAME = "regular_price"
        const val SPECIAL_PRICE_COLUMN_NAME = "special_price"
        const val ARTICLE_COLUMN_NAME = "article"
        const val DELIVERY_GROUP_COLUMN_NAME = "delivery_group"
        const val DELIVERY_TIME_COLUMN_NAME = "delivery_time"
        const val PRODUCTION_TIME_COLUMN_NAME = "production_time"
        const val DESIGN_COLUMN_NAME = "design"
        const val INDEX_COLUMN_NAME = "index"
        const val HEIGHT_COLUMN_NAME = "height"
        const val WIDTH_COLUMN_NAME = "width"

        // A whole-number price drops its decimals, so 12.0 gives "12 €" and 12.5 gives "12.50 €";
        // String.format uses the default locale, so the separator may be a comma.
        fun formattedPrice(price: Double): String {
            return if (price - price.toInt() == 0.0) {
                String.format("%.0f €", price)
            } else {
                String.format("%.2f €", price)
            }
        }
    }
}
