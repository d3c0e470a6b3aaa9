/*
 * Backs a photo picker that browses albums and photos from the device library, Facebook, Instagram
 * and Dropbox, and tracks which photos are picked and how many copies of each. initData must run
 * first, because it sets the lateinit photoPickerContext that the selection rules read. showAlbums
 * either republishes a cached per-source album list or starts that source's loader. Loaders report
 * through the albums, photos and loadingData LiveData, and the background paths do so with
 * postValue. loadPhotos then fetches the photos of sourceAlbum, while photoTapped, addPhoto and
 * canUserContinue check the summed copy counts in selectedPhotos against the PhotoSelectionLimit.
 */
package de.galratix.modules.photo.picker

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.dropbox.core.DbxRequestConfig
import com.dropbox.core.v2.DbxClientV2
import com.facebook.AccessToken
import com.facebook.GraphRequest
import com.facebook.HttpMethod
import com.google.gson.Gson
import de.galratix.R
import de.galratix.common.base.BaseViewModel
import de.galratix.common.util.retrievers.DeviceRetriever
import de.galratix.model.Photo
import de.galratix.model.PhotoPickerContext
import de.galratix.model.PhotoSelectionLimit
import de.galratix.model.PhotoSource
import de.galratix.model.ProductContext
import de.galratix.model.SourceAlbum
import de.galratix.repositories.InstagramRepository
import de.galratix.repositories.SharedPreferencesManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PhotoPickerViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Set only in initData; reading singleSelection, selectionStateTitle or the selection methods
     * before that throws UninitializedPropertyAccessException.
     */
    lateinit var photoPickerContext: PhotoPickerContext
    var productContext: ProductContext? = null
    /**
     * The album loadPhotos works on; for Dropbox its name becomes a root folder path and its id
     * becomes the albumId of every fetched photo.
     */
    var sourceAlbum: SourceAlbum? = null
    var selectedPhotoSource: PhotoSource = PhotoSource.LIBRARY
    /**
     * Each entry carries a copy count, and totals sum those counts rather than the list size, so
     * one photo with count 3 counts as three.
     */
    val selectedPhotos: ArrayList<Photo> = arrayListOf()

    private val dropboxConfig: DbxRequestConfig = DbxRequestConfig.newBuilder("dropbox/PhotoPickerApp").build()
    /**
     * Per-source album caches; showAlbums reuses a non-empty list instead of reloading, and only
     * the logout methods and an expired Facebook token empty them.
     */
    private val deviceAlbums: ArrayList<SourceAlbum> = arrayListOf()
    private val facebookAlbums: ArrayList<SourceAlbum> = arrayListOf()
    private val instagramAlbums: ArrayList<SourceAlbum> = arrayListOf()
    private val dropboxAlbums: ArrayList<SourceAlbum> = arrayListOf()

    private val _albums: MutableLiveData<List<SourceAlbum>> = MutableLiveData()
    val albums: LiveData<List<SourceAlbum>> get() = _albums

    private val _photos: MutableLiveData<List<Photo>> = MutableLiveData()
    val photos: LiveData<List<Photo>> get() = _photos

    val loadingData = MutableLiveData<Boolean>()
    val loginError = MutableLiveData<String>()

    /**
     * A new SharedPreferencesManager is built on every read, so this always returns the currently
     * stored value, including one written by dropboxSignedIn or cleared by logOutFromDropbox.
     */
    private val dropboxToken: String
    get() = SharedPreferencesManager(getApplication<Application>()).dropboxAuthToken

    val instagramLoggedIn: Boolean
    get() = SharedPreferencesManager(getApplication()).instagramAuthToken.isNotEmpty()

    /**
     * logOutFromDropbox stores an empty token, so this reads false afterwards.
     */
    val dropboxLoggedIn: Boolean
    get() = SharedPreferencesManager(getApplication()).dropboxAuthToken.isNotEmpty()

    /**
     * True only for REQUIRED with number 1: REQUIRED 1 gives true, REQUIRED 4 gives false, and
     * LIMITED is always false; photoTapped branches on this.
     */
    val singleSelection: Boolean
        get() = when (photoPickerContext.photoLimit.type) {
            PhotoSelectionLimit.Type.REQUIRED -> photoPickerContext.photoLimit.number == 1
            PhotoSelectionLimit.Type.LIMITED -> false
        }

    /**
     * Example: two selected photos with counts 2 and 1 give 3.
     */
    private val totalSelectedPhotosCount: Int
        get() = selectedPhotos.map { it.count }.sum()

    /**
     * Only the picker context is cast with a plain as, so a missing or wrong value throws here;
     * the other keys fall back to null. A passed Dropbox token is stored at once, and a passed
     * selection replaces the current list only when present.
     */
    override fun initData(data: Bundle) {
        productContext = data.getSerializable("product_context") as? ProductContext
        photoPickerContext = data.getSerializable("photo_picker_context") as PhotoPickerContext
        sourceAlbum = data.getSerializable("album") as? SourceAlbum
        data.getString("dbtoken")?.let { dropboxSignedIn(it) }
        val selectedPhotos = data.getSerializable("selected_photos") as? ArrayList<Photo>
        selectedPhotos?.let {
            this.selectedPhotos.clear()
            this.selectedPhotos.addAll(it)
        }
    }

    /**
     * REQUIRED shows progress against the required number, for example 2 of 5; LIMITED shows only
     * the running total.
     */
    val selectionStateTitle: String get() {
        return when (photoPickerContext.photoLimit.type) {
            PhotoSelectionLimit.Type.REQUIRED -> context.getString(
                R.string.photos_progress,
                totalSelectedPhotosCount,
                photoPickerContext.photoLimit.number
            )
            PhotoSelectionLimit.Type.LIMITED -> context.getString(
                R.string.photos_count,
                totalSelectedPhotosCount
            )
        }
    }

    fun getSourceSelectedPhotosCount(source: PhotoSource) : Int {
        // Sums copy counts of photos from one source, for example for a per-source badge.
        return selectedPhotos.filter { it.source == source }.map { it.count }.sum()
    }

    /**
     * On an empty cache an empty list is posted first, so albums from the previously shown source
     * disappear while the loader runs; sources not listed are ignored.
     */
    fun showAlbums(photoSource: PhotoSource) {
        when (photoSource) {
            PhotoSource.LIBRARY -> {
                when {
                    deviceAlbums.isEmpty() -> {
                        _albums.postValue(listOf())
                        loadAlbums(photoSource)
                    }
                    else -> _albums.postValue(deviceAlbums)
                }
            }
            PhotoSource.FACEBOOK -> {
                when {
                    facebookAlbums.isEmpty() -> {
                        _albums.postValue(listOf())
                        loadAlbums(photoSource)
                    }
                    else -> _albums.postValue(facebookAlbums)
                }
            }
            PhotoSource.INSTAGRAM -> {
                when {
                    instagramAlbums.isEmpty() -> {
                        _albums.postValue(listOf())
                        loadAlbums(photoSource)
                    }
                    else -> _albums.postValue(instagramAlbums)
                }
            }
            PhotoSource.DROPBOX -> {
                when {
                    dropboxAlbums.isEmpty() -> {
                        _albums.postValue(listOf())
                        loadAlbums(photoSource)
                    }
                    else -> _albums.postValue(dropboxAlbums)
                }
            }
            else -> {}
        }
    }

    private fun loadAlbums(photoSource: PhotoSource) {
        when (photoSource) {
            PhotoSource.LIBRARY -> loadDeviceAlbums()
            PhotoSource.FACEBOOK -> loadFacebookAlbums()
            PhotoSource.INSTAGRAM -> loadInstagramAlbums()
            PhotoSource.DROPBOX -> loadDropboxAlbums()
            else -> {}
        }
    }

    /**
     * hasPhotos is true whenever photosCount is not 0, including when sourceAlbum is null, because
     * null != 0; source is then null too and the else branch does nothing. An album with zero
     * photos only clears loadingData and leaves the last photos value in place.
     */
    fun loadPhotos() {
        val source = sourceAlbum?.source
        val hasPhotos = sourceAlbum?.photosCount != 0
        when (source) {
            PhotoSource.LIBRARY -> {
                when {
                    hasPhotos -> {
                        sourceAlbum?.let {
                            loadingData.value = true
                            dispatchDataBackgroundProcess({
                                DeviceRetriever.retrievePhotos(context, it)
                            }) {
                                _photos.value = it
                                loadingData.value = false
                            }
                        }
                    }
                    else -> {
                        loadingData.value = false
                    }
                }
            }
            PhotoSource.FACEBOOK -> {
                when {
                    hasPhotos -> {
                        sourceAlbum?.let {
                            loadingData.value = true
                            retrieveFacebookAlbumPhotos(it.id)
                        }
                    }
                    else -> {
                        loadingData.value = false
                    }
                }
            }
            // Unlike the device and Facebook branches, loadingData is not set here;
            // loadInstagramPhotos sets it itself, and the Dropbox path only clears it when done.
            PhotoSource.INSTAGRAM -> {
                when {
                    hasPhotos -> {
                        loadInstagramPhotos()
                    }
                    else -> {
                        loadingData.value = false
                    }
                }
            }
            PhotoSource.DROPBOX -> {
                when {
                    hasPhotos -> {
                        retrieveDropboxAlbumPhotos()
                    }
                    else -> {
                        loadingData.value = false
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * The retrieved albums are appended to the cache and the cache list itself is published.
     */
    private fun loadDeviceAlbums() {
        if (deviceAlbums.isNotEmpty()) {
            loadingData.value = false
            _albums.value = deviceAlbums
        } else {
            loadingData.value = true
            dispatchDataBackgroundProcess({
                DeviceRetriever.retrieveAlbums(context)
            }) {
                deviceAlbums.addAll(it)
                loadingData.value = false
                _albums.postValue(deviceAlbums)
            }
        }
    }

    /**
     * Without a current, unexpired token no request is made; the cache is emptied and an empty
     * list published so earlier Facebook albums are not shown.
     */
    private fun loadFacebookAlbums() {
        val token = AccessToken.getCurrentAccessToken()
        if (token == null || token.isExpired) {
            loadingData.value = false
            facebookAlbums.clear()
            _albums.value = facebookAlbums
            return
        }

        if (facebookAlbums.isNotEmpty()) {
            loadingData.value = false
            _albums.value = facebookAlbums
        } else {
            loadingData.value = true
            viewModelScope.launch {
                withContext(Dispatchers.IO) {
                    val parameters = Bundle()
                    parameters.putString("fields", "id,name,count,cover_photo")
                    val albumsRequest = GraphRequest(
                        token,
                        "/me/albums",
                        parameters,
                        HttpMethod.GET
                    ).executeAndWait().jsonObject
                    // Each album costs up to two more blocking Graph calls: the cover photo
                    // lookup, then its picture with redirect disabled, which returns JSON whose
                    // data.url is read. Ten albums with covers need 1 + 2 × 10 = 21 requests.
                    val albumData = albumsRequest.getJSONArray("data")

                    for (i in 0 until albumData.length()) {
                        val albumJSON = albumData.getJSONObject(i)
                        val albumId = albumJSON.getString("id")
                        val albumName = albumJSON.getString("name")
                        // Albums without a cover_photo object get a null cover and skip both extra
                        // requests.
                        val coverPhotoId = albumJSON.optJSONObject("cover_photo")?.getString("id")
                        val parameters = Bundle()
                        parameters.putString("fields", "id,link")
                        val photoJSON = if (coverPhotoId != null) {
                            GraphRequest(
                                AccessToken.getCurrentAccessToken(),
                                "/$coverPhotoId",
                                parameters,
                                HttpMethod.GET
                            ).executeAndWait().jsonObject
                        } else null

                        val pictureParameters = Bundle()
                        pictureParameters.putBoolean("redirect", false)
                        val cover = photoJSON?.let {
                            Photo(
                                it.getString("id"),
                                albumId,
                                GraphRequest(
                                    AccessToken.getCurrentAccessToken(),
                                    "${it.getString("id")}/picture",
                                    pictureParameters,
                                    HttpMethod.GET
                                ).executeAndWait().jsonObject.getJSONObject("data").getString("url"),
                                1000L,
                                PhotoSource.FACEBOOK
                            )
                        }
                        val album =
                            SourceAlbum(albumId, albumName, cover, PhotoSource.FACEBOOK)
                        // photosCount is set after construction rather than passed to the
                        // constructor, which is why it is set again on each copy below.
                        album.photosCount = albumJSON.getInt("count")
                        facebookAlbums.add(album)
                    }

                    loadingData.postValue(false)
                    // Publishes a fresh list of copies, each given its album's photosCount,
                    // instead of the cache list itself.
                    _albums.postValue(ArrayList(facebookAlbums.map { album -> album.copy().apply { photosCount = album.photosCount } }))
                }
            }
        }
    }

    /**
     * Runs on a plain Thread, so results go out with postValue. It makes one request for the
     * album's photo list, then one picture request per photo, so 25 photos need 26 blocking calls.
     */
    private fun retrieveFacebookAlbumPhotos(album_id: String) {
        val albumPhotos: ArrayList<Photo> = arrayListOf()
        Thread {
            val parameters = Bundle()
            parameters.putString("fields", "id,url")
            val response = GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "$album_id/photos",
                parameters,
                HttpMethod.GET
            ).executeAndWait()
            val photos = response.jsonObject
            val photosData = photos.getJSONArray("data")
            for (i in 0 until photosData.length()) {
                val obj = photosData.getJSONObject(i)
                val id = obj.getString("id")
                val pictureParameters = Bundle()
                pictureParameters.putBoolean("redirect", false)
                val response = GraphRequest(
                    AccessToken.getCurrentAccessToken(),
                    "$id/picture",
                    pictureParameters,
                    HttpMethod.GET
                ).executeAndWait().jsonObject
                val json = response.getJSONObject("data")
                val url = json.getString("url")
                albumPhotos.add(Photo(id, album_id, url, 1000L, PhotoSource.FACEBOOK))
            }
            _photos.postValue(albumPhotos)
            loadingData.postValue(false)
        }.start()
    }

    /**
     * A null callback value means the token was obtained, so albums are shown for Instagram; a
     * non-null value is an error message routed to loginError.
     */
    fun signInWithInstagram(code: String) {
        selectedPhotoSource = PhotoSource.INSTAGRAM
        loadingData.value = true
        InstagramRepository.requestAuthToken(getApplication(), code) {
            if (it == null) {
                showAlbums(PhotoSource.INSTAGRAM)
            } else {
                loadingData.value = false
                loginError.value = it
            }
        }
    }

    /**
     * Chains two repository callbacks and builds one album with id "0", using the last photo as
     * its cover and the media count as photosCount. A failure in either step clears the stored
     * Instagram sign-in data, so instagramLoggedIn turns false.
     */
    private fun loadInstagramAlbums() {
        loadingData.value = true
        InstagramRepository.getLastPhoto(context) { photo, error ->
            if (error == null) {
                InstagramRepository.getUserMediaCount(context) { mediaCount, error1 ->
                    if (error1 == null) {
                        val album =
                            SourceAlbum("0", "Instagram", photo, PhotoSource.INSTAGRAM)
                        mediaCount?.let { album.photosCount = it }
                        instagramAlbums.add(album)
                        loadingData.value = false
                        _albums.postValue(instagramAlbums)
                    } else {
                        loginError.value = error1
                        SharedPreferencesManager(getApplication()).clearInstagramSignInData()
                        loadingData.value = false
                    }
                }
            } else {
                loginError.value = error
                SharedPreferencesManager(getApplication()).clearInstagramSignInData()
                loadingData.value = false
            }
        }
    }

    private fun loadInstagramPhotos() {
        loadingData.value = true
        // On success loadingData is cleared only when a non-null photo list arrives.
        InstagramRepository.getPhotos(context, "", arrayListOf()) { photos, error ->
            if (error == null) {
                photos?.let {
                    loadingData.value = false
                    _photos.value = it
                }
            } else {
                loginError.value = error
                SharedPreferencesManager(getApplication()).clearInstagramSignInData()
                loadingData.value = false
            }
        }
    }

    /**
     * Emptying the cache makes the next showAlbums for Instagram go through loadAlbums again.
     */
    fun logOutFromInstagram() {
        SharedPreferencesManager(context).clearInstagramSignInData()
        instagramAlbums.clear()
    }

    /**
     * Nothing is loaded here; later Dropbox calls pick the token up through dropboxToken.
     */
    fun dropboxSignedIn(token: String) {
        SharedPreferencesManager(context).dropboxAuthToken = token
    }

    /**
     * Lists only the root folder. An image file becomes a one-photo album that uses its own
     * temporary link as the cover, and a folder becomes an album with a placeholder cover. Images
     * are recognised by a case-sensitive substring test for .jpg, .jpeg or .png anywhere in the
     * name.
     */
    private fun loadDropboxAlbums() {
        if (dropboxAlbums.isNotEmpty()) {
            loadingData.value = false
            _albums.value = dropboxAlbums
        } else {
            loadingData.value = true
            viewModelScope.launch {
                withContext(Dispatchers.IO) {
                    val client = DbxClientV2(dropboxConfig, dropboxToken)
                    val files = client.files().listFolder("")
                    for (el in files.entries) {
                        // Each entry's multiline string is parsed by Gson into a map, so that id
                        // and the .tag value, which tells files from folders, can be read; entries
                        // with any other tag are skipped.
                        val json = Gson().fromJson(el.toStringMultiline(), Map::class.java)
                        val photoAlbumId = json["id"] as String
                        when (json[".tag"] as String) {
                            "file" -> {
                                if (el.name.contains(".jpg") || el.name.contains(".jpeg") || el.name.contains(".png")) {
                                    val photoUrl =
                                        client.files().getTemporaryLink(el.pathDisplay).link
                                    dropboxAlbums.add(
                                        SourceAlbum(
                                            photoAlbumId,
                                            el.name,
                                            Photo(
                                                photoAlbumId,
                                                photoAlbumId,
                                                photoUrl,
                                                1000L,
                                                PhotoSource.DROPBOX
                                            ),
                                            PhotoSource.DROPBOX
                                        )
                                    )
                                }
                            }
                            "folder" -> {
                                // Folders get a placeholder cover and count only the images inside them
                                val album = SourceAlbum(
                                    photoAlbumId,
                                    el.name,
                                    Photo(
                                        el.name + photoAlbumId,
                                        photoAlbumId,
                                        "android.resource://de.galratix/drawable/emptyfolderdropbox",
                                        0L,
                                        PhotoSource.DROPBOX
                                    ),
                                    PhotoSource.DROPBOX
                                )
                                // One more listFolder call per folder; only its direct entries
                                // with image-like names are counted.
                                album.photosCount =
                                    client.files().listFolder(el.pathDisplay).entries.count {
                                        it.name.contains(".jpg") || it.name.contains(".jpeg") || it.name.contains(
                                            ".png"
                                        )
                                    }
                                dropboxAlbums.add(album)
                            }
                        }
                    }

                    loadingData.postValue(false)
                    // Publishes the cache list itself, so a later showAlbums for Dropbox
                    // republishes the same instance.
                    _albums.postValue(dropboxAlbums)
                }
            }
        }
    }

    /**
     * Lists a root-level folder named after sourceAlbum and turns its image files into photos
     * tagged with the album id; the !! throws if sourceAlbum, its name or its id is null.
     * loadingData is only cleared here, never set.
     */
    private fun retrieveDropboxAlbumPhotos() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val photos: ArrayList<Photo> = arrayListOf()
                val client = DbxClientV2(dropboxConfig, dropboxToken)
                client.files()?.listFolder("/${sourceAlbum?.name!!}")?.entries?.let { entries ->
                    for (el in entries) {
                        val json = Gson().fromJson(el.toStringMultiline(), Map::class.java)
                        val photoId = json["id"] as String
                        when (json[".tag"] as String) {
                            "file" -> {
                                if (el.name.contains(".jpg") || el.name.contains(".jpeg") || el.name.contains(".png")) {
                                    val photoUrl =
                                        client.files().getTemporaryLink(el.pathDisplay).link
                                    photos.add(
                                        Photo(
                                            photoId,
                                            sourceAlbum?.id!!,
                                            photoUrl,
                                            1000L,
                                            PhotoSource.DROPBOX
                                        )
                                    )
                                }
                            }
                        }
                    }
                }

                loadingData.postValue(false)
                _photos.postValue(photos)
            }
        }
    }

    /**
     * After this, dropboxLoggedIn reads false and the next showAlbums for Dropbox reloads.
     */
    fun logOutFromDropbox() {
        SharedPreferencesManager(context).dropboxAuthToken = ""
        dropboxAlbums.clear()
    }

    /**
     * Returns the count to show on the tapped photo. In single selection, tapping the selected
     * photo clears the selection and tapping another replaces it; both return 1. Otherwise tapping
     * a selected photo lowers the stored entry's count: 2 becomes 1, and 1 becomes 0, which
     * removes it. An unselected photo is added with count 1 only while the total is below the
     * limit.
     */
    fun photoTapped(photo: Photo): Int {
        var photosCount = photo.count

        if (singleSelection) {
            if (selectedPhotos.map { it.id }.contains(photo.id)) {
                selectedPhotos.clear()
            } else {
                selectedPhotos.clear()
                photo.count = 1
                selectedPhotos.add(photo)
            }
            photosCount = 1
        } else {
            if (selectedPhotos.map { it.id }.contains(photo.id)) {
                selectedPhotos.firstOrNull { it.id == photo.id }?.let {
                    it.count--
                    photosCount = it.count
                    if (it.count == 0) selectedPhotos.remove(it)
                }
            } else {
                // The cap is number for REQUIRED and max for LIMITED; with LIMITED max 5 and a
                // total of 5, the photo is not added and its unchanged count is returned.
                val limit = when (photoPickerContext.photoLimit.type) {
                    PhotoSelectionLimit.Type.REQUIRED -> photoPickerContext.photoLimit.number
                    PhotoSelectionLimit.Type.LIMITED -> photoPickerContext.photoLimit.max
                }
                if (totalSelectedPhotosCount < limit) {
                    photo.count = 1
                    selectedPhotos.add(photo)
                }
                photosCount = photo.count
            }
        }

        return photosCount
    }

    /**
     * Only raises the count of a photo that is already selected, and only while the total is below
     * the limit. With REQUIRED 4, a total of 3 and a selected count of 2, it returns 3. An
     * unselected photo or a full selection just returns the passed photo's own count.
     */
    fun addPhoto(photo: Photo): Int {
        var photosCount = photo.count
        val limit = when (photoPickerContext.photoLimit.type) {
            PhotoSelectionLimit.Type.REQUIRED -> photoPickerContext.photoLimit.number
            PhotoSelectionLimit.Type.LIMITED -> photoPickerContext.photoLimit.max
        }
        if (totalSelectedPhotosCount < limit) {
            val selected = selectedPhotos.firstOrNull { it.id == photo.id }
            photosCount = if (selected == null) {
                photo.count
            } else {
                selected.count++
                selected.count
            }
        }
        return photosCount
    }

    /**
     * Matches each photo's albumId against the album id and sums the counts.
     */
    fun getAlbumSelectionCount(album: SourceAlbum): Int {
        return selectedPhotos.filter { it.albumId == album.id }.map { it.count }.sum()
    }

    /**
     * Returns 0 for a photo that is not selected.
     */
    fun getPhotoSelectionCount(photo: Photo) = selectedPhotos.firstOrNull { it.id == photo.id }?.count ?: 0

    /**
     * REQUIRED needs an exact match: with number 3, a total of 3 passes and 2 fails. LIMITED needs
     * at least min, so with min 1 an empty selection fails.
     */
    fun canUserContinue(): Boolean = when (photoPickerContext.photoLimit.type) {
        PhotoSelectionLimit.Type.REQUIRED -> totalSelectedPhotosCount == photoPickerContext.photoLimit.number
        PhotoSelectionLimit.Type.LIMITED -> totalSelectedPhotosCount >= photoPickerContext.photoLimit.min
    }
}
