/*
 * Pairs a screen name with a product name for tracking.
 */
package de.galratix.model

import java.io.Serializable

class ProductScreenTracking(val screenName: String, val productName: String) : Serializable
