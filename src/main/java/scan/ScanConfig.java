package scan;

import java.io.Serializable;

/**
 * Settings of the scan screen (the yzq zxing scanner's ZxingConfig), handed over as the extra "zxingConfig".
 */
public class ScanConfig implements Serializable {
    private boolean playBeep = true;

    public boolean isPlayBeep() {
        return playBeep;
    }

    public void setPlayBeep(boolean playBeep) {
        this.playBeep = playBeep;
    }
}
