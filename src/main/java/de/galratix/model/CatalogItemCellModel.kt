/*
 * Holds what a catalog list cell shows: a CatalogItemType with display fields, plus the products
 * attached to it.
 */
package de.galratix.model

class CatalogItemCellModel(
    val type: CatalogItemType,
    val id: String,
    val image: String,
    val title: String,
    val subtitle: String?,
    var insteadPrice: Double?,
    var standardPrice: Double?,
    val topSeller: Boolean,
    val label: CatalogItem.Label?
) {

    var products: List<Product> = emptyList()

    var hasXmasTag: Boolean = false

    /**
     * Only material groups have a category title, read from the group's headerText; every other
     * type gives null.
     */
    val categoryTitle: String? get() {
        if (type.type == CatalogItemType.Type.MATERIAL_GROUP){
                return type.materialGroup?.headerText
        }
        return null
    }

    /**
     * True exactly when no products are attached, which includes the time before products is
     * assigned.
     */
    val isSoldOut: Boolean get() {
        return products.isEmpty()
    }
}
