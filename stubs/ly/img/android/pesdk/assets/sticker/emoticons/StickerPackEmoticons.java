package ly.img.android.pesdk.assets.sticker.emoticons;

import java.util.ArrayList;
import java.util.List;

/** Stands in for img.ly's emoticon sticker asset pack; the stand-in editor renders nothing, so it holds no assets. */
public final class StickerPackEmoticons {
    private StickerPackEmoticons() {}

    public static List<String> getStickerCategory() {
        return new ArrayList<>();
    }
}
