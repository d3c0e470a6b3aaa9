// Stands in for the shop server's data (its product database, teasers, content pages,
// banderoles, vouchers and remote config) and for the photos of the Facebook, Dropbox and
// Instagram accounts the photo picker reads. Used by ShopServer.
package shopserver

import de.galratix.model.AdventCalendarProductID
import de.galratix.model.CalendarProductID
import de.galratix.model.CollageProductID
import de.galratix.model.MagnetsProductID
import de.galratix.model.MaterialType
import de.galratix.model.PhotoBlockID
import de.galratix.model.PhotoBookProductID
import de.galratix.model.PhotoBoxProductID
import de.galratix.model.PhotoMugClassicProductID
import de.galratix.model.PhotoMugEnamelProductID
import de.galratix.model.PhotoMugLoveProductID
import de.galratix.model.PhotoMugMagicProductID
import de.galratix.model.PhotoMugPanoramaProductID
import de.galratix.model.PhotoPrintsProductID
import de.galratix.model.PuzzleProductID
import de.galratix.model.SmallFramedPrintsProductID
import de.galratix.model.SmartphoneCaseProductID
import de.galratix.model.TilesProductID
import java.util.concurrent.ConcurrentHashMap

/** A product as the shop keeps it: page size in mm, prices in euro, times in working days. */
class ShopProduct(
    val id: Int,
    val material: MaterialType,
    val name: String,
    val width: Int,
    val height: Int,
    val regular: Double,
    val special: Double,
    val deliveryGroup: Int,
    val production: Int,
    val delivery: Int,
    val seasonTag: String? = null
) {
    /**
     * Derived on every read, not stored: the article string joins the material's id and this
     * product's id, so a product with id 22001 and a material whose id is M yields "A-M-22001".
     * Two entries that share a product id but differ in material, or the reverse, still get
     * different articles; only a repeat of both ids together would give the same string.
     */
    val article get() = "A-${material.id}-$id"
    /**
     * Also derived on each read: the material's name in lower case, then width x height in mm,
     * then the fixed suffix default. For a material named POSTER and the 300 by 400 entry this
     * gives poster/300x400/default. The display name plays no part, so relabelling a product keeps
     * its design path, while changing its width or height moves it to another path.
     */
    val design get() = "${material.name.lowercase()}/${width}x$height/default"
}

/** percent: share of the subtotal of the matching products; amount: euro off; minimum: order value. */
class ShopVoucher(
    val percent: Double = 0.0,
    val amount: Double = 0.0,
    val minimum: Double = 0.0,
    val materials: Set<MaterialType>? = null,
    val expired: Boolean = false
)

/**
 * A teaser tile for one placement in ShopData.teasers. photo is a key of ShopData.photos, not a
 * file name; every teaser listed there uses a key found in photos, so a new teaser needs a
 * matching photo entry. material and appLink are optional, and no listed teaser sets both: the
 * first app_start tile carries a material, the other two app_start tiles an app link, and all the
 * rest neither.
 */
class ShopTeaser(val photo: String, val material: MaterialType? = null, val appLink: String? = null)

/**
 * The shop's fixed catalogue plus three mutable collections of run state (remoteConfig, withdrawn,
 * supportedTags). Since this is a process-wide object, whatever one caller puts in those
 * collections is seen by every later caller, and nothing in this object clears them; they are
 * concurrent collections, so several server threads may change and read them at once. Every other
 * value is a read-only map or list built once, when the object is first used.
 */
object ShopData {

    // Delivery groups: 1 wall decor, 2 photo prints, 3 gifts, 4 books and calendars, 5 season
    private fun p(id: Int, m: MaterialType, name: String, w: Int, h: Int, regular: Double, special: Double,
                  group: Int, production: Int = 2, delivery: Int = 2, season: String? = null) =
        ShopProduct(id, m, name, w, h, regular, special, group, production, delivery, season)

    /**
     * Each entry goes through p, whose defaults are production 2 and delivery 2. No entry passes
     * delivery, so every product has delivery 2, and only the four advent calendars set a season
     * tag. A sixth argument is production: p(18001, CANVAS, ..., 1, 3) gives delivery group 1,
     * production 3, delivery 2. In every entry special is below regular. width and height are in
     * mm and independent of the label in name, so the 10 x 15 cm photo prints are stored as 152 by
     * 102.
     */
    val products: List<ShopProduct> = listOf(
        p(22001, MaterialType.POSTER, "30 x 40 cm", 300, 400, 12.99, 9.99, 1),
        p(22002, MaterialType.POSTER, "50 x 70 cm", 500, 700, 19.99, 16.99, 1),
        // poster sizes that the app also offers as collages (stored again under COLLAGE)
        p(CollageProductID.COLLAGE_40x40.id, MaterialType.POSTER, "40 x 40 cm", 400, 400, 17.99, 14.99, 1),
        p(CollageProductID.COLLAGE_40x60.id, MaterialType.POSTER, "40 x 60 cm", 400, 600, 19.99, 17.99, 1),
        p(CollageProductID.COLLAGE_60x60.id, MaterialType.POSTER, "60 x 60 cm", 600, 600, 24.99, 21.99, 1),
        p(CollageProductID.COLLAGE_60x80.id, MaterialType.POSTER, "60 x 80 cm", 600, 800, 29.99, 24.99, 1),
        p(23001, MaterialType.POSTER_LAMINATE_MATT, "30 x 40 cm", 300, 400, 16.99, 14.99, 1),
        p(23002, MaterialType.POSTER_LAMINATE_MATT, "50 x 70 cm", 500, 700, 26.99, 22.99, 1),
        p(24001, MaterialType.POSTER_LAMINATE_BRILLIANT, "30 x 40 cm", 300, 400, 16.99, 14.99, 1),
        p(24002, MaterialType.POSTER_LAMINATE_BRILLIANT, "50 x 70 cm", 500, 700, 26.99, 22.99, 1),
        p(18001, MaterialType.CANVAS, "30 x 20 cm", 300, 200, 24.99, 19.99, 1, 3),
        p(18002, MaterialType.CANVAS, "60 x 40 cm", 600, 400, 44.99, 34.99, 1, 3),
        p(6001, MaterialType.ACRYL, "30 x 20 cm", 300, 200, 34.99, 29.99, 1, 4),
        p(6002, MaterialType.ACRYL, "60 x 40 cm", 600, 400, 69.99, 59.99, 1, 4),
        p(76001, MaterialType.GALLERY_BOX_NATURAL, "30 x 20 cm", 300, 200, 39.99, 34.99, 1, 4),
        p(77001, MaterialType.GALLERY_BOX_BROWN, "30 x 20 cm", 300, 200, 39.99, 34.99, 1, 4),
        p(78001, MaterialType.GALLERY_BOX_BLACK, "30 x 20 cm", 300, 200, 39.99, 34.99, 1, 4),
        p(82001, MaterialType.GALLERY_BOX_CREAM_WHITE, "30 x 20 cm", 300, 200, 39.99, 34.99, 1, 4),
        p(195001, MaterialType.GALLERY_BOX_WHITE, "30 x 20 cm", 300, 200, 39.99, 34.99, 1, 4),
        p(PhotoPrintsProductID.PHOTO_PRINT_MATT_001_152x102.id, MaterialType.PHOTO_STANDARD_MATT_EXTERN, "10 x 15 cm", 152, 102, 0.19, 0.15, 2, 1),
        p(PhotoPrintsProductID.PHOTO_PRINT_MATT_001_181x127.id, MaterialType.PHOTO_STANDARD_MATT_EXTERN, "13 x 18 cm", 181, 127, 0.39, 0.35, 2, 1),
        p(PhotoPrintsProductID.PHOTO_PRINT_MATT_001_305x203.id, MaterialType.PHOTO_STANDARD_MATT_EXTERN, "20 x 30 cm", 305, 203, 1.99, 1.79, 2, 1),
        p(PhotoPrintsProductID.PHOTO_PRINT_GLOSSY_001_152x102.id, MaterialType.PHOTO_STANDARD_GLOSSY_EXTERN, "10 x 15 cm", 152, 102, 0.19, 0.15, 2, 1),
        p(PhotoPrintsProductID.PHOTO_PRINT_GLOSSY_001_181x127.id, MaterialType.PHOTO_STANDARD_GLOSSY_EXTERN, "13 x 18 cm", 181, 127, 0.39, 0.35, 2, 1),
        p(PhotoPrintsProductID.PHOTO_PRINT_GLOSSY_001_305x203.id, MaterialType.PHOTO_STANDARD_GLOSSY_EXTERN, "20 x 30 cm", 305, 203, 1.99, 1.79, 2, 1),
        p(PhotoBoxProductID.PHOTO_BOX_100x120x25.id, MaterialType.PHOTOBOX, "25 Bilder", 106, 126, 14.99, 12.99, 2, 2),
        p(PhotoBoxProductID.PHOTO_BOX_100x120x50.id, MaterialType.PHOTOBOX, "50 Bilder", 106, 126, 22.99, 19.99, 2, 2),
        p(PhotoMugClassicProductID.PHOTO_MUG_WHITE.id, MaterialType.PHOTO_MUG, "Klassisch, weiß", 200, 90, 14.99, 12.99, 3),
        p(PhotoMugClassicProductID.PHOTO_MUG_RED.id, MaterialType.PHOTO_MUG, "Klassisch, rot", 200, 90, 16.99, 14.99, 3),
        p(PhotoMugPanoramaProductID.PHOTO_PANORAMA_MUG_WHITE.id, MaterialType.PHOTO_MUG, "Panorama, weiß", 200, 90, 16.99, 14.99, 3),
        p(PhotoMugEnamelProductID.PHOTO_ENAMEL_MUG.id, MaterialType.PHOTO_MUG, "Emaille", 200, 80, 17.99, 15.99, 3),
        p(PhotoMugLoveProductID.PHOTO_LOVE_CLASSIC_MUG.id, MaterialType.PHOTO_MUG, "Love", 200, 90, 16.99, 14.99, 3),
        p(PhotoMugMagicProductID.PHOTO_MAGIC_CLASSIC_MUG.id, MaterialType.PHOTO_MUG, "Zaubertasse", 200, 90, 19.99, 17.99, 3),
        p(61001, MaterialType.CUSHION, "40 x 40 cm", 400, 400, 29.99, 24.99, 3, 3),
        p(PuzzleProductID.PUZZLE_001_493X362.id, MaterialType.PUZZLE_RAVENSBURGER, "500 Teile", 493, 362, 29.99, 26.99, 3, 3),
        p(PuzzleProductID.PUZZLE_001_699X497.id, MaterialType.PUZZLE_RAVENSBURGER, "1000 Teile", 699, 497, 39.99, 34.99, 3, 3),
        p(PuzzleProductID.PUZZLE_001_984X753.id, MaterialType.PUZZLE_RAVENSBURGER, "1500 Teile", 984, 753, 49.99, 44.99, 3, 3),
        p(SmartphoneCaseProductID.SAMSUNG_S9_CASE.id, MaterialType.SMARTPHONE_CASE, "Modell S9", 72, 150, 24.99, 19.99, 3),
        p(SmartphoneCaseProductID.SAMSUNG_S8_CASE.id, MaterialType.SMARTPHONE_CASE, "Modell S8", 71, 150, 24.99, 19.99, 3),
        p(PhotoBlockID.PHOTO_BLOCK_WHI_120x120.id, MaterialType.PHOTOBLOCK, "12 x 12 cm, weiß", 120, 120, 19.99, 17.99, 3, 3),
        p(PhotoBlockID.PHOTO_BLOCK_BLA_150x200.id, MaterialType.PHOTOBLOCK, "15 x 20 cm, schwarz", 150, 200, 29.99, 26.99, 3, 3),
        p(MagnetsProductID.SQUARE_50x50.id, MaterialType.MAGNETS, "9 Magnete 5 x 5 cm", 50, 50, 14.99, 12.99, 3),
        p(MagnetsProductID.SQUARE_75x75.id, MaterialType.MAGNETS, "9 Magnete 7,5 x 7,5 cm", 75, 75, 19.99, 16.99, 3),
        p(MagnetsProductID.SHAPED_HEART.id, MaterialType.MAGNETS, "7 Herzen", 60, 60, 16.99, 14.99, 3),
        p(MagnetsProductID.SHAPED_CIRCLE.id, MaterialType.MAGNETS, "7 Kreise", 60, 60, 16.99, 14.99, 3),
        p(MagnetsProductID.SHAPED_HEXAGON.id, MaterialType.MAGNETS, "7 Sechsecke", 60, 60, 16.99, 14.99, 3),
        p(MagnetsProductID.PHOTO_BOOTH_SINGLE.id, MaterialType.MAGNETS, "1 Fotostreifen", 50, 150, 9.99, 8.99, 3),
        p(MagnetsProductID.PHOTO_BOOTH_3.id, MaterialType.MAGNETS, "3 Fotostreifen", 50, 150, 19.99, 17.99, 3),
        p(MagnetsProductID.PHOTO_BOOTH_5.id, MaterialType.MAGNETS, "5 Fotostreifen", 50, 150, 29.99, 25.99, 3),
        p(45501, MaterialType.MAGNET_COLLAGE, "9 Magnete als Collage", 150, 150, 19.99, 17.99, 3),
        p(TilesProductID.TILES_SS1_200X200.id, MaterialType.PHOTO_TILES, "1 Kachel 20 x 20 cm", 200, 200, 19.99, 17.99, 3),
        p(TilesProductID.TILES_SS3_200X200.id, MaterialType.PHOTO_TILES, "3 Kacheln 20 x 20 cm", 200, 200, 49.99, 44.99, 3),
        p(TilesProductID.TILES_RE3_267X200.id, MaterialType.PHOTO_TILES, "3 Kacheln 26,7 x 20 cm", 267, 200, 59.99, 54.99, 3),
        p(TilesProductID.TILES_HE3_200X173.id, MaterialType.PHOTO_TILES, "3 Sechsecke", 200, 173, 49.99, 44.99, 3),
        p(SmallFramedPrintsProductID.SMALL_PRINT_WHI_200x150.id, MaterialType.SMALL_PRINT_FRAMED, "20 x 15 cm, weiß", 200, 150, 19.99, 16.99, 3),
        p(SmallFramedPrintsProductID.SMALL_PRINT_NAT_280x230.id, MaterialType.SMALL_PRINT_FRAMED, "28 x 23 cm, natur", 280, 230, 24.99, 21.99, 3),
        p(PhotoBookProductID.PHOTO_BOOK_A4_PORTRAIT_24S.id, MaterialType.PHOTOBOOK_HARDCOVER_STANDARD, "A4 Hochformat, 24 Seiten", 210, 297, 34.99, 29.99, 4, 5),
        p(PhotoBookProductID.PHOTO_BOOK_A4_PORTRAIT_36S.id, MaterialType.PHOTOBOOK_HARDCOVER_STANDARD, "A4 Hochformat, 36 Seiten", 210, 297, 42.99, 36.99, 4, 5),
        p(PhotoBookProductID.PHOTO_BOOK_20CM_24S.id, MaterialType.PHOTOBOOK_HARDCOVER_STANDARD, "20 x 20 cm, 24 Seiten", 200, 200, 29.99, 24.99, 4, 5),
        p(PhotoBookProductID.LMB_SQUARE_24S.id, MaterialType.PHOTOBOOK_HARDCOVER_STANDARD, "Quadratisch mit Layouts, 24 Seiten", 210, 210, 32.99, 27.99, 4, 5),
        p(PhotoBookProductID.LMB_LANDSCAPE_24S.id, MaterialType.PHOTOBOOK_HARDCOVER_STANDARD, "Querformat mit Layouts, 24 Seiten", 297, 210, 36.99, 31.99, 4, 5),
        p(CalendarProductID.CALENDAR_A4_LANDSCAPE.id, MaterialType.PHOTO_CALENDAR, "A4 Querformat", 297, 210, 24.99, 19.99, 4, 3),
        p(CalendarProductID.CALENDAR_A4_PORTRAIT.id, MaterialType.PHOTO_CALENDAR, "A4 Hochformat", 210, 297, 24.99, 19.99, 4, 3),
        p(CalendarProductID.CALENDAR_A3_LANDSCAPE.id, MaterialType.PHOTO_CALENDAR, "A3 Querformat", 420, 297, 34.99, 29.99, 4, 3),
        p(CalendarProductID.CALENDAR_A3_PORTRAIT.id, MaterialType.PHOTO_CALENDAR, "A3 Hochformat", 297, 420, 34.99, 29.99, 4, 3),
        p(AdventCalendarProductID.ADVENT_CALENDAR_LINDT_LINDOR_MINI.id, MaterialType.ADVENT_CALENDAR_SCHOKO_S, "Klein, matt", 299, 299, 29.99, 24.99, 5, 3, season = "xmas"),
        p(AdventCalendarProductID.ADVENT_CALENDAR_LINDT_LINDOR_MINI_GLOSSY.id, MaterialType.ADVENT_CALENDAR_SCHOKO_S_GLOSSY, "Klein, glänzend", 299, 299, 31.99, 26.99, 5, 3, season = "xmas"),
        p(AdventCalendarProductID.ADVENT_CALENDAR_LINDT_LINDOR.id, MaterialType.ADVENT_CALENDAR_SCHOKO_L, "Groß, matt", 401, 310, 39.99, 34.99, 5, 3, season = "xmas"),
        p(AdventCalendarProductID.ADVENT_CALENDAR_LINDT_LINDOR_GLOSSY.id, MaterialType.ADVENT_CALENDAR_SCHOKO_L_GLOSSY, "Groß, glänzend", 401, 310, 41.99, 36.99, 5, 3, season = "xmas")
    )

    /** Shipping per delivery group, in euro; free from FREE_SHIPPING_FROM of products. */
    const val SHIPPING = 4.95
    /**
     * Both values are in euro, like the product prices. The two shipping numbers are stated a
     * second time, as fixed text, in the shipping content page, and the threshold a third time in
     * the banderole. Nothing derives that text from these constants, so changing 4.95 or 80.0 here
     * leaves those pages showing the old values until they are edited as well.
     */
    const val FREE_SHIPPING_FROM = 80.0

    /**
     * The map keys are the codes as written, in upper case. Unset ShopVoucher fields stay 0.0,
     * null or false: WELCOME10 has only a percent; SAVE5 takes 5 euro off with a 25 euro minimum
     * order; POSTER20 is limited to the three poster materials, and so also covers the four
     * collage sizes listed above under POSTER; XMAS2019 is marked expired. For example, a 20
     * percent share of a 16.99 poster subtotal would be 3.398 before any rounding.
     */
    val vouchers: Map<String, ShopVoucher> = mapOf(
        "WELCOME10" to ShopVoucher(percent = 10.0),
        "SAVE5" to ShopVoucher(amount = 5.0, minimum = 25.0),
        "POSTER20" to ShopVoucher(percent = 20.0, materials = setOf(
            MaterialType.POSTER, MaterialType.POSTER_LAMINATE_MATT, MaterialType.POSTER_LAMINATE_BRILLIANT)),
        "XMAS2019" to ShopVoucher(amount = 10.0, expired = true)
    )

    /** Remote-config values, empty until a run sets them ("welcome_offer", "cushion_variant"). */
    val remoteConfig: MutableMap<String, String> = ConcurrentHashMap()

    /** Ids of products the shop has taken off its list for now (a run may take some off). */
    val withdrawn: MutableSet<Int> = ConcurrentHashMap.newKeySet<Int>()

    /** Catalogue tags of app versions the shop still serves; any other tag gets HTTP 401. */
    val supportedTags: MutableSet<String> = ConcurrentHashMap.newKeySet<String>().apply { add("android-v1") }

    /**
     * Keyed by placement name; app_start holds three tiles and every other placement holds one.
     * Some placements reuse the same photo: app_start and app_poster both show teaser_poster, and
     * app_start and app_calendar both show teaser_calendar. A placement that is not in this map
     * has no entry, so looking it up with get gives null rather than an empty list.
     */
    val teasers: Map<String, List<ShopTeaser>> = mapOf(
        "app_start" to listOf(
            ShopTeaser("teaser_poster", material = MaterialType.POSTER),
            ShopTeaser("teaser_calendar", appLink = "calendar"),
            ShopTeaser("teaser_mug", appLink = "mug")
        ),
        "app_poster" to listOf(ShopTeaser("teaser_poster")),
        "app_canvas" to listOf(ShopTeaser("teaser_canvas")),
        "app_acryl_fineart" to listOf(ShopTeaser("teaser_acryl")),
        "app_gallerybox" to listOf(ShopTeaser("teaser_gallerybox")),
        "app_collage" to listOf(ShopTeaser("teaser_collage")),
        "app_fotos" to listOf(ShopTeaser("teaser_prints")),
        "app_picturesbox" to listOf(ShopTeaser("teaser_photobox")),
        "app_cup" to listOf(ShopTeaser("teaser_mug")),
        "app_photobook" to listOf(ShopTeaser("teaser_photobook")),
        "app_calendar" to listOf(ShopTeaser("teaser_calendar")),
        "app_adventcalendar" to listOf(ShopTeaser("teaser_advent")),
        "app_smartphonecases" to listOf(ShopTeaser("teaser_case")),
        "app_photoblock" to listOf(ShopTeaser("teaser_photoblock")),
        "app_puzzle_ravensburger" to listOf(ShopTeaser("teaser_puzzle"))
    )

    /**
     * Builds a small HTML page: the title in an h1, then each paragraph in its own p, with no
     * separator between them. page("T", "a", "b") gives <h1>T</h1><p>a</p><p>b</p>, and with no
     * paragraphs only the heading is left. Title and paragraphs are inserted as they are, so
     * markup inside them, like the b and a tags used below, reaches the page unchanged.
     */
    private fun page(title: String, vararg paragraphs: String) =
        "<h1>$title</h1>" + paragraphs.joinToString("") { "<p>$it</p>" }

    /**
     * Content pages by key, each rendered once through page when ShopData is first used, not on
     * every request. The shipping page repeats SHIPPING and FREE_SHIPPING_FROM in German number
     * format (4,95 and 80) as fixed text. The help_center and support_request pages carry inline
     * markup in their paragraphs, which page passes through unchanged.
     */
    val contentPages: Map<String, String> = mapOf(
        "imprint" to page("Impressum", "Galratix GmbH, Musterstraße 1, 12345 Musterstadt",
            "E-Mail: service@shop.example"),
        "general-business-conditions" to page("AGB", "§ 1 Geltungsbereich: Diese Bedingungen gelten für alle Bestellungen in der App.",
            "§ 2 Vertragsschluss: Der Vertrag kommt mit der Bezahlung zustande."),
        "privacy-policy" to page("Datenschutz", "Wir speichern nur die Daten, die für deine Bestellung nötig sind.",
            "Die anonyme Nutzungsanalyse kannst du hier ein- und ausschalten."),
        "customer-information" to page("Kundeninformationen", "Lieferung innerhalb Deutschlands und Österreichs.",
            "Widerrufsrecht: Individuell gestaltete Produkte sind vom Widerruf ausgeschlossen."),
        "shipping" to page("Versandkosten", "Je Lieferung 4,95 €; ab 80 € Warenwert versandkostenfrei."),
        "support_request" to page("Anfrage senden", "Schreib uns an service@shop.example, wir antworten innerhalb von 24 Stunden.",
            "<a href=\"mailto:service@shop.example\">E-Mail schreiben</a>"),
        "support_tickets" to page("Meine Anfragen", "Du hast noch keine Anfragen gestellt."),
        "help_center" to page("Hilfe-Center", "<b>Wie lange dauert die Lieferung?</b> 2 bis 6 Werktage, je nach Produkt.",
            "<b>Welche Fotos eignen sich?</b> Die App warnt dich, wenn die Auflösung nicht reicht.")
    )

    /**
     * A promotional strip: start and end are timestamps with a +0000 offset and backgroundColor is
     * a #RRGGBB colour, all kept as plain strings. Nothing in this class parses or checks them, so
     * a malformed value only shows up where it is read.
     */
    class Banderole(val start: String, val end: String, val backgroundColor: String, val content: String)

    /**
     * A single banderole whose window opened in the past and runs for decades ahead, so it counts
     * as active in any current run. Its text states the free-shipping threshold once more, and it
     * has to be kept in step with FREE_SHIPPING_FROM by hand.
     */
    val banderoles = listOf(
        Banderole("2020-01-01T00:00:00+0000", "2099-12-31T23:59:59+0000", "#E2001A", "Versandkostenfrei ab 80 €")
    )

    /** Sample photos served as /photos/<name>.jpg: name to colour and orientation (landscape?). */
    val photos: Map<String, Pair<Int, Boolean>> = linkedMapOf(
        "facebook_1" to (0x2E86C1 to true), "facebook_2" to (0x28B463 to false),
        "facebook_3" to (0xF1C40F to true), "facebook_4" to (0x8E44AD to true),
        "dropbox_1" to (0xE67E22 to true), "dropbox_2" to (0x16A085 to false), "dropbox_3" to (0xC0392B to true),
        "instagram_1" to (0xD35400 to true), "instagram_2" to (0x1ABC9C to false), "instagram_3" to (0x34495E to true),
        "instagram_4" to (0xF39C12 to true), "instagram_5" to (0x9B59B6 to false), "instagram_6" to (0x7F8C8D to true),
        "teaser_poster" to (0xA93226 to true), "teaser_canvas" to (0x1F618D to true), "teaser_acryl" to (0x117A65 to true),
        "teaser_gallerybox" to (0x6E2C00 to true), "teaser_collage" to (0x4A235A to true), "teaser_prints" to (0x0E6251 to true),
        "teaser_photobox" to (0x7D6608 to true), "teaser_mug" to (0x943126 to true), "teaser_photobook" to (0x1B4F72 to true),
        "teaser_calendar" to (0x145A32 to true), "teaser_advent" to (0x641E16 to true), "teaser_case" to (0x154360 to true),
        "teaser_photoblock" to (0x784212 to true), "teaser_puzzle" to (0x512E5F to true)
    )

    /** Facebook albums of "me": id, name, photo names. */
    val facebookAlbums = listOf(
        Triple("fb_album_1", "Urlaub", listOf("facebook_1", "facebook_2", "facebook_3")),
        Triple("fb_album_2", "Familie", listOf("facebook_4"))
    )

    /** The Dropbox account: folder path to its folders and photo files (no trailing slash; root ""). */
    val dropboxFolders: Map<String, Pair<List<String>, List<String>>> = mapOf(
        "" to (listOf("Urlaub") to listOf("dropbox_1.jpg")),
        "/Urlaub" to (emptyList<String>() to listOf("dropbox_2.jpg", "dropbox_3.jpg"))
    )

    /** The Instagram account's media, newest first: id, type, photo, time (the videos have no photo of their own). */
    val instagramMedia = listOf(
        listOf("ig_6", "IMAGE", "instagram_6", "2024-06-06T10:00:00+0000"),
        listOf("ig_5", "IMAGE", "instagram_5", "2024-05-05T10:00:00+0000"),
        listOf("ig_v", "VIDEO", "instagram_4", "2024-04-20T10:00:00+0000"),
        listOf("ig_4", "IMAGE", "instagram_4", "2024-04-04T10:00:00+0000"),
        listOf("ig_3", "IMAGE", "instagram_3", "2024-03-03T10:00:00+0000"),
        listOf("ig_2", "IMAGE", "instagram_2", "2024-02-02T10:00:00+0000"),
        listOf("ig_1", "IMAGE", "instagram_1", "2024-01-01T10:00:00+0000")
    )
}
