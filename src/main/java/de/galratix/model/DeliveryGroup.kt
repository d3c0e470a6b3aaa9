/*
 * Products delivered together under one id, with an optional date range.
 */
package de.galratix.model

import java.io.Serializable
import java.util.ArrayList

class DeliveryGroup(
        val id: Int,
        val products: ArrayList<ExternalProduct>,
        val date: DateRange? = null
): Serializable
