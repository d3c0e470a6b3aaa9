/*
 * Holds a serializable catalog category with its title, its headline and the items it contains.
 */
package de.galratix.model

import java.io.Serializable

class CatalogCategory(val id: String,
                      val title: String,
                      val headLine: String,
                      val items: List<CatalogItem>): Serializable
