package ly.img.android.pesdk.backend.model.state;

import ly.img.android.pesdk.backend.model.constant.OutputMode;

/**
 * Stands in for img.ly's save settings. The stand-in editor always exports to a temporary file,
 * which is what the studios set here.
 */
public class SaveSettings {
    private boolean outputToTemp;
    private OutputMode outputMode;

    public void setOutputToTemp() {
        outputToTemp = true;
    }

    public boolean isOutputToTemp() {
        return outputToTemp;
    }

    public void setOutputMode(OutputMode outputMode) {
        this.outputMode = outputMode;
    }

    public OutputMode getOutputMode() {
        return outputMode;
    }
}
