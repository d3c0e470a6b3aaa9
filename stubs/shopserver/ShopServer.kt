// Stands in for the shop server the app talks to through Retrofit (products, teasers, content
// pages, banderoles, cart calculation, cart creation and status, payment page, photo upload,
// tokens), and for the outside services that the SDK stand-ins reach through it: remote config,
// the Facebook Graph API, Dropbox and Instagram. A JDK HttpServer on the port of the app setting
// R.string.server_url, in the app's own process; its data is in ShopData.
package shopserver

import android.content.Context
import android.graphics.BitmapFactory
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import de.galratix.R
import de.galratix.model.MaterialType
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.net.URI
import java.net.URLDecoder
import java.net.URLEncoder
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import javax.imageio.ImageIO
import kotlin.math.roundToLong

object ShopServer {

    /** The date format of the app's BaseRepository (DateRange, DeliveryGroup). */
    private const val DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ"

    private class Reply(val code: Int, val type: String, val body: ByteArray)
    private class Upload(val key: String, val name: String, val bytes: ByteArray, val width: Int, val height: Int)
    private class StoredCart(val id: String, val total: Double) {
        @Volatile var orderNumber: String? = null
    }

    private val gson = Gson()
    private var server: HttpServer? = null
    private var executor: ExecutorService? = null
    private var base = ""
    private val photoFiles = ConcurrentHashMap<String, ByteArray>()
    private val uploads = ConcurrentHashMap<String, Upload>()
    private val carts = ConcurrentHashMap<String, StoredCart>()
    private val instagramTokens: MutableSet<String> = ConcurrentHashMap.newKeySet()
    private val instagramCodes: MutableSet<String> = ConcurrentHashMap.newKeySet()
    private val orderCounter = AtomicInteger(1000)

    /** Listens on the port of R.string.server_url; does nothing while it already runs. */
    @Synchronized
    fun start(context: Context) {
        if (server != null) return
        val url = URI(context.getString(R.string.server_url))
        base = url.toString().trimEnd('/') + "/"
        if (photoFiles.isEmpty()) makePhotos()
        val pool = Executors.newCachedThreadPool { Thread(it, "shop-server").apply { isDaemon = true } }
        server = HttpServer.create(InetSocketAddress(url.host, url.port), 0).apply {
            createContext("/") { exchange -> exchange.use { send(it, handle(it)) } }
            this.executor = pool
            start()
        }
        executor = pool
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
        executor = null
    }

    /** For tests only: the shop has received the payment of this cart. */
    fun markPaid(cartId: String) {
        val cart = carts[cartId] ?: throw IllegalArgumentException("Unknown cart $cartId")
        cart.orderNumber = cart.orderNumber ?: "GX-${orderCounter.incrementAndGet()}"
    }

    // ---- routing

    private fun handle(ex: HttpExchange): Reply = try {
        val path = ex.requestURI.rawPath.trim('/').split('/').map { decode(it) }
        val query = form(ex.requestURI.rawQuery)
        val body = ex.requestBody.readBytes()
        val post = ex.requestMethod == "POST" || ex.requestMethod == "PUT"
        when (path[0]) {
            "product" -> when (path.getOrNull(1)) {
                "list" -> productList(query["tag"])
                "definition" -> definition(query["id"])
                else -> notFound()
            }
            "teaser" -> query["slug"]?.let { teasers(it) } ?: error(400, "slug missing")
            "content" -> path.getOrNull(1)?.let { ShopData.contentPages[it] }?.let { json(mapOf("content" to it)) } ?: notFound()
            "banderole" -> json(ShopData.banderoles)
            "cart" -> if (!post) error(405, "Method not allowed") else when (path.getOrNull(1)) {
                "calculate" -> json(calculate(parse(body)))
                "create" -> createCart(parse(body))
                "status" -> cartStatus(parse(body).get("cartId")?.asString)
                else -> notFound()
            }
            "payment" -> when (path.getOrNull(1)) {
                "provider" -> paymentProvider(query)
                "page" -> paymentPage(query)
                else -> notFound()
            }
            "upload" -> upload(ex.requestHeaders.getFirst("Content-Type"), body)
            "check" -> json(mapOf("exists" to uploads.containsKey(path.getOrNull(1))))
            "files" -> uploads[path.getOrNull(1)]?.let { Reply(200, "image/jpeg", it.bytes) } ?: notFound()
            "token" -> json(mapOf("token" to UUID.randomUUID().toString()))
            "remote-config" -> json(HashMap(ShopData.remoteConfig))
            "photos" -> photoFiles[path.getOrNull(1)?.removeSuffix(".jpg")]?.let { Reply(200, "image/jpeg", it) } ?: notFound()
            "graph" -> graph(path.drop(1).filter { it.isNotEmpty() })
            "dropbox" -> dropbox(path.drop(1), query)
            "instagram" -> instagram(path.drop(1), query, if (post) form(String(body)) else emptyMap())
            else -> notFound()
        }
    } catch (e: Exception) {
        error(500, e.toString())
    }

    private fun send(ex: HttpExchange, reply: Reply) {
        ex.responseHeaders.add("Content-Type", reply.type)
        ex.sendResponseHeaders(reply.code, if (reply.body.isEmpty()) -1 else reply.body.size.toLong())
        if (reply.body.isNotEmpty()) ex.responseBody.write(reply.body)
    }

    private fun json(value: Any, code: Int = 200) = Reply(code, "application/json; charset=utf-8", gson.toJson(value).toByteArray())
    private fun html(text: String) = Reply(200, "text/html; charset=utf-8", "<html><body>$text</body></html>".toByteArray())
    private fun error(code: Int, message: String) = json(mapOf("message" to message), code)
    private fun notFound() = error(404, "Not found")
    private fun parse(body: ByteArray): JsonObject = JsonParser.parseString(String(body)).asJsonObject
    private fun decode(s: String) = URLDecoder.decode(s.replace("+", "%2B"), "UTF-8")
    private fun encode(s: String) = URLEncoder.encode(s, "UTF-8")
    private fun escape(s: String) = s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;")
    private fun round2(value: Double) = (value * 100).roundToLong() / 100.0
    private fun photoUrl(name: String) = "${base}photos/$name.jpg"

    private fun form(text: String?): Map<String, String> =
        text.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }

    // ---- products, teasers

    private fun product(id: Int?) = ShopData.products.firstOrNull { it.id == id }

    private fun hash(p: ShopProduct) = "%08x".format(listOf(p.id, p.material, p.name, p.special, p.width, p.height, p.design).hashCode())

    private fun productList(tag: String?): Reply {
        if (tag !in ShopData.supportedTags) return error(401, "This version of the app is no longer supported")
        return json(ShopData.products.filter { it.id !in ShopData.withdrawn }.map { p ->
            mapOf(
                "id" to p.id, "material" to mapOf("id" to p.material.id, "name" to p.material.localizedName),
                "article" to p.article, "name" to p.name, "price" to mapOf("regular" to p.regular, "special" to p.special),
                "time" to mapOf("production" to p.production, "delivery" to p.delivery),
                "deliveryGroup" to p.deliveryGroup, "hash" to hash(p), "seasonTag" to p.seasonTag
            )
        })
    }

    private fun definition(id: String?): Reply {
        val p = product(id?.toIntOrNull()) ?: return notFound()
        return json(mapOf("id" to p.id, "hash" to hash(p),
            "defaultPageType" to mapOf("fullWidth" to p.width, "fullHeight" to p.height, "defaultDesign" to p.design)))
    }

    private fun teasers(slug: String) = json(ShopData.teasers[slug].orEmpty().map { t ->
        mapOf(
            "url" to mapOf("original" to photoUrl(t.photo), "preview" to photoUrl(t.photo)),
            "type" to "image",
            "product" to t.material?.let { m -> mapOf("id" to m.id, "article" to ShopData.products.first { it.material == m }.article) },
            "app_link" to t.appLink
        )
    })

    // ---- cart

    private class Line(val uniqueId: String, val product: ShopProduct, val quantity: Int, val subQuantity: Int) {
        val total get() = product.special * quantity * subQuantity
    }

    private fun dateAfter(workingDays: Int): String {
        val day = Calendar.getInstance()
        var left = workingDays
        while (left > 0) {
            day.add(Calendar.DAY_OF_MONTH, 1)
            if (day.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY && day.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) left--
        }
        return SimpleDateFormat(DATE_FORMAT, Locale.US).format(day.time)
    }

    private fun dates(products: List<ShopProduct>): Map<String, String> {
        val days = products.maxOf { it.production + it.delivery }
        return mapOf("min" to dateAfter(days), "max" to dateAfter(days + 2))
    }

    /** The products of a cart request; those the shop doesn't know go to errors. */
    private fun lines(products: Iterable<JsonElement>, errors: MutableList<Map<String, Any>>): List<Line> =
        products.map { it.asJsonObject }.mapNotNull { item ->
            val id = item.get("id")?.asInt ?: 0
            val quantity = item.get("quantity")?.asInt ?: 0
            val product = product(id)
            when {
                product == null -> { errors += mapOf("id" to id, "message" to "Produkt nicht verfügbar", "code" to 40401); null }
                quantity < 1 -> { errors += mapOf("id" to id, "message" to "Ungültige Menge", "code" to 40001); null }
                else -> Line(item.get("uniqueId")?.asString ?: "0", product, quantity, maxOf(1, item.get("subQuantity")?.asInt ?: 1))
            }
        }

    /** Voucher discount and validation code (null when valid), by the rules in ShopData.vouchers. */
    private fun voucher(code: String, lines: List<Line>): Pair<Double, Int?> {
        val voucher = ShopData.vouchers[code.trim().uppercase()] ?: return 0.0 to 30100
        if (voucher.expired) return 0.0 to 30101
        if (lines.isEmpty()) return 0.0 to 30009
        val matching = lines.filter { voucher.materials == null || it.product.material in voucher.materials }
        if (matching.isEmpty()) return 0.0 to 30008
        val subtotal = lines.sumOf { it.total }
        if (subtotal < voucher.minimum) return 0.0 to 30005
        val discount = matching.sumOf { it.total } * voucher.percent / 100 + voucher.amount
        return round2(minOf(discount, subtotal)) to null
    }

    private fun calculate(cart: JsonObject): Map<String, Any?> {
        val errors = mutableListOf<Map<String, Any>>()
        val lines = lines(cart.getAsJsonArray("products") ?: emptyList(), errors)
        val groups = lines.groupBy { it.product.deliveryGroup }.toSortedMap().map { (group, groupLines) ->
            mapOf("id" to group, "date" to dates(groupLines.map { it.product }), "products" to groupLines.map { line ->
                mapOf(
                    "uniqueId" to (line.uniqueId.toIntOrNull() ?: 0), "id" to line.product.id,
                    "quantity" to line.quantity, "subQuantity" to line.subQuantity,
                    // regular and special: one cart item's price, its sub-quantity included
                    "price" to mapOf("regular" to round2(line.product.regular * line.subQuantity),
                        "special" to round2(line.product.special * line.subQuantity), "total" to round2(line.total)),
                    "date" to dates(listOf(line.product))
                )
            })
        }
        val subtotal = round2(lines.sumOf { it.total })
        val code = cart.getAsJsonObject("voucher")?.get("code")?.asString?.takeIf { it.isNotBlank() }
        val (discount, invalid) = code?.let { voucher(it, lines) } ?: (0.0 to null)
        val shipping = if (lines.isEmpty() || subtotal - discount >= ShopData.FREE_SHIPPING_FROM) 0.0 else round2(ShopData.SHIPPING * groups.size)
        return mapOf(
            "deliveryGroups" to groups,
            "productErrors" to errors.ifEmpty { null },
            "voucher" to code?.let { mapOf("code" to it, "value" to discount, "validation" to mapOf("isValid" to (invalid == null), "code" to invalid)) },
            "summary" to mapOf("special" to subtotal, "shipping" to shipping, "discount" to discount, "total" to round2(subtotal + shipping - discount)),
            "seasonTag" to lines.firstNotNullOfOrNull { it.product.seasonTag }?.let { mapOf("tag" to it) }
        )
    }

    /** Stores an uploaded cart whose products the shop knows and whose images it holds. */
    private fun createCart(cart: JsonObject): Reply {
        val products = cart.getAsJsonArray("products")?.map { it.asJsonObject }.orEmpty()
        if (products.isEmpty()) return error(400, "Der Warenkorb ist leer")
        for (item in products) {
            val id = item.get("id")?.asInt
            product(id) ?: return error(400, "Unbekanntes Produkt $id")
            val images = item.getAsJsonArray("pages")?.flatMap { page ->
                page.asJsonObject.getAsJsonArray("containers")?.mapNotNull { it.asJsonObject.getAsJsonObject("image") }.orEmpty()
            }.orEmpty()
            if (images.isEmpty()) return error(400, "Produkt $id hat keine Bilder")
            val missing = images.map { it.get("s3Key")?.takeUnless { key -> key.isJsonNull }?.asString }.filter { it == null || !uploads.containsKey(it) }
            if (missing.isNotEmpty()) return error(400, "Bild nicht hochgeladen: ${missing.first()}")
        }
        val calculation = calculate(JsonObject().apply {
            add("products", gson.toJsonTree(products.map { mapOf("id" to it.get("id").asInt, "quantity" to it.get("quantity").asInt,
                "subQuantity" to (it.get("subQuantity")?.asInt ?: 1)) }))
            cart.get("voucher")?.takeIf { it.isJsonObject }?.let { add("voucher", it) }
        })
        @Suppress("UNCHECKED_CAST")
        val total = (calculation["summary"] as Map<String, Double>)["total"] ?: 0.0
        val stored = StoredCart("cart-" + UUID.randomUUID().toString().take(8), total)
        carts[stored.id] = stored
        return json(mapOf("id" to stored.id))
    }

    private fun cartStatus(cartId: String?): Reply {
        val cart = carts[cartId] ?: return error(404, "Unbekannter Warenkorb")
        val order = cart.orderNumber
        return json(mapOf(
            "cartId" to cart.id, "isPaid" to (order != null), "orderNumber" to order,
            "anonymousOrderNumber" to order?.let { "GX-****" + it.takeLast(2) },
            "transactionId" to order?.let { "T-" + cart.id }, "email" to order?.let { "kunde@shop.example" }
        ))
    }

    // ---- payment

    private fun paymentProvider(query: Map<String, String>): Reply {
        val cart = carts[query["cartId"]] ?: return error(404, "Unbekannter Warenkorb")
        return json(mapOf("api-endpoint" to "${base}payment/page?cartId=${encode(cart.id)}&locale=${encode(query["locale"].orEmpty())}"))
    }

    /** The provider's page: the amount and the way back to the app (its return_url). */
    private fun paymentPage(query: Map<String, String>): Reply {
        val cart = carts[query["cartId"]] ?: return error(404, "Unbekannter Warenkorb")
        val back = query["return_url"]?.let { "<p><a id=\"return\" href=\"${escape(it)}\">Zurück zur App</a></p>" }.orEmpty()
        return html("<h1>Bezahlung</h1><p>Warenkorb ${escape(cart.id)}: ${"%.2f".format(Locale.GERMANY, cart.total)} €</p>$back")
    }

    // ---- upload

    private fun upload(contentType: String?, body: ByteArray): Reply {
        val boundary = contentType?.substringAfter("boundary=", "")?.trim('"')?.takeIf { it.isNotEmpty() }
            ?: return error(400, "multipart body expected")
        // ISO-8859-1 maps every byte to one char and back
        val file = String(body, Charsets.ISO_8859_1).split("--$boundary").mapNotNull { part ->
            val headerEnd = part.indexOf("\r\n\r\n").takeIf { it >= 0 } ?: return@mapNotNull null
            val name = Regex("filename=\"([^\"]*)\"").find(part.substring(0, headerEnd))?.groupValues?.get(1) ?: return@mapNotNull null
            name to part.substring(headerEnd + 4).removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
        }.firstOrNull() ?: return error(400, "No file")
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(file.second, 0, file.second.size, bounds)
        if (bounds.outWidth <= 0) return error(400, "Kein Bild: ${file.first}")
        val md5 = MessageDigest.getInstance("MD5").digest(file.second).joinToString("") { "%02x".format(it) }
        val stored = Upload("$md5-${file.first}", file.first, file.second, bounds.outWidth, bounds.outHeight)
        uploads[stored.key] = stored
        val url = "${base}files/${encode(stored.key)}"
        return json(mapOf(
            "fileUrl" to url, "s3Key" to stored.key, "photoId" to stored.name, "name" to stored.name,
            "url" to mapOf("original" to url, "preview" to url), "s3key" to mapOf("original" to url, "preview" to url),
            "md5" to md5, "width" to stored.width, "height" to stored.height, "size" to stored.bytes.size,
            "type" to "image/jpeg", "colorprofile" to "sRGB", "token" to UUID.randomUUID().toString(),
            "orientation" to when { stored.width > stored.height -> "landscape"; stored.width < stored.height -> "portrait"; else -> "square" }
        ))
    }

    // ---- photos of the outside services

    private fun makePhotos() {
        System.setProperty("java.awt.headless", "true")
        ShopData.photos.forEach { (name, look) ->
            val (color, landscape) = look
            val image = BufferedImage(if (landscape) 480 else 320, if (landscape) 320 else 480, BufferedImage.TYPE_INT_RGB)
            image.createGraphics().apply { this.color = java.awt.Color(color); fillRect(0, 0, image.width, image.height); dispose() }
            photoFiles[name] = ByteArrayOutputStream().also { ImageIO.write(image, "jpg", it) }.toByteArray()
        }
    }

    /** Facebook Graph API: me/albums, <album>/photos, <photo> and <photo>/picture. */
    private fun graph(path: List<String>): Reply {
        // No access token is read or checked on any Graph path here, while the real Graph API
        // rejects requests that carry no valid access token.
        val albums = ShopData.facebookAlbums
        val photo = path.firstOrNull()?.takeIf { id -> albums.any { id in it.third } }
        return when {
            path == listOf("me", "albums") -> json(mapOf("data" to albums.map { (id, name, photos) ->
                mapOf("id" to id, "name" to name, "count" to photos.size, "cover_photo" to mapOf("id" to photos.first()))
            }))
            path.size == 2 && path[1] == "photos" -> albums.firstOrNull { it.first == path[0] }?.let { album ->
                json(mapOf("data" to album.third.map { mapOf("id" to it, "url" to photoUrl(it)) }))
            }
            photo != null && path.size == 1 -> json(mapOf("id" to photo, "link" to photoUrl(photo)))
            photo != null && path.getOrNull(1) == "picture" -> json(mapOf("data" to mapOf("url" to photoUrl(photo))))
            else -> null
        } ?: json(mapOf("error" to mapOf("message" to "Unsupported get request", "type" to "GraphMethodException", "code" to 100)), 400)
    }

    /** Dropbox: list_folder, temporary_link and the files behind the links. */
    private fun dropbox(path: List<String>, query: Map<String, String>): Reply {
        val notFound = json(mapOf("error_summary" to "path/not_found/"), 409)
        val folder = { p: String -> ShopData.dropboxFolders[p.trimEnd('/')] }
        val file = { p: String -> p.substringAfterLast('/').takeIf { folder(p.substringBeforeLast('/'))?.second?.contains(it) == true } }
        return when (path.firstOrNull()) {
            "list_folder" -> {
                // The real Dropbox API v2 takes list_folder as a POST with a JSON body holding
                // "path" and a Bearer token. This stub reads the path from the query and checks no
                // token. It also marks entries with "type" rather than the real ".tag", and leaves
                // out the "cursor" and "has_more" fields, so it never pages.
                val p = query["path"].orEmpty().trimEnd('/')
                val (folders, files) = folder(p) ?: return notFound
                json(mapOf("entries" to folders.map { mapOf("type" to "folder", "name" to it, "path" to "$p/$it") } +
                    files.map { mapOf("type" to "file", "name" to it, "path" to "$p/$it") }))
            }
            "temporary_link" -> {
                // The real get_temporary_link is likewise a POST with a JSON "path" and a token,
                // and it returns a "metadata" object beside "link". This stub takes the path from
                // the query, checks no token and returns only "link".
                val p = query["path"].orEmpty()
                file(p) ?: return notFound
                json(mapOf("link" to "${base}dropbox/files" + p.split('/').joinToString("/") { encode(it).replace("+", "%20") }))
            }
            "files" -> file("/" + path.drop(1).joinToString("/"))?.let { Reply(200, "image/jpeg", photoFiles.getValue(it.removeSuffix(".jpg"))) } ?: notFound
            else -> notFound()
        }
    }

    /** Instagram: oauth/authorize and oauth/access_token, me, me/media and one medium. */
    private fun instagram(path: List<String>, query: Map<String, String>, form: Map<String, String>): Reply {
        when (path) {
            listOf("oauth", "authorize") -> {
                // The real Instagram authorize endpoint also requires client_id, response_type and
                // scope, and it shows a login and consent page. This stub ignores those parameters
                // and issues a code at once behind a single link.
                val back = query["redirect_uri"] ?: return error(400, "redirect_uri missing")
                val code = UUID.randomUUID().toString().take(12)
                instagramCodes += code
                return html("<h1>Instagram</h1><p><a id=\"allow\" href=\"${escape("$back?code=$code#_")}\">Zulassen</a></p>")
            }
            // The real access_token exchange also requires client_id, client_secret and a
            // redirect_uri that matches the one used to authorize. This stub checks only
            // grant_type and the one-time code.
            listOf("oauth", "access_token") -> {
                // Only a code that the login page above issued, and only once.
                if (form["grant_type"] != "authorization_code" || !instagramCodes.remove(form["code"].orEmpty())) {
                    return json(mapOf("error_type" to "OAuthException", "code" to 400, "error_message" to "Invalid authorization code"), 400)
                }
                val token = "IG" + UUID.randomUUID().toString().replace("-", "")
                instagramTokens += token
                return json(mapOf("access_token" to token, "user_id" to 17841400000001L))
            }
            listOf("callback") -> return html("<p>Angemeldet</p>")
        }
        // Tokens are kept in memory and never expire here, unlike Instagram's short-lived tokens,
        // which expire after about an hour.
        if (query["access_token"] !in instagramTokens) {
            return json(mapOf("error" to mapOf("message" to "Invalid OAuth access token", "type" to "OAuthException", "code" to 190)), 400)
        }
        val fields = query["fields"].orEmpty().split(',').toSet() + "id"
        val media = ShopData.instagramMedia.map { (id, type, photo, time) ->
            mapOf("id" to id, "media_type" to type, "media_url" to photoUrl(photo), "timestamp" to time).filterKeys { it in fields }
        }
        return when {
            path == listOf("me") -> json(mapOf("id" to "17841400000001", "username" to "galratix_local", "media_count" to media.size)
                .filterKeys { it in fields })
            path == listOf("me", "media") -> {
                val start = query["after"]?.toIntOrNull() ?: 0
                val end = minOf(media.size, start + (query["limit"]?.toIntOrNull() ?: 25))
                val next = if (end < media.size) {
                    "${base}instagram/me/media?access_token=${encode(query["access_token"]!!)}&fields=${encode(query["fields"].orEmpty())}&limit=${end - start}&after=$end"
                } else null
                json(mapOf("data" to media.subList(start, end),
                    "paging" to mapOf("cursors" to mapOf("before" to "$start", "after" to "$end"), "next" to next)))
            }
            path.size == 1 -> media.firstOrNull { it["id"] == path[0] }?.let { json(it) }
                ?: json(mapOf("error" to mapOf("message" to "Unsupported get request", "type" to "OAuthException", "code" to 100)), 400)
            else -> notFound()
        }
    }
}
