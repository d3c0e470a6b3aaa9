package ly.img.android.pesdk.assets.font.basic;

import java.util.ArrayList;
import java.util.List;

/** Stands in for img.ly's font asset pack; the stand-in editor renders nothing, so it holds no assets. */
public final class FontPackBasic {
    private FontPackBasic() {}

    public static List<String> getFontPack() {
        return new ArrayList<>();
    }
}
