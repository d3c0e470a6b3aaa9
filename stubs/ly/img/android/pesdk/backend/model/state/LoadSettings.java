package ly.img.android.pesdk.backend.model.state;

import android.net.Uri;

/** Stands in for img.ly's load settings: the image the editor opens. */
public class LoadSettings {
    private Uri source;

    public Uri getSource() {
        return source;
    }

    public void setSource(Uri source) {
        this.source = source;
    }
}
