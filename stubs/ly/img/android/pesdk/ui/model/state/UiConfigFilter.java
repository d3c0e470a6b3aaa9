package ly.img.android.pesdk.ui.model.state;

import java.util.ArrayList;
import java.util.List;

/** Stands in for img.ly's filter tool settings: the filter assets offered (the stand-in editor shows none). */
public class UiConfigFilter {
    private List<String> filterList = new ArrayList<>();

    public List<String> getFilterList() {
        return filterList;
    }

    public void setFilterList(List<String> filterList) {
        this.filterList = filterList;
    }
}
