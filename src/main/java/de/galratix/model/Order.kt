/*
 * Serializable order record whose updatedAt starts equal to createdAt and whose status starts at
 * 0.
 */
package de.galratix.model

import java.io.Serializable
import java.util.Date

class Order (number: String, createdAt: Date) : Serializable {

    var status: Int = 0
    var number: String = number
    var createdAt: Date = createdAt
    var updatedAt: Date? = createdAt

}
