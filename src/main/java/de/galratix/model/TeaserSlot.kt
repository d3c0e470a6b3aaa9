/*
 * Enumerates teaser placements, each paired with the string key stored in value. The enum defines
 * no reverse lookup from a key back to a constant, so matching a key means comparing value
 * directly.
 */
package de.galratix.model

enum class TeaserSlot(val value: String) {
    START("app_start"),
    PHOTO_BOX("app_picturesbox"),
    ACRYL("app_acryl_fineart"),
    CANVAS("app_canvas"),
    POSTER("app_poster"),
    SMARTPHONE_CASE("app_smartphonecases"),
    PHOTO_MUG("app_cup"),
    PHOTO_BOOK("app_photobook"),
    COLLAGE("app_collage"),
    CALENDAR("app_calendar"),
    GALLERY_BOX("app_gallerybox"),
    GALLERY_BOX_NATURAL("app_gallerybox_natur"),
    GALLERY_BOX_BROWN("app_gallerybox_brown"),
    GALLERY_BOX_BLACK("app_gallerybox_black"),
    GALLERY_BOX_CREAM_WHITE("app_gallerybox_cream"),
    GALLERY_BOX_WHITE("app_gallerybox_white"),
    PHOTO_PRINTS("app_fotos"),

    /**
     * Glossy and matt print slots come next, followed by advent calendar variants, the photo block
     * and the puzzle. Every key is lowercase and starts with app_.
     */
    PHOTO_PRINTS_GLOSSY("app_fotos_glossy"),
    PHOTO_PRINTS_MATT("app_fotos_matt"),
    ADVENT_CALENDAR("app_adventcalendar"),
    ADVENT_CALENDAR_LINDT_HELLO_EMOTIS("app_adventcalendar_lindt_hello_emotis"),
    ADVENT_CALENDAR_LINDT_LINDOR_MINI("app_adventcalendar_lindt_lindor_mini"),
    ADVENT_CALENDAR_LINDT_LINDOR("app_adventcalendar_lindt_lindor"),
    PHOTO_BLOCK("app_photoblock"),
    PUZZLE_RAVENSBURGER("app_puzzle_ravensburger")

}
