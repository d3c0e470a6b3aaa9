/*
 * Holds the video URL that VideoActivity's intent carries, read once from the extras bundle.
 */
package de.galratix.modules.video

import android.app.Application
import android.os.Bundle
import de.galratix.common.base.BaseViewModel
import java.net.URL

class VideoViewModel(app: Application) : BaseViewModel(app) {

    lateinit var videoUrl: URL

    override fun initData(data: Bundle) {
        videoUrl = data.getSerializable(VideoActivity.KEY_VIDEO_URL) as URL
    }

}
