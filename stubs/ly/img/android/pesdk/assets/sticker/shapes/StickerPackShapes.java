package ly.img.android.pesdk.assets.sticker.shapes;

import java.util.ArrayList;
import java.util.List;

/** Stands in for img.ly's shape sticker asset pack; the stand-in editor renders nothing, so it holds no assets. */
public final class StickerPackShapes {
    private StickerPackShapes() {}

    public static List<String> getStickerCategory() {
        return new ArrayList<>();
    }
}
