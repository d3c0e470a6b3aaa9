package ly.img.android.pesdk.assets.filter.basic;

import java.util.ArrayList;
import java.util.List;

/** Stands in for img.ly's filter asset pack; the stand-in editor renders nothing, so it holds no assets. */
public final class FilterPackBasic {
    private FilterPackBasic() {}

    public static List<String> getFilterPack() {
        return new ArrayList<>();
    }
}
