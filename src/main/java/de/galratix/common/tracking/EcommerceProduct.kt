package de.galratix.common.tracking

import de.galratix.model.ExternalPrice

/**
 * One cart line of a purchase: the product from the database, price and quantity from the
 * server's cart.
 */
class EcommerceProduct(
    val article: String,
    val materialId: Int,
    val materialName: String,
    val productId: Int,
    val productName: String,
    val price: ExternalPrice,
    val quantity: Int
)
