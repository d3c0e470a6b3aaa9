/*
 * Lets the user pick photos from the device library, Facebook, Instagram or Dropbox, and runs in
 * one of two modes. Without a source album it shows source tabs and a two-column album grid, and
 * tapping an album starts a new instance of this activity for that album. With an album it shows a
 * three-column photo grid and hands the selection back through the activity result. The view model
 * holds the selection, the login state and the loaded lists. The activity observes its LiveData,
 * and Instagram and Dropbox sign in through an embedded WebView whose redirects are intercepted.
 */
package de.galratix.modules.photo.picker

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.TypedValue
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.core.view.setPadding
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import de.galratix.R
import de.galratix.common.Navigator
import de.galratix.common.base.BaseActivity
import de.galratix.common.tracking.TrackingScreen
import de.galratix.common.util.KeyboardUtils
import de.galratix.databinding.ActivityPhotoPickerBinding
import de.galratix.model.Photo
import de.galratix.model.PhotoPickerContext
import de.galratix.model.PhotoSelectionLimit
import de.galratix.model.PhotoSource
import de.galratix.model.ProductContext
import de.galratix.model.ProductScreenTracking
import de.galratix.model.Size
import de.galratix.model.SourceAlbum

/**
 * Used both as the entry screen and, for each opened album, as a child started for result. The
 * child returns the updated selection, and the parent either merges it or passes it on.
 */
class PhotoPickerActivity : BaseActivity<ActivityPhotoPickerBinding, PhotoPickerViewModel>() {

    companion object {
        const val KEY_PRODUCT_CONTEXT = "product_context"
        const val KEY_PHOTO_PICKER_CONTEXT = "photo_picker_context"
        /**
         * Request codes telling apart the runtime storage permission, the return from system app
         * settings and the result of a child album screen.
         */
        private const val REQUEST_CODE_READ_PERMISSION = 0
        private const val REQUEST_CODE_GIVE_PERMISSION = 1
        private const val REQUEST_CODE_PHOTOS_SELECTION = 2

        const val KEY_ALBUM = "album"
        const val KEY_SELECTED_PHOTOS = "selected_photos"
        /**
         * Set by a child screen with no product context when the user presses continue, so the
         * parent finishes with the same selection instead of merging it.
         */
        const val KEY_FINISH = "finish"
        const val KEY_DBTOKEN = "dbtoken"

        /**
         * Used when no product is involved: one photo, a zero container size and a zero DPI.
         * Because KEY_PRODUCT_CONTEXT is not put, productContext stays null and continue returns
         * the selection to the caller.
         */
        fun createIntent(context: Context): Intent {
            val photoPickerContext = PhotoPickerContext(
                PhotoSelectionLimit(1),
                Size(0, 0),
                0,
                ProductScreenTracking("Album", "")
            )
            return Intent(context, PhotoPickerActivity::class.java).apply {
                putExtra(KEY_PHOTO_PICKER_CONTEXT, photoPickerContext)
            }
        }

        /**
         * Builds the picker context from the product's photo count, container size and warning
         * DPI, and also passes the product, so continue can open the product screen.
         */
        fun createIntent(context: Context, productContext: ProductContext): Intent {
            val photoPickerContext = PhotoPickerContext(
                productContext.numberOfPhotos,
                productContext.imageContainerSize,
                productContext.qualityWarningDPI,
                ProductScreenTracking("Album", productContext.trackingName)
            )
            return Intent(context, PhotoPickerActivity::class.java).apply {
                putExtra(KEY_PRODUCT_CONTEXT, productContext)
                putExtra(KEY_PHOTO_PICKER_CONTEXT, photoPickerContext)
            }
        }

        /**
         * Starts the album mode: sourceAlbum becomes non-null and the current selection is carried
         * into the child.
         */
        fun createIntent(
            context: Context,
            productContext: ProductContext?,
            photoPickerContext: PhotoPickerContext,
            album: SourceAlbum,
            selectedPhotos: ArrayList<Photo>
        ): Intent {
            return Intent(context, PhotoPickerActivity::class.java).apply {
                putExtra(KEY_PRODUCT_CONTEXT, productContext)
                putExtra(KEY_PHOTO_PICKER_CONTEXT, photoPickerContext)
                putExtra(KEY_ALBUM, album)
                putExtra(KEY_SELECTED_PHOTOS, selectedPhotos)
            }
        }

        /**
         * Same as the album variant, but also forwards a Dropbox token under KEY_DBTOKEN.
         */
        fun createIntent(
            context: Context,
            productContext: ProductContext?,
            photoPickerContext: PhotoPickerContext,
            album: SourceAlbum,
            selectedPhotos: ArrayList<Photo>,
            dbToken: String
        ): Intent {
            return Intent(context, PhotoPickerActivity::class.java).apply {
                putExtra(KEY_PRODUCT_CONTEXT, productContext)
                putExtra(KEY_PHOTO_PICKER_CONTEXT, photoPickerContext)
                putExtra(KEY_ALBUM, album)
                putExtra(KEY_SELECTED_PHOTOS, selectedPhotos)
                putExtra(KEY_DBTOKEN, dbToken)
            }
        }
    }

    /**
     * Stays null until setWebViewClient runs in onCreate, and launchWebView only attaches it when
     * it is set.
     */
    private var webViewClient: WebViewClient? = null
    /**
     * Lateinit: it must be created in onCreate before onActivityResult forwards results to it, or
     * that call throws.
     */
    private lateinit var callbackManager: CallbackManager
    /**
     * Set from the current Facebook access token at start, and then by the login callback and by
     * logout.
     */
    var isFacebookLoggedIn = false


    override val bindingInflater: () -> ActivityPhotoPickerBinding
        get() = { ActivityPhotoPickerBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


            // Shows the progress bar while loading and hides it with INVISIBLE, so the layout does
            // not shift.
            viewModel.loadingData.observe(this, Observer { isVisible ->
                if (isVisible) {
                    binding.progressBar.visibility = View.VISIBLE
                } else {
                    binding.progressBar.visibility = View.INVISIBLE
                }
            })
            // The error is reset to null after the toast, so a later observer does not get the
            // same message again. If the Instagram tab is selected and sign-in has not succeeded,
            // the view falls back to the device source.
            viewModel.loginError.observe(this, Observer { error ->
                if(error != null){
                    Toast.makeText(this, error, Toast.LENGTH_LONG).show()
                    viewModel.loginError.value = null
                    if (binding.instagramButton.isSelected && !viewModel.instagramLoggedIn) {
                        binding.deviceButton.callOnClick()
                    }

                }

            })

            // The safe cast makes this a no-op in photo mode, where the adapter is a
            // PhotosAdapter. The photos observer below likewise only acts in album mode's
            // counterpart.
            viewModel.albums.observe(this, Observer { albums ->
                (binding.photoPickerRecyclerView.adapter as? SourceAlbumsAdapter)?.submitList(albums)
            })
            viewModel.photos.observe(this, Observer { photos ->
                val adapter = (binding.photoPickerRecyclerView.adapter as? PhotosAdapter)
                adapter?.submitList(photos)
                binding.noPhotosTextView.visibility = if (photos.isEmpty()) View.VISIBLE else View.INVISIBLE

                // Marks the first selected photo as the last selected one. indexOfFirst gives -1
                // when that photo is not in this album.
                if (viewModel.selectedPhotos.isNotEmpty()) {
                    adapter?.lastItemSelectedPosition = (
                        photos.indexOfFirst {
                            it.id == viewModel.selectedPhotos[0].id
                        }
                    )
                }
            })

            // Album mode asks for storage access and loads device albums. Photo mode loads the
            // album's photos, and a count of zero shows the empty message right away.
            if (viewModel.sourceAlbum == null) {
                loadDeviceAlbums()
            } else {
                viewModel.loadPhotos()
                if (viewModel.sourceAlbum?.photosCount == 0) {
                    binding.noPhotosTextView.visibility = View.VISIBLE
                }
            }

            callbackManager = CallbackManager.Factory.create()
            // Counts as logged in only with a token that is present and not expired, because a
            // null token makes the comparison false.
            isFacebookLoggedIn = AccessToken.getCurrentAccessToken()?.isExpired == false
            facebookLoginInstance()
            setWebViewClient()
    }


    override fun onResume() {
        super.onResume()
        // Tracked on every resume, so coming back from a child screen or a login is counted again.
        analyticsTracker.trackWorkflowView(viewModel.photoPickerContext.screenTracking.productName, "Bildwahl")
    }

    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        android.R.id.home -> {
            onBackPressed()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    /**
     * A Dropbox token can come back in any result under the "dbtoken" extra and is handed to the
     * view model before the request code is checked.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (data?.getStringExtra("dbtoken") != null) {
            data.getStringExtra("dbtoken")?.let { viewModel.dropboxSignedIn(it) }
        }
        when (requestCode) {
            // Returning from app settings hides the no-permission notice and retries.
            // loadDeviceAlbums checks the permission again and asks for it if it is still missing.
            REQUEST_CODE_GIVE_PERMISSION -> {
                binding.noPermissionLayout.visibility = View.GONE
                loadDeviceAlbums()
            }
            REQUEST_CODE_PHOTOS_SELECTION -> {
                if (resultCode == Activity.RESULT_OK) {
                    // The child's selection replaces this screen's selection as a whole, because
                    // the child got the full list and may have added or removed photos in any
                    // source.
                    val selectedPhotos =
                        (data?.getSerializableExtra(KEY_SELECTED_PHOTOS)) as? ArrayList<Photo>
                    if (selectedPhotos != null) {
                        // The child pressed continue with no product context, so the selection is
                        // passed up and this screen finishes too. This chains up to the first
                        // picker.
                        if (data?.getBooleanExtra(KEY_FINISH, false) == true) {
                            val i = Intent().apply {
                                putExtra(KEY_SELECTED_PHOTOS, selectedPhotos)
                            }
                            setResult(Activity.RESULT_OK, i)
                            finish()
                        } else {
                            viewModel.selectedPhotos.clear()
                            viewModel.selectedPhotos.addAll(selectedPhotos)

                            updateSelectionInfo()
                            binding.photoPickerRecyclerView.adapter?.notifyDataSetChanged()
                        }
                    }
                }
            }
        }
        // Lets the Facebook SDK finish a login started by logInWithReadPermissions, which ends in
        // the callback registered in facebookLoginInstance.
        callbackManager.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)


    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when (requestCode) {
            REQUEST_CODE_READ_PERMISSION -> {
                when {
                    grantResults.isEmpty() -> {
                        // If user interaction was interrupted, this method might be triggered, and grantResults may be empty.
                    }
                    // On grant, the notice is hidden and library albums are shown. On denial, the
                    // notice stays visible and the spinner stops, because no load will follow.
                    grantResults[0] == PackageManager.PERMISSION_GRANTED -> {
                        binding.noPermissionLayout.visibility = View.GONE
                        viewModel.showAlbums(PhotoSource.LIBRARY)
                    }
                    grantResults[0] == PackageManager.PERMISSION_DENIED -> {
                        binding.noPermissionLayout.visibility = View.VISIBLE
                        binding.progressBar.visibility = View.INVISIBLE
                    }
                }
            }
        }
    }

    override fun onBackPressed() {
        // Back first closes an open login WebView. It blanks the page, and if that source is still
        // not signed in it switches back to the device tab.
        if (binding.webview.visibility == View.VISIBLE) {
            binding.webview.visibility = View.GONE

            if (viewModel.selectedPhotoSource == PhotoSource.INSTAGRAM) {
                binding.webview.loadData("<html></html>", "text/html", null)
                if (!viewModel.instagramLoggedIn) {
                binding.deviceButton.callOnClick()

                }
            } else if (viewModel.selectedPhotoSource == PhotoSource.DROPBOX) {
                binding.webview.loadData("<html></html>", "text/html", null)
                if ( !viewModel.dropboxLoggedIn) {
                    binding.deviceButton.callOnClick()
                }
            }
            return
        }


        // In album mode, back is the normal way out, so the current selection is always returned
        // with RESULT_OK for the parent to merge.
        if (viewModel.sourceAlbum != null) {
            val i = Intent().apply { putExtra(KEY_SELECTED_PHOTOS, viewModel.selectedPhotos) }
            setResult(Activity.RESULT_OK, i)
            super.onBackPressed()
            return
        }


        // On the top screen, a non-empty selection would be lost, so the user must confirm before
        // leaving.
        if (viewModel.selectedPhotos.isEmpty()) {
            super.onBackPressed()
        } else {
            AlertDialog.Builder(this)
                .setTitle(R.string.photo_picker_cancel_title)
                .setMessage(R.string.photo_picker_cancel_message)
                .setPositiveButton(R.string.yes) { dialog, _ ->
                    dialog.dismiss()
                    super.onBackPressed()
                }
                .setNegativeButton(R.string.no) { dialog, _ -> dialog.dismiss() }
                .show()
        }
    }

    /**
     * Wires up the toolbar, the source tabs, logout and permission buttons and continue, then
     * picks the grid and adapter for the mode.
     */
    override fun setUpViews() {

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        updateSelectionInfo()
        binding.logOutButton.isVisible = false

        binding.continueButton.setOnClickListener {
            // With no product, the selection goes back to the caller with KEY_FINISH. A child
            // instance sets the same flag, so its parent also finishes in onActivityResult.
            if (viewModel.productContext == null) {
                val i = Intent().apply { putExtra(KEY_SELECTED_PHOTOS, viewModel.selectedPhotos) }
                i.putExtra(KEY_FINISH, true)
                setResult(Activity.RESULT_OK, i)
                finish()
            } else {
                // With a product, the product screen only opens once the view model says enough
                // photos are picked. Otherwise a dialog states the missing number.
                if (viewModel.canUserContinue()) {
                    viewModel.productContext?.let { Navigator.navigateToProductScreen(this, it, viewModel.selectedPhotos) }
                } else {
                    showNotEnoughPhotosSelectedDialog()
                }
            }
        }

        // The device tab is also the fallback that logout and failed logins trigger through
        // callOnClick, which is why it hides the logout button.
        binding.deviceButton.setOnClickListener {
            viewModel.selectedPhotoSource = PhotoSource.LIBRARY
            loadDeviceAlbums()
            updateSourceSelectionIndicator(it)
            binding.logOutButton.visibility = View.GONE
            analyticsTracker.trackScreenView(TrackingScreen.PICKER_LIBRARY)

        }

        binding.facebookButton.setOnClickListener {
            viewModel.selectedPhotoSource = PhotoSource.FACEBOOK
            binding.logOutButton.text = getString(R.string.log_out_facebook)
            // Logging in asks for the user_photos read permission. The result comes through
            // onActivityResult and the callback registered in facebookLoginInstance.
            if (!isFacebookLoggedIn) {
                LoginManager.getInstance().logInWithReadPermissions(this, listOf("user_photos"))

            } else {
                viewModel.showAlbums(PhotoSource.FACEBOOK)
                binding.logOutButton.isVisible = true
            }
            binding.noPermissionLayout.visibility = View.GONE
            updateSourceSelectionIndicator(it)

        }

        binding.instagramButton.setOnClickListener {

            viewModel.selectedPhotoSource = PhotoSource.INSTAGRAM
            binding.logOutButton.text = getString(R.string.log_out_instagram)

            if (viewModel.instagramLoggedIn) {
                viewModel.showAlbums(PhotoSource.INSTAGRAM)
                binding.logOutButton.isVisible = true

            } else {
                // The page is blanked before the authorize URL is loaded, so an old page is not
                // shown. The URL is built from string resources, with the redirect set to the
                // callback URL that shouldOverrideUrlLoading watches for.
                binding.webview.loadData("<html></html>", "text/html", null)
                launchWebView(
                    getString(R.string.instagram_api_url) + "oauth/authorize/?client_id=" + getString(
                        R.string.instagram_client_id
                    ) +
                            "&redirect_uri=" + getString(R.string.instagram_callback_url) + "&scope=user_profile,user_media&response_type=code"
                )
            }
            binding.noPermissionLayout.visibility = View.GONE
            updateSourceSelectionIndicator(it)
        }

        binding.dropboxButton.setOnClickListener {

            viewModel.selectedPhotoSource = PhotoSource.DROPBOX
            binding.logOutButton.text = getString(R.string.log_out_dropbox)

            updateSourceSelectionIndicator(it)
            if (viewModel.dropboxLoggedIn) {

                viewModel.showAlbums(PhotoSource.DROPBOX)
                binding.logOutButton.isVisible = true

            } else {

                binding.logOutButton.visibility = View.GONE
                binding.webview.loadData("<html></html>", "text/html", null)
                // Asks for a token response, so the redirect carries the access token in the URL
                // fragment, which the WebView client reads.
                launchWebView(
                    "https://www.dropbox.com/oauth2/authorize?client_id=DROPBOX_APP_KEY&redirect_uri=db-DROPBOX_APP_KEY://2/token&response_type=token"
                )
            }
            binding.noPermissionLayout.visibility = View.GONE
        }

        binding.givePermissionButton.setOnClickListener {
            startActivityForResult(
                Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", packageName, null)
                ),
                REQUEST_CODE_GIVE_PERMISSION
            )
        }

        // Each source's logout clears its sign-in state and then switches to the device tab. For
        // any other source nothing happens.
        binding.logOutButton.setOnClickListener {
            when (viewModel.selectedPhotoSource) {
                PhotoSource.FACEBOOK -> {
                    LoginManager.getInstance().logOut()
                    isFacebookLoggedIn = false
                    binding.deviceButton.callOnClick()
                }
                PhotoSource.INSTAGRAM -> {
                    viewModel.logOutFromInstagram()
                    binding.deviceButton.callOnClick()
                }
                PhotoSource.DROPBOX -> {
                    viewModel.logOutFromDropbox()
                    binding.deviceButton.callOnClick()
                }
                else -> {

                }
            }
        }

        if (viewModel.sourceAlbum == null) { // Album selection
            binding.sourcesLayout.visibility = View.VISIBLE
            // Album mode: source tabs are visible and albums are shown two per row.
            binding.photoPickerRecyclerView.layoutManager =
                GridLayoutManager(this, 2, RecyclerView.VERTICAL, false)

            binding.photoPickerRecyclerView.adapter = SourceAlbumsAdapter(this, object : SourceAlbumsAdapter.Listener {
                override fun albumSelected(album: SourceAlbum) {
                    // Dropbox entries with a negative count are handled here and never open a
                    // child screen. Only a count of -1 with a cover counts as a photo tap.
                    if (album.source == PhotoSource.DROPBOX && album.photosCount < 0) {
                        // A Dropbox entry with count -1 is a single photo, selected directly via its cover
                        if (album.cover != null && album.source == PhotoSource.DROPBOX && album.photosCount == -1) {
                            album.cover?.let {
                                viewModel.photoTapped(it)
                            }
                            updateSelectionInfo()
                            binding.photoPickerRecyclerView.adapter?.notifyDataSetChanged()
                        }
                    } else {
                        // Opens the album in a new instance of this activity, which sends its
                        // selection back under REQUEST_CODE_PHOTOS_SELECTION.
                        Navigator.startPhotoPickerScreen(
                            this@PhotoPickerActivity, viewModel.productContext,
                            viewModel.photoPickerContext,
                            album,
                            viewModel.selectedPhotos,
                            REQUEST_CODE_PHOTOS_SELECTION
                        )
                    }
                }

                // Gives each album tile the number of its selected photos, taken from the view
                // model.
                override fun getAlbumSelectedPhotos(album: SourceAlbum) = viewModel.getAlbumSelectionCount(album)
            })
        } else { // Photos selection
            // Photo mode: source tabs are hidden, and the grid gets 2dp padding turned to pixels
            // for the screen density, with three photos per row.
            binding.sourcesLayout.visibility = View.GONE
            binding.photoPickerRecyclerView.setPadding(
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, resources.displayMetrics).toInt()
            )
            binding.photoPickerRecyclerView.layoutManager =
                GridLayoutManager(this, 3, RecyclerView.VERTICAL, false)

            binding.photoPickerRecyclerView.adapter = PhotosAdapter(
                this,
                viewModel.singleSelection,
                object : PhotosAdapter.Listener {
                    // The returned number comes from the view model's toggle and goes back to the
                    // adapter. The header and counters are refreshed every time.
                    override fun photoTapped(photo: Photo): Int {
                        val count = viewModel.photoTapped(photo)
                        updateSelectionInfo()

                        return count
                    }

                    override fun addPhoto(photo: Photo): Int {
                        return viewModel.addPhoto(photo).also {
                            updateSelectionInfo()
                        }
                    }

                    override fun getPhotoSelectionCount(photo: Photo) = viewModel.getPhotoSelectionCount(photo)


                }
            )
        }
    }

    /**
     * Registers one callback on the shared LoginManager with this screen's callback manager.
     * Success shows Facebook albums, and cancel or error clears the login flag and falls back to
     * the device tab.
     */
    private fun facebookLoginInstance() {
        LoginManager.getInstance()
            .registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
                override fun onSuccess(loginResult: LoginResult) {
                    System.out.print("Success")
                    isFacebookLoggedIn = true
                    viewModel.showAlbums(PhotoSource.FACEBOOK)
                    binding.logOutButton.isVisible = true

                }

                override fun onCancel() {
                    System.out.print("cancelled")
                    isFacebookLoggedIn = false
                    binding.logOutButton.isVisible = false
                    binding.deviceButton.callOnClick()

                }

                override fun onError(exception: FacebookException) {
                    System.out.print("onError")
                    isFacebookLoggedIn = false
                    binding.logOutButton.isVisible = false
                    binding.deviceButton.callOnClick()

                }
            })
    }

    /**
     * Builds the client that watches the login WebView for each service's redirect. Other
     * navigation is loaded in the same view with the spinner shown.
     */
    private fun setWebViewClient() {
        webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
                if (url != null) {
                    when {
                        viewModel.selectedPhotoSource == PhotoSource.INSTAGRAM -> {
                            // On the Instagram callback, the authorization code is the text after
                            // the first '=' and before any '#'. For example, "...?code=abc#_"
                            // gives "abc", which the view model exchanges to sign in.
                            if (url.startsWith(getString(R.string.instagram_callback_url))) {

                                KeyboardUtils.hideKeyboard(this@PhotoPickerActivity)

                                val splitStringByEquals = url.split("=").toTypedArray()
                                val instagramCode = splitStringByEquals[1].split("#").toTypedArray()[0]

                                viewModel.signInWithInstagram(instagramCode)
                                binding.webview.visibility = View.INVISIBLE
                                binding.logOutButton.visibility = View.VISIBLE
                            }
                        }
                        viewModel.selectedPhotoSource == PhotoSource.DROPBOX -> {

                            // For Dropbox, the token is in the fragment. Removing the redirect
                            // prefix from "...token#access_token=T&token_type=x" leaves
                            // "#access_token=T&token_type=x". Splitting on '&' gives
                            // "#access_token=T" first, and the text after '=' is "T".
                            if (url.contains("db-DROPBOX_APP_KEY://2/token#access_token=")) {

                                binding.webview.visibility = View.GONE
                                binding.webview.loadData("<html></html>", "text/html", null)
                                binding.progressBar.visibility = View.VISIBLE
                                val substring = url.replace("db-DROPBOX_APP_KEY://2/token", "").split('&')

                                if(substring.isEmpty()){
                                    return false
                                }

                                val accessToken = substring[0].substringAfter('=')

                                viewModel.dropboxSignedIn(accessToken)
                                viewModel.showAlbums(PhotoSource.DROPBOX)
                                binding.logOutButton.visibility = View.VISIBLE
                                // Returns false, so the WebView does not load the token redirect
                                // itself. The page was already blanked and hidden above.
                                return false
                            }
                        }
                        else -> {
                        }
                    }
                }

                // Any other URL, or a null one, shows the spinner. Non-null URLs load in this same
                // view, and the true result stops the default handling.
                binding.progressBar.visibility = View.VISIBLE
                if (url != null) {
                    view.loadUrl(url)
                }

                // then it is not handled by default action
                return true
            }

            // Hides the spinner when an Instagram page finishes. For Dropbox it does so only while
            // not signed in, so after the token is taken the spinner is left for album loading.
            override fun onPageFinished(view: WebView?, url: String?) {

                url?.let {
                    when {
                        it.contains("instagram") -> {
                            binding.progressBar.visibility = View.INVISIBLE
                        }
                        it.contains("dropbox") && (!viewModel.dropboxLoggedIn) -> {
                            binding.progressBar.visibility = View.INVISIBLE
                        }
                        else -> {}
                    }
                }
            }

        }
    }

    /**
     * Shows the WebView, attaches the redirect-watching client, clears the cache, and turns on
     * JavaScript and wide viewport for the login pages before loading.
     */
    private fun launchWebView(url: String) {
        val webview = binding.webview
        binding.webview.visibility = View.VISIBLE
        webViewClient?.let { webview.webViewClient = it }
        webview.clearCache(true)
        val webSettings = webview.settings
        webSettings.javaScriptEnabled = true
        webSettings.loadWithOverviewMode = true
        webSettings.useWideViewPort = true
        webview.loadUrl(url)
    }

    /**
     * Refreshes the title and the continue state, then shows one count badge per source. A null or
     * zero count hides the badge with INVISIBLE, so the tab layout keeps its space.
     */
    private fun updateSelectionInfo() {
        binding.titleTextView.text = viewModel.selectionStateTitle
        // Continue stays clickable even when not selected. Its click handler checks
        // canUserContinue again.
        binding.continueButton.isSelected = viewModel.canUserContinue()

        val deviceCount = viewModel.getSourceSelectedPhotosCount(PhotoSource.LIBRARY)
        if (deviceCount != null && deviceCount > 0) {
            binding.deviceCountTextView.text = deviceCount.toString()
            binding.deviceCountTextView.visibility = View.VISIBLE
        } else {
            binding.deviceCountTextView.visibility = View.INVISIBLE
        }

        val facebookCount = viewModel.getSourceSelectedPhotosCount(PhotoSource.FACEBOOK)
        if (facebookCount != null && facebookCount > 0) {
            binding.facebookCountTextView.text = facebookCount.toString()
            binding.facebookCountTextView.visibility = View.VISIBLE
        } else {
            binding.facebookCountTextView.visibility = View.INVISIBLE
        }

        val instagramCount = viewModel.getSourceSelectedPhotosCount(PhotoSource.INSTAGRAM)
        if (instagramCount != null && instagramCount > 0) {
            binding.instagramCountTextView.text = instagramCount.toString()
            binding.instagramCountTextView.visibility = View.VISIBLE
        } else {
            binding.instagramCountTextView.visibility = View.INVISIBLE
        }

        val dropboxCount = viewModel.getSourceSelectedPhotosCount(PhotoSource.DROPBOX)
        if (dropboxCount != null && dropboxCount > 0) {
            binding.dropboxCountTextView.text = dropboxCount.toString()
            binding.dropboxCountTextView.visibility = View.VISIBLE
        } else {
            binding.dropboxCountTextView.visibility = View.INVISIBLE
        }
    }

    /**
     * From Android 6.0 on, reading storage needs a runtime grant, and the answer arrives in
     * onRequestPermissionsResult. Older versions grant it at install, so albums load at once.
     */
    private fun loadDeviceAlbums() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // Android 6.0
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                    REQUEST_CODE_READ_PERMISSION
                )
            } else {
                viewModel.showAlbums(PhotoSource.LIBRARY)
            }
        } else {
            viewModel.showAlbums(PhotoSource.LIBRARY)
        }
    }

    /**
     * Ties the indicator's start and end to the chosen tab's, centering it under that button.
     */
    private fun updateSourceSelectionIndicator(sourceButton: View) {
        val indicatorLayoutParams =
            binding.selectionIndicatorView.layoutParams as ConstraintLayout.LayoutParams
        indicatorLayoutParams.endToEnd = sourceButton.id
        indicatorLayoutParams.startToStart = sourceButton.id

        binding.selectionIndicatorView.layoutParams = indicatorLayoutParams
    }

    /**
     * Builds the plural message from the limit. For a REQUIRED limit of 3, both the quantity and
     * the inserted number are 3. A LIMITED limit uses its minimum instead.
     */
    private fun showNotEnoughPhotosSelectedDialog() {
        val photoLimit = viewModel.photoPickerContext.photoLimit

        val message = when (photoLimit.type) {
            PhotoSelectionLimit.Type.REQUIRED -> resources.getQuantityString(
                R.plurals.photo_picker_photos_missing_required,
                photoLimit.number,
                photoLimit.number
            )

            PhotoSelectionLimit.Type.LIMITED -> resources.getQuantityString(
                R.plurals.photo_picker_photos_missing_limited,
                photoLimit.min,
                photoLimit.min
            )
        }

        AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton(R.string.ok) { dialog, _ -> dialog.dismiss() }
            .show()
    }
}
