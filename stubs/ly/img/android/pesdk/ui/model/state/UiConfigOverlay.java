package ly.img.android.pesdk.ui.model.state;

import java.util.ArrayList;
import java.util.List;

/** Stands in for img.ly's overlay tool settings: the overlay assets offered (the stand-in editor shows none). */
public class UiConfigOverlay {
    private List<String> overlayList = new ArrayList<>();

    public List<String> getOverlayList() {
        return overlayList;
    }

    public void setOverlayList(List<String> overlayList) {
        this.overlayList = overlayList;
    }
}
