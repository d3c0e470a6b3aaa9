// Stands in for the Dropbox SDK's file requests, answered by the shop server replacement:
// `GET <server_url>dropbox/list_folder?path=<p>` -> {"entries":[{"type":"folder"|"file","name","path"}]}
// and `GET <server_url>dropbox/temporary_link?path=<p>` -> {"link":"..."}; the access token goes as
// bearer. Blocking, as the SDK's: callers run them off the main thread.

package com.dropbox.core.v2.files

import org.json.JSONObject
import sdkstubs.SdkStubs

class DbxUserFilesRequests internal constructor(private val accessToken: String) {

    fun listFolder(path: String): ListFolderResult {
        val entries = SdkStubs.getJson("dropbox/list_folder", listOf("path" to path), accessToken).getJSONArray("entries")
        return ListFolderResult((0 until entries.length()).map { Metadata.from(entries.getJSONObject(it)) })
    }

    fun getTemporaryLink(path: String): GetTemporaryLinkResult =
        GetTemporaryLinkResult(SdkStubs.getJson("dropbox/temporary_link", listOf("path" to path), accessToken).getString("link"))
}

class ListFolderResult(val entries: List<Metadata>)

class GetTemporaryLinkResult(val link: String)

/** An entry; its id is the server's "id" or, when the server gives none, made from the path. */
open class Metadata internal constructor(val name: String, val pathDisplay: String, val id: String, private val tag: String) {

    /** The entry as the SDK writes it: JSON with ".tag", "id", "name", "path_display". */
    fun toStringMultiline(): String =
        JSONObject().put(".tag", tag).put("id", id).put("name", name).put("path_display", pathDisplay).toString(2)

    internal companion object {
        fun from(json: JSONObject): Metadata {
            val name = json.getString("name")
            val path = json.getString("path")
            val id = json.optString("id").ifEmpty { "id:" + path.lowercase() }
            return when (val type = json.getString("type")) {
                "file" -> FileMetadata(name, path, id)
                "folder" -> FolderMetadata(name, path, id)
                else -> Metadata(name, path, id, type)
            }
        }
    }
}

class FileMetadata internal constructor(name: String, pathDisplay: String, id: String) : Metadata(name, pathDisplay, id, "file")

class FolderMetadata internal constructor(name: String, pathDisplay: String, id: String) : Metadata(name, pathDisplay, id, "folder")
