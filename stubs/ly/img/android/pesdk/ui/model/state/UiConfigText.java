package ly.img.android.pesdk.ui.model.state;

import java.util.ArrayList;
import java.util.List;

/** Stands in for img.ly's font tool settings: the font assets offered (the stand-in editor shows none). */
public class UiConfigText {
    private List<String> fontList = new ArrayList<>();

    public List<String> getFontList() {
        return fontList;
    }

    public void setFontList(List<String> fontList) {
        this.fontList = fontList;
    }
}
