package ly.img.android.pesdk.assets.frame.basic;

import java.util.ArrayList;
import java.util.List;

/** Stands in for img.ly's frame asset pack; the stand-in editor renders nothing, so it holds no assets. */
public final class FramePackBasic {
    private FramePackBasic() {}

    public static List<String> getFramePack() {
        return new ArrayList<>();
    }
}
