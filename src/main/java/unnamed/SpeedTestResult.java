package unnamed;

import java.io.Serializable;
import java.util.Date;

/**
 * The values of a finished speed test: ping in ms, download and upload in Mbit/s.
 */
public class SpeedTestResult implements Serializable {

    public final int ping;
    public final float download;
    public final float upload;
    public final Date testDate;

    public SpeedTestResult(int ping, float download, float upload, Date testDate) {
        this.ping = ping;
        this.download = download;
        this.upload = upload;
        this.testDate = testDate;
    }
}
