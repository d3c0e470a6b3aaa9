package de.galratix.common.tracking

import de.galratix.model.Summary
import de.galratix.model.Voucher

/**
 * What a purchase is recorded with (WebPaymentViewModel.makeEcommerceCart).
 */
class EcommerceCart(
    val products: List<EcommerceProduct>,
    val summary: Summary,
    val voucher: Voucher?,
    val currency: String
)
