package ly.img.android.pesdk.assets.overlay.basic;

import java.util.ArrayList;
import java.util.List;

/** Stands in for img.ly's overlay asset pack; the stand-in editor renders nothing, so it holds no assets. */
public final class OverlayPackBasic {
    private OverlayPackBasic() {}

    public static List<String> getOverlayPack() {
        return new ArrayList<>();
    }
}
