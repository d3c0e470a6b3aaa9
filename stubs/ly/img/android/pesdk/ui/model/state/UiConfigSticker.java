package ly.img.android.pesdk.ui.model.state;

import java.util.Arrays;
import java.util.List;

/** Stands in for img.ly's sticker tool settings: the sticker categories offered (the stand-in editor shows none). */
public class UiConfigSticker {
    private List<List<String>> stickerLists = Arrays.asList();

    @SafeVarargs
    public final void setStickerLists(List<String>... categories) {
        stickerLists = Arrays.asList(categories);
    }

    public List<List<String>> getStickerLists() {
        return stickerLists;
    }
}
