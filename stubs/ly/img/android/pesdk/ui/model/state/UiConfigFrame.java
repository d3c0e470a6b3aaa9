package ly.img.android.pesdk.ui.model.state;

import java.util.ArrayList;
import java.util.List;

/** Stands in for img.ly's frame tool settings: the frame assets offered (the stand-in editor shows none). */
public class UiConfigFrame {
    private List<String> frameList = new ArrayList<>();

    public List<String> getFrameList() {
        return frameList;
    }

    public void setFrameList(List<String> frameList) {
        this.frameList = frameList;
    }
}
