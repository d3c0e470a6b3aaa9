/*
 * Checks the picker's Facebook, Instagram and Dropbox sources against ShopServer, which is started
 * before each test and stopped after it. One device photo and the storage permission mean the
 * Camera album is always listed. Each test taps a source button and completes its login, through a
 * Facebook access token or a WebView redirect for the other two. It then waits until the list
 * shows only that source's albums, selects photos through an album screen and checks the
 * per-source count. Finally it logs out, expecting the list to fall back to Camera alone and the
 * stored token to be cleared.
 */
package de.galratix.modules.photo.picker

import android.Manifest
import android.app.Activity
import android.app.Application
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.AccessToken
import de.galratix.AppDriver
import de.galratix.R
import de.galratix.model.MaterialType
import de.galratix.model.PhotoSource
import de.galratix.model.Product
import de.galratix.model.ProductContext
import de.galratix.repositories.SharedPreferencesManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import shopserver.ShopServer

/** Photos from Facebook, Instagram and Dropbox, through the shop server replacement. */
@RunWith(RobolectricTestRunner::class)
class PhotoSourcesTest {

    private val app = AppDriver.app
    /**
     * A getter that builds a new manager on every read, so the assertions see what the picker
     * stored since the last read.
     */
    private val preferences get() = SharedPreferencesManager(app)

    @Before
    fun setUp() {
        AppDriver.putDevicePhotos("Camera" to 1)
        shadowOf(app as Application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        ShopServer.start(app)
    }

    @After
    fun tearDown() = ShopServer.stop()

    /** The picker as product details open it for prints (up to 100 photos). */
    private fun picker() = AppDriver.open(PhotoPickerActivity.createIntent(app, ProductContext.create(
        Product(7982, "10 x 15 cm", MaterialType.PHOTO_STANDARD_MATT_EXTERN.id, null, 0.19, 0.15, "A", 2, 2, 1, null, 152, 102)))) as PhotoPickerActivity

    private fun list(screen: Activity) = screen.findViewById<RecyclerView>(R.id.photoPickerRecyclerView)

    /**
     * The cast fails if the list is showing a different adapter.
     */
    private fun albums(picker: PhotoPickerActivity) = (list(picker).adapter as SourceAlbumsAdapter).currentList

    /** Whether the picker comes to show the albums of the source. */
    private fun shown(picker: PhotoPickerActivity, source: PhotoSource) =
        AppDriver.until { albums(picker).isNotEmpty() && albums(picker).all { it.source == source } }

    /** Opens the album, selects its first photos and goes back to the sources with them. */
    private fun select(picker: PhotoPickerActivity, album: String, count: Int): Int {
        // Clicks the first count photos in the album, then returns the album's size rather than
        // the number selected. Callers assert that size.
        AppDriver.row(list(picker), album).performClick()
        val screen = AppDriver.next(picker)
        assertTrue(AppDriver.until { (list(screen).adapter?.itemCount ?: 0) > 0 })
        repeat(count) { list(screen).findViewHolderForAdapterPosition(it)!!.itemView.performClick() }
        // Read before back is pressed, while the album screen still holds its adapter.
        val shown = list(screen).adapter!!.itemCount
        screen.onBackPressed()
        AppDriver.returnResult(picker, screen)
        return shown
    }

    private fun count(picker: Activity, id: Int) = picker.findViewById<TextView>(id).text.toString()

    private fun logOut(picker: PhotoPickerActivity) {
        picker.findViewById<View>(R.id.logOutButton).performClick()
        // After logout only the device album remains, and the logout button is hidden again.
        assertTrue(AppDriver.until { albums(picker).map { it.name } == listOf("Camera") })
        assertEquals(View.GONE, picker.findViewById<View>(R.id.logOutButton).visibility)
    }

    @Test
    fun facebookLogsInListsAlbumsAndPhotosAndLogsOut() {
        val picker = picker()
        picker.findViewById<View>(R.id.facebookButton).performClick()

        assertTrue(shown(picker, PhotoSource.FACEBOOK))
        // Names and photo counts come from the server's data, in the server's order.
        assertEquals(listOf("Urlaub" to 3, "Familie" to 1), albums(picker).map { it.name to it.photosCount })
        assertEquals(View.VISIBLE, picker.findViewById<View>(R.id.logOutButton).visibility)
        // Urlaub lists 3 photos; 2 of them are selected, and the Facebook count shows 2.
        assertEquals(3, select(picker, "Urlaub", 2))
        assertEquals("2", count(picker, R.id.facebookCountTextView))

        logOut(picker)
        // Logout also clears the Facebook SDK's current token.
        assertNull(AccessToken.getCurrentAccessToken())
    }

    @Test
    fun instagramSignsInOnItsWebPageWithTheCodeForATokenThenListsThePhotosAndLogsOut() {
        val picker = picker()
        picker.findViewById<View>(R.id.instagramButton).performClick()

        val web = picker.findViewById<WebView>(R.id.webview)
        assertEquals(View.VISIBLE, web.visibility)
        // The login page is the authorize path under the configured Instagram API address.
        assertTrue(shadowOf(web).lastLoadedUrl.startsWith(app.getString(R.string.instagram_api_url) + "oauth/authorize/"))
        // a refused login calls back without a code: no token, an error shown
        AppDriver.navigate(web, app.getString(R.string.instagram_callback_url) + "?error=access_denied#_")
        // A refusal shows a toast, waited for with AppDriver.until's bound of 10.
        assertTrue(AppDriver.until(10) { ShadowToast.shownToastCount() > 0 })
        assertEquals("", preferences.instagramAuthToken)

        picker.findViewById<View>(R.id.instagramButton).performClick()
        // A second attempt taps the allow link on the page the server serves.
        AppDriver.tapLink(web, "allow")

        assertTrue(shown(picker, PhotoSource.INSTAGRAM))
        assertTrue(preferences.instagramAuthToken.isNotEmpty())
        assertEquals(listOf("Instagram" to 7), albums(picker).map { it.name to it.photosCount })
        // The album screen shows 6 photos, and 3 are selected.
        assertEquals(6, select(picker, "Instagram", 3))
        assertEquals("3", count(picker, R.id.instagramCountTextView))

        logOut(picker)
        assertEquals("", preferences.instagramAuthToken)
    }

    @Test
    fun dropboxSignsInOnItsWebPageWithATokenThenListsFoldersAndPhotosAndLogsOut() {
        val picker = picker()
        picker.findViewById<View>(R.id.dropboxButton).performClick()

        val web = picker.findViewById<WebView>(R.id.webview)
        assertTrue(shadowOf(web).lastLoadedUrl.startsWith("https://www.dropbox.com/oauth2/authorize?"))
        // Dropbox's page, once the user allows it, sends the browser to the app's redirect address.
        AppDriver.navigate(web, "db-DROPBOX_APP_KEY://2/token#access_token=local-dropbox-token&token_type=bearer&uid=1")

        assertTrue(shown(picker, PhotoSource.DROPBOX))
        // The two entries are the Urlaub folder and the top-level file dropbox_1.jpg.
        assertEquals(2, albums(picker).size)
        assertEquals("local-dropbox-token", preferences.dropboxAuthToken)
        assertEquals(View.GONE, web.visibility)
        val folder = albums(picker).single { it.name == "Urlaub" }
        assertEquals(2, folder.photosCount)
        // The folder's cover is a URI the content resolver can open.
        assertNotNull(app.contentResolver.openInputStream(Uri.parse(folder.cover!!.remoteUrl)))
        // A photo in the top folder is selected right away.
        AppDriver.row(list(picker), "dropbox_1.jpg").performClick()
        // A top-level file is counted on tap with no album screen. The Urlaub pick below raises
        // the count from 1 to 2.
        assertEquals("1", count(picker, R.id.dropboxCountTextView))
        assertEquals(2, select(picker, "Urlaub", 1))
        assertEquals("2", count(picker, R.id.dropboxCountTextView))

        logOut(picker)
        assertEquals("", preferences.dropboxAuthToken)
    }
}
