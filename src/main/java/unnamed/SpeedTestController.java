package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.torvodor.speedspotapi.R;
import org.torvodor.speedtest.SpeedColors;

/**
 * Turns the speed test's "TorvoDorSpeedTestUpdate" broadcasts into Callback calls for the
 * context it is attached to, until the test is done, cancelled or failed.
 */
public class SpeedTestController {

    private final Context context;
    private final SpeedTestListener.Callback callback;
    private final SpeedColors speedColors = new SpeedColors();
    private boolean started = false;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            if (intent.getSerializableExtra("Data") instanceof HashMap) {
                handle((HashMap<String, Object>) intent.getSerializableExtra("Data"));
            }
        }
    };

    public SpeedTestController(Context context, SpeedTestListener.Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void attach(Context target) {
        LocalBroadcastManager.getInstance(target).registerReceiver(receiver, new IntentFilter("TorvoDorSpeedTestUpdate"));
    }

    private void detach() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    private void handle(HashMap<String, Object> data) {
        String progress = (String) data.get("SpeedTestProgress");
        if (progress == null) return;
        if (!started) {
            started = true;
            callback.onStarted();
        }
        String pingUnit = context.getString(R.string.PingUnit);
        String downloadUnit = context.getString(R.string.DownloadUnit);
        String uploadUnit = context.getString(R.string.UploadUnit);
        if (progress.equalsIgnoreCase("Ping-Running") && data.get("Ping") != null) {
            int ping = ((Number) data.get("Ping")).intValue();
            callback.onPing(ping, speedColors.pingColor(ping), pingUnit);
        } else if (progress.equalsIgnoreCase("Download-Running") && data.get("Download") != null) {
            float download = ((Number) data.get("Download")).floatValue();
            callback.onDownloadProgress(download, speedColors.downloadSpeedColor(download), downloadUnit, download, records(data.get("DownloadHistogram")));
        } else if (progress.equalsIgnoreCase("Download-Done") && data.get("Download") != null) {
            float download = ((Number) data.get("Download")).floatValue();
            callback.onDownloadMeasured(download, speedColors.downloadSpeedColor(download), downloadUnit, records(data.get("DownloadHistogram")));
        } else if (progress.equalsIgnoreCase("Upload-Running") && data.get("Upload") != null) {
            float upload = ((Number) data.get("Upload")).floatValue();
            callback.onUploadProgress(upload, speedColors.uploadSpeedColor(upload), uploadUnit, upload, records(data.get("UploadHistogram")));
        } else if (progress.equalsIgnoreCase("Upload-Done") && data.get("Upload") != null) {
            float upload = ((Number) data.get("Upload")).floatValue();
            callback.onUploadMeasured(upload, speedColors.uploadSpeedColor(upload), uploadUnit, records(data.get("UploadHistogram")));
        } else if (progress.equalsIgnoreCase("Done")) {
            detach();
            int ping = data.get("Ping") != null ? ((Number) data.get("Ping")).intValue() : 999;
            float download = data.get("Download") != null ? ((Number) data.get("Download")).floatValue() : 0;
            float upload = data.get("Upload") != null ? ((Number) data.get("Upload")).floatValue() : 0;
            Date date = data.get("TestDate") instanceof Date ? (Date) data.get("TestDate") : new Date();
            callback.onResult(new SpeedTestResult(ping, download, upload, date));
            callback.onTestCompleted(true, null, date, (String) data.get("Connection"), (String) data.get("Carrier"), null, null, (String) data.get("ISP"), null, null, null, null, null, null,
                    ping, speedColors.pingColor(ping), pingUnit, download, speedColors.downloadSpeedColor(download), downloadUnit, new ArrayList<Float>(), ping, 0,
                    upload, speedColors.uploadSpeedColor(upload), uploadUnit, records(data.get("DownloadHistogram")), 0, 0, 0, 0, 0, 0, 0, (Location) data.get("Location"), null);
        } else if (progress.equalsIgnoreCase("Canceled")) {
            detach();
            callback.onCancelled();
        } else if (progress.startsWith("Failed")) {
            detach();
            callback.onError(null);
        }
    }

    private ArrayList<Float> records(Object histogram) {
        ArrayList<Float> records = new ArrayList<>();
        if (histogram instanceof ArrayList) {
            for (Object value : (ArrayList<?>) histogram) {
                if (value instanceof Number) records.add(((Number) value).floatValue());
            }
        }
        return records;
    }
}
