/*
 * Classifies a delivery date against 25 December of the current year: null gives UNDEFINED, a
 * later date gives DELAYED, and any other date gives IN_TIME.
 */
package de.galratix.common.util

import java.util.Calendar
import java.util.Date

object XmasDeliveryCalculator {
  fun calculateXmasDelivery(deliveryDate: Date?): XmasDeliveryStatus {
    if(deliveryDate == null) {
      return XmasDeliveryStatus.UNDEFINED
    }

    // Get the date of Christmas Day of the current year
    val cal = Calendar.getInstance()
    // The time of day stays at now, so a delivery on 25 December counts as DELAYED only if its
    // time is later than the current time.
    cal[Calendar.DAY_OF_MONTH] = 25
    cal[Calendar.MONTH] = Calendar.DECEMBER
    val xmasDate = cal.time
    return if (xmasDate.compareTo(deliveryDate) < 0) {
      XmasDeliveryStatus.DELAYED
    } else {
      XmasDeliveryStatus.IN_TIME
    }
  }

  enum class XmasDeliveryStatus {
    UNDEFINED,
    IN_TIME,
    DELAYED
  }
}
