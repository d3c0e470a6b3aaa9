/*
 * Passes the editor only LoadSettings' source, while img.ly's builder hands its whole settings
 * list to the editor.
 */
package ly.img.android.pesdk.ui.activity

import android.app.Activity
import android.content.Intent
import ly.img.android.pesdk.PhotoEditorSettingsList
import ly.img.android.pesdk.backend.model.state.LoadSettings

/** Stands in for img.ly's editor launcher: starts the stand-in PhotoEditorActivity on the loaded image. */
class PhotoEditorBuilder(private val activity: Activity) {

    private var settingsList = PhotoEditorSettingsList()

    fun setSettingsList(settingsList: PhotoEditorSettingsList) = apply { this.settingsList = settingsList }

    fun startActivityForResult(activity: Activity, requestCode: Int) {
        val intent = Intent(this.activity, PhotoEditorActivity::class.java)
            .putExtra(PhotoEditorActivity.EXTRA_SOURCE, settingsList[LoadSettings::class].source)
        activity.startActivityForResult(intent, requestCode)
    }
}
