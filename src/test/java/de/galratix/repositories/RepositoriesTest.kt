/*
 * Calls the app's repositories directly against the local shop server. It checks products stored
 * in Room against the bundled catalogue, cart prices with vouchers, photo upload through to
 * payment status, error status codes, and Instagram sign-in and media. The repositories answer
 * through callbacks posted to the main looper, so await starts a call and keeps idling that looper
 * until exactly one result has arrived, for up to 10 s. Database and cart work that must leave the
 * test thread goes through inBackground. The server starts before each test, and a test that stops
 * it or changes its tags restores it in a finally block.
 */
package de.galratix.repositories

import android.os.Looper
import com.google.gson.Gson
import de.galratix.R
import de.galratix.model.ExternalCart
import de.galratix.model.InternalCart
import de.galratix.model.InternalProduct
import de.galratix.model.InternalVoucher
import de.galratix.model.MaterialType
import de.galratix.model.PageContainer
import de.galratix.model.PageStyle
import de.galratix.model.PaymentCountry
import de.galratix.model.PaymentSession
import de.galratix.model.ProductCatalog
import de.galratix.model.ProductFilter
import de.galratix.model.Resource
import de.galratix.model.UploadCart
import de.galratix.model.UploadPage
import de.galratix.model.UploadProduct
import de.galratix.repositories.database.DatabaseManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import shopserver.ShopData
import shopserver.ShopServer
import java.io.File
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class RepositoriesTest {

    /**
     * The Robolectric application, passed to every repository call.
     */
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() = ShopServer.start(context)

    /** Runs the call and idles the main looper (where the callbacks arrive) until it answers. */
    private fun <T> await(call: ((T) -> Unit) -> Unit): T {
        // Results go into a list rather than a single variable, so a callback that fires twice
        // makes single() fail.
        val results = mutableListOf<T>()
        call { results += it }
        // The loop ends as soon as one result is in or 10 000 ms have passed. On a timeout the
        // list is empty and single() throws, so the test fails instead of hanging.
        val end = System.currentTimeMillis() + 10_000
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            // Posted callbacks run only when the main looper is idled, and the 5 ms sleep gives
            // the network threads time to post.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return results.single()
    }

    /**
     * Runs work on a new single-thread executor and blocks on get(). Under Robolectric the main
     * thread is the test thread, so this moves the work off it; a failure surfaces as an
     * ExecutionException.
     */
    private fun <T> inBackground(work: () -> T): T = Executors.newSingleThreadExecutor().submit(work).get()

    /**
     * Builds one InternalProduct per id, numbered from "1", all with the same two further values 2
     * and 1. It then calculates the cart on the server and fails unless the status is SUCCESS. For
     * example, calculate(22001, 7347, voucher = "WELCOME10") sends lines "1" and "2" and the
     * voucher WELCOME10.
     */
    private fun calculate(vararg productIds: Int, voucher: String?): ExternalCart {
        val products = productIds.mapIndexed { i, id -> InternalProduct("${i + 1}", id, 2, 1) }
        val cart = InternalCart(ArrayList(products), voucher?.let { InternalVoucher(it) })
        val resource = await<Resource<ExternalCart>> { CartRepository.calculateCart(context, cart, it) }
        assertEquals(Resource.Status.SUCCESS, resource.status)
        return resource.data!!
    }

    @Test
    fun productsOfEveryMaterialGoIntoRoomAndMatchTheCatalogue() {
        val remote = await<Resource<ArrayList<de.galratix.model.ProductItem>>> { ProductsRepository.getRemoteProducts(context, it) }
        assertEquals(Resource.Status.SUCCESS, remote.status)
        // updateProductsDatabase is launched on the IO dispatcher and receives the same scope.
        // await waits for its done callback, which carries the items it kept.
        val scope = CoroutineScope(Dispatchers.IO)
        val kept = await<List<de.galratix.model.ProductItem>> { done ->
            scope.launch { ProductsRepository.updateProductsDatabase(context, remote.data!!, scope, done) }
        }
        // Every remote product must be kept.
        assertEquals(remote.data!!.size, kept.size)
        val stored = inBackground { DatabaseManager.getProducts(context) }
        assertTrue(stored.all { ProductFilter.isValid(it.materialId, it.productId) })
        // every material a studio handles, the collages as copies of poster sizes
        assertEquals(MaterialType.values().map { it.id }.toSet(), stored.map { it.materialId }.toSet())
        assertTrue(stored.filter { it.materialId == MaterialType.COLLAGE.id }.all { it.design!!.endsWith("/collage") })

        // The bundled product_catalog JSON is parsed with Gson and cross-checked against the
        // stored rows. Each material and each material-group member must exist, and each product
        // in a product group must match a row on both product and material id.
        val json = context.resources.openRawResource(R.raw.product_catalog).reader().readText()
        val catalog = Gson().fromJson(json, ProductCatalog::class.java)
        val materialIds = stored.map { it.materialId }.toSet()
        assertTrue(catalog.materials.all { it.materialId in materialIds })
        assertTrue(catalog.materialGroups.flatMap { it.materialsIds }.all { it in materialIds })
        assertTrue(catalog.productGroups.flatMap { it.products }.all { raw -> stored.any { it.productId == raw.productId && it.materialId == raw.materialId } })

        // Three slots are asked for, one of them unknown. The answer must hold the app_start
        // teasers from ShopData plus exactly one more.
        val teasers = await { TeasersRepository.getTeasers(context, listOf("app_start", "app_poster", "no_such_slot"), it) }
        assertEquals(ShopData.teasers.getValue("app_start").size + 1, teasers!!.size)
    }

    @Test
    fun cartIsCalculatedWithValidAndInvalidVouchers() {
        val poster = 22001
        val mug = 7347
        val valid = calculate(poster, mug, voucher = "WELCOME10")
        assertEquals(2, valid.deliveryGroups.size)
        // Each delivery group's date range must begin no later than it ends.
        assertTrue(valid.deliveryGroups.all { it.date!!.begin <= it.date!!.end })
        // The subtotal counts each product twice: 2 × 9.99 + 2 × 12.99 = 45.96. The total then
        // adds 2 × 4.95 and subtracts the 4.6 discount, giving 45.96 + 9.90 − 4.60 = 51.26.
        assertEquals(2 * 9.99 + 2 * 12.99, valid.summary.subtotal, 0.001)
        assertEquals(4.6, valid.summary.discount, 0.001)
        assertEquals(valid.summary.subtotal + 2 * 4.95 - 4.6, valid.summary.total, 0.001)
        assertTrue(valid.voucher!!.validation!!.isValid)

        val invalid = calculate(poster, voucher = "NOT-A-CODE")
        assertFalse(invalid.voucher!!.validation!!.isValid)
        // An unknown code still comes back with the cart, but marked invalid with the validation
        // code 30100 and no discount.
        assertEquals(30100, invalid.voucher!!.validation!!.code)
        assertEquals(0.0, invalid.summary.discount, 0.0)
        // a voucher for posters only, on a cart without posters
        assertEquals(30008, calculate(mug, voucher = "POSTER20").voucher!!.validation!!.code)
    }

    @Test
    fun uploadedPhotosMakeACartThatIsUnpaidUntilThePaymentArrives() {
        calculate(22001, voucher = null)
        // The photo's bytes are fetched from the server's photos path and written into the cache
        // directory, so the upload reads a local file URL.
        val file = File(context.cacheDir, "photo.jpg").apply { writeBytes(URL(context.getString(R.string.server_url) + "photos/facebook_1.jpg").readBytes()) }
        val progress = mutableListOf<Int>()
        // The progress callback collects the percentages reported during the upload, and the last
        // one must be 100.
        val uploaded = await { UploadRepository.uploadPhoto(file.toURI().toURL(), { progress += it }, it) }
        val image = uploaded.data!!
        assertEquals(480, image.width)
        assertEquals(100, progress.last())
        // checkImage must answer true for the key just uploaded and false for a key never
        // uploaded.
        assertEquals(true, await { UploadRepository.checkImage(image.s3Key!!, it) }.data)
        assertEquals(false, await { UploadRepository.checkImage("never-uploaded", it) }.data)

        // The cart holds product 22001 with one page in style image and a single container with
        // the uploaded image. Uploading it yields the payment session used below.
        val page = UploadPage(1, PageStyle("image"), arrayListOf(PageContainer(1, image)))
        val cart = UploadCart(arrayListOf(UploadProduct(22001, 1, 1, arrayListOf(page))), null)
        val session = await { CartRepository.uploadCart(context, cart, it) }.data!!
        val payment = await { PaymentRepository.getPaymentProvider(context, session, it) }
        // The payment data's string form must mention the session id.
        assertTrue(payment.data.toString().contains(session.id))

        assertFalse(await { CartRepository.getCartStatus(context, session, it) }.data!!.isPaid)
        // Marking the session paid on the server must turn the next status call to paid, with an
        // order number set.
        ShopServer.markPaid(session.id)
        val paid = await { CartRepository.getCartStatus(context, session, it) }.data!!
        assertTrue(paid.isPaid)
        assertNotNull(paid.orderNumber)
    }

    @Test
    fun errorsCarryTheHttpCodeOr600WithoutConnection() {
        // With android-v1 removed the server rejects the app, and the error Resource carries 401
        // and a message. The tag is restored in finally so the later tests still see it.
        ShopData.supportedTags.remove("android-v1")
        try {
            val outdated = await<Resource<ArrayList<de.galratix.model.ProductItem>>> { ProductsRepository.getRemoteProducts(context, it) }
            assertEquals(401, outdated.statusCode)
            assertNotNull(outdated.errorMessage)
        } finally {
            ShopData.supportedTags.add("android-v1")
        }

        // With the server stopped, three of the calls must report NO_CONNECTION_STATUS_CODE, while
        // getTeasers must answer null. The server restarts in finally for the next test.
        ShopServer.stop()
        try {
            assertEquals(Resource.NO_CONNECTION_STATUS_CODE, await<Resource<ArrayList<de.galratix.model.ProductItem>>> { ProductsRepository.getRemoteProducts(context, it) }.statusCode)
            val status = await { CartRepository.getCartStatus(context, PaymentSession("any", PaymentCountry.DE), it) }
            assertEquals(Resource.NO_CONNECTION_STATUS_CODE, status.statusCode)
            assertEquals(Resource.NO_CONNECTION_STATUS_CODE, await { UploadRepository.checkImage("any", it) }.statusCode)
            assertNull(await<List<de.galratix.model.RemoteTeaser>?> { TeasersRepository.getTeasers(context, listOf("app_start"), it) })
        } finally {
            ShopServer.start(context)
        }
    }

    @Test
    fun instagramPhotosAfterSignIn() {
        // the code that the login page hands to the callback
        val login = URL(context.getString(R.string.instagram_api_url) + "oauth/authorize/?redirect_uri=" +
            URLEncoder.encode(context.getString(R.string.instagram_callback_url), "UTF-8")).readText()
        // The capture takes everything between code= and the first following #.
        val code = Regex("code=([^#]+)#").find(login)!!.groupValues[1]
        // After a successful exchange the callback must receive null.
        assertNull(await<String?> { InstagramRepository.requestAuthToken(context, code, it) })
        // Two-value callbacks are folded into a Pair so that await can handle them. The first
        // value is the result and the second is the error.
        val last = await<Pair<de.galratix.model.Photo?, String?>> { done -> InstagramRepository.getLastPhoto(context) { p, e -> done(p to e) } }
        assertEquals("ig_6", last.first!!.id)
        val count = await<Pair<Int?, String?>> { done -> InstagramRepository.getUserMediaCount(context) { c, e -> done(c to e) } }
        assertEquals(ShopData.instagramMedia.size, count.first)
        val photos = await<Pair<List<de.galratix.model.Photo>?, String?>> { done ->
            InstagramRepository.getPhotos(context, "", arrayListOf()) { p, e -> done(p to e) }
        }
        // Only media whose second field is IMAGE count as photos.
        assertEquals(ShopData.instagramMedia.count { it[1] == "IMAGE" }, photos.first!!.size)

        // Overwriting the stored token with "expired" must make the next call fail, so the pair's
        // error part is set.
        SharedPreferencesManager(context).instagramAuthToken = "expired"
        assertNotNull(await<Pair<Int?, String?>> { done -> InstagramRepository.getUserMediaCount(context) { c, e -> done(c to e) } }.second)
    }
}
