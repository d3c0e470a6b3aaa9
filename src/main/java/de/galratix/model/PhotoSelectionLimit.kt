/*
 * Either an exact photo count (REQUIRED) or a min-max range (LIMITED); the constructor used sets
 * type, and unused fields hold -1, so read type first.
 */
package de.galratix.model

import java.io.Serializable

class PhotoSelectionLimit : Serializable {
  val number: Int
  val min: Int
  val max: Int
  val type: Type

  constructor(number: Int) {
    this.number = number
    this.min = -1
    this.max = -1
    type = Type.REQUIRED
  }

  constructor(min: Int, max: Int) {
    this.number = -1
    this.min = min
    this.max = max
    type = Type.LIMITED
  }

  enum class Type {
    REQUIRED,
    LIMITED
  }
}
