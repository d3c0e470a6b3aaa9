package ly.img.android.pesdk.ui.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import java.io.File

/**
 * Stands in for img.ly's photo editor screen (a renderer: nothing is edited). It exports the
 * loaded image unchanged to a temporary file, as the studios ask (SaveSettings.setOutputToTemp,
 * OutputMode.EXPORT_ALWAYS), and returns that file as the "RESULT_URI" extra; cancelled when the
 * image can't be read.
 */
class PhotoEditorActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val source = intent.getParcelableExtra<Uri>(EXTRA_SOURCE)?.path?.let { File(it) }
        if (source != null && source.isFile) {
            val output = File.createTempFile("photo_editor", ".jpg", cacheDir)
            source.copyTo(output, overwrite = true)
            setResult(RESULT_OK, Intent().putExtra("RESULT_URI", Uri.fromFile(output)))
        } else {
            setResult(RESULT_CANCELED)
        }
        finish()
    }

    companion object {
        const val EXTRA_SOURCE = "source"
    }
}
