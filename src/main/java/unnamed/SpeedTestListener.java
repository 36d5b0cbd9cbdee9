package unnamed;

import android.location.Location;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

/**
 * Callbacks of a running speed test, as SpeedTestController reports them.
 */
public class SpeedTestListener {

    public interface Callback {
        void onMessage(String s, String s1);

        void onDownloadProgress(float currentDownloadSpeedValue, int currentDownloadSpeedColor, String currentDownloadSpeedLabel, float currentDownloadSpeedMax, ArrayList<Float> downloadSpeedRecords);

        void onResult(SpeedTestResult result);

        void onStarted();

        void onError(Integer error);

        void onUploadMeasured(float currentUploadSpeedValue, int currentUploadSpeedColor, String currentUploadSpeedLabel, ArrayList<Float> uploadSpeedRecords);

        void onPing(int currentPingValue, int currentPingColor, String currentPingLabel);

        void onCancelled();

        void onUploadProgress(float uploadSpeedPeak, int currentUploadSpeedColor, String currentUploadSpeedLabel, float currentUploadSpeedValue, ArrayList<Float> uploadSpeedRecords);

        void onAlarm(Long alarmTime, String alarmMessage);

        void onDownloadPeak(float downloadSpeedPeak, int currentDownloadSpeedColor, String currentDownloadSpeedLabel, float currentDownloadSpeedValue, ArrayList<Float> downloadSpeedRecords);

        void onJitter(int currentJitterValue, int currentJitterColor, String currentJitterLabel);

        void onDownloadMeasured(float currentDownloadSpeedValue, int currentDownloadSpeedColor, String currentDownloadSpeedLabel, ArrayList<Float> downloadSpeedRecords);

        void onProvider(String serviceProvider);

        void onTestInfo(String probeUuid, String networkType, String networkProvider, String networkCountry, String networkCity, String serviceProvider, String accessInfo, String nodeId, Integer primaryConnection, float pingValue, Location location);

        void onClientInfo(String probeUit, String client, String ispInfo, Integer primaryConnection, String serviceProvider);

        void onTestCompleted(boolean testStarted, String probeUuid, Date serverTime, String networkType, String networkProvider, String networkCountry, String networkCity, String serviceProvider, String accessInfo, String nodeId, JSONObject networkInfo, String resultUrlJavascript, String resultUrlFlash, Integer primaryConnection, int pingValue, int pingColor, String pingLabel, float downloadSpeed, int downloadColor, String downloadLabel, ArrayList<Float> pingRecords, float pingRecord, long pingTimeout, float uploadSpeed, int uploadColor, String uploadLabel, ArrayList<Float> downloadSpeedRecords, float downloadSpeedLimit, long cancelPingCheck, int sampleMax, int packetLossValue, int packetLossEta, int packetLossFrequency, int packetLossProgress, Location location, Integer error);
    }
}
