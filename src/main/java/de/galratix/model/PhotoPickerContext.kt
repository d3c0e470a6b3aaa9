/*
 * Bundles a photo picker's selection limit, print size, low-quality DPI value and screen tracking
 * into one Serializable object.
 */
package de.galratix.model

import java.io.Serializable

class PhotoPickerContext(
  val photoLimit: PhotoSelectionLimit,
  val metricPrintSize: Size,
  val lowQualityDPI: Int,
  val screenTracking: ProductScreenTracking
): Serializable
