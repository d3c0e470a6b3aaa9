/*
 * Extends the content contract with metrics for a spine title and a spine width.
 */
package de.galratix.model

interface PhotoBookCoverStyle : PhotoBookContentStyle {
    val spineTitleMetrics: TextMetrics
    val spineWidth: Float
}
