/*
 * Runs one network speed test: startSpeedTest records device, app version, connection, Wi-Fi and
 * carrier details into the shared TorvoDorSingleton, then starts the location, external IP, ping,
 * download and upload tasks using URLs from the Settings preferences. Results reach the rest of
 * the app only through that singleton, which is reset at the start of each run and again on
 * cancel. setConnectionType runs before the Wi-Fi details are read, and on Wi-Fi it calls
 * getEncryptionType to find the current network among the saved configurations. Lookups that come
 * back null are reported as analytics events through createEvent.
 */
package org.torvodor.speedtest;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.torvodor.torvodor.MainActivity;
import org.torvodor.torvodor.R;
import org.torvodor.torvodor.TorvoDorApplication;
import org.torvodor.torvodor.TorvoDorSingleton;

public class SpeedTest {
    
    /**
     * Task objects are created in startSpeedTest and held in fields so cancelSpeedTest can cancel
     * them; they stay null until the first start.
     */
    CurrentLocation currentLocation;
    DownloadSpeed downloadSpeed;
    ExternalIP externalIP;
    ExternalIPAndMore externalIPAndMore;
    PingSpeed pingSpeed;
    UploadSpeed uploadSpeed;
    TorvoDorSingleton torvoDorSingleton = TorvoDorSingleton.INSTANCE;

    public void startSpeedTest() {
        // The reset comes before every setter below, so it cannot overwrite values recorded for
        // this run.
        torvoDorSingleton.speedTestInitializeForTest();
        
        // This must run before the SSID check below, because that check's analytics label reads
        // speedTestConnectionType.
        setConnectionType();
        torvoDorSingleton.speedTestLastRunInMillis = System.currentTimeMillis();
        
        torvoDorSingleton.setSpeedTestDevice(Build.MANUFACTURER + " " + Build.MODEL);
        torvoDorSingleton.setSpeedTestAndroidOS(android.os.Build.VERSION.RELEASE);
        try {

            String appVersionString = MainActivity.context.getPackageManager().getPackageInfo(MainActivity.context.getPackageName(), 0).versionName;
            // versionName can be null; the version is then stored as 0.0 and an event is logged.
            if (appVersionString == null) {
                createEvent(R.string.AnalyticsCategoryRunningSpeedtest, "appVersion", "null");
                torvoDorSingleton.setSpeedTestApplicationVersion(0.0f);
            }
            else {
                String appVersionStringMod = appVersionString.replace(".", "-");
                String[] appVersionStringModSplit = appVersionStringMod.split("-");
                
                // This is true only when the name has no dots, e.g. "12" stays "12". A name with
                // exactly one dot, such as "2.5", becomes two parts, skips both branches and
                // parses as 2.5.
                if (appVersionString.equalsIgnoreCase(appVersionStringMod)) {
                    // no dots in the version, use it as it is
                }
                else if(appVersionStringModSplit.length > 2) {
                    // keep only the first dot so the version parses as a float
                    appVersionString = appVersionStringModSplit[0] + ".";
                    // Only the first dot is kept and the rest of the parts are joined after it.
                    // For example "2.5.3" becomes "2-5-3", then the parts "2", "5", "3", and the
                    // result is "2.53". Any part that is not numeric makes parseFloat throw, and
                    // that is caught below.
                    for (int i = 1; i < appVersionStringModSplit.length; i++) {
                        appVersionString = appVersionString + appVersionStringModSplit[i];
                    }
                }
                // A name that already contains a dash, such as "1-2", takes the no-dot branch
                // unchanged and makes parseFloat throw. The catch below then leaves the version as
                // the reset set it.
                torvoDorSingleton.setSpeedTestApplicationVersion(Float.parseFloat(appVersionString));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        
        WifiManager wm = (WifiManager) MainActivity.context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wm.getConnectionInfo();
        // getIpAddress packs the IPv4 address with the first octet in the lowest byte.
        int ip = wifiInfo.getIpAddress();

        // Each shift and mask takes out one octet, lowest byte first; for example 0x0101A8C0 gives
        // 192.168.1.1.
        String ipInternalString = String.format("%d.%d.%d.%d", (ip & 0xff),(ip >> 8 & 0xff),(ip >> 16 & 0xff),(ip >> 24 & 0xff));

        // A nonzero "Settings" int in the "Screenshot" preferences replaces the real address with
        // a fixed one before it is shown and stored.
        if (torvoDorSingleton.activity.getSharedPreferences("Screenshot", 0).getInt("Settings", 0) != 0) {
            ipInternalString = "172.18.33.9";
        }
        torvoDorSingleton.updateInternalIPTextView(ipInternalString);
        torvoDorSingleton.setSpeedTestIPInternal(ipInternalString);

        String ssid = wifiInfo.getSSID();
        
        if (ssid != null) {
            StringBuffer ssidStringBuffer = new StringBuffer ();
            ssidStringBuffer.append(ssid);
            // The buffer only copies the string. The replace strips the double quotes Android puts
            // around SSIDs that decode as UTF-8, so a quoted "Home" is stored as Home.
            ssid = ssidStringBuffer.toString().replace("\"", "");
            torvoDorSingleton.setSpeedTestSSID(ssid);
        } else {
            // A null SSID is logged with the connection type and device so the case can be told
            // apart later.
            createEvent(R.string.AnalyticsCategoryRunningSpeedtest, "SSID", "null - Connection: " + torvoDorSingleton.speedTestConnectionType + " - Device: " + torvoDorSingleton.speedTestDevice);
        }
        
        String bssid = wifiInfo.getBSSID();
        
        if (bssid != null) {
            StringBuffer bssidStringBuffer = new StringBuffer ();
            bssidStringBuffer.append(bssid);
            // The same quote stripping is applied to the BSSID; a null BSSID is simply not stored.
            bssid = bssidStringBuffer.toString().replace("\"", "");
            torvoDorSingleton.setSpeedTestBSSID(bssid);
        }
        
        Date date = new Date();
        torvoDorSingleton.setSpeedTestDate(date);

        // HH gives a 24-hour clock in the default time zone. This Date is created after the stored
        // one, so the two can differ by a few milliseconds.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        String time = sdf.format(new Date());

        torvoDorSingleton.setSpeedTestTime(time);
        
        TelephonyManager telMgr = (TelephonyManager)MainActivity.context.getSystemService(Context.TELEPHONY_SERVICE);

        if (telMgr != null) {
            String carrierName = telMgr.getNetworkOperatorName();
            torvoDorSingleton.setSpeedTestCarrier(carrierName);
        } else {
            createEvent(R.string.AnalyticsCategoryRunningSpeedtest, "TelephonyManager", "null");
        }
        // Location lookup starts before the network tasks.
        currentLocation = new CurrentLocation();
        currentLocation.execute("Location");
        
        // Endpoints come from the Settings preferences with built-in defaults. Only the download
        // base is fixed in code and ignores any preference.
        String externalIPURL = torvoDorSingleton.activity.getSharedPreferences("Settings", 0).getString("externalIPURL", "http://ip-api.com/json");
        String pURL = torvoDorSingleton.activity.getSharedPreferences("Settings", 0).getString("pURL", "http://cdn.example/files/");
        String dURL = "http://cdn.example/files/";
        String uURL = torvoDorSingleton.activity.getSharedPreferences("Settings", 0).getString("uURL", "http://cdn.example/files/");

        // The external IP URL is used as it is, while each of the other three base URLs gets its
        // own file name appended.
        externalIPAndMore = new ExternalIPAndMore();
        externalIPAndMore.execute(externalIPURL);
        pingSpeed = new PingSpeed();
        pingSpeed.execute(pURL + "ping.txt");
        downloadSpeed = new DownloadSpeed();
        downloadSpeed.execute(dURL + "torvodor2000x2000.jpg");
        uploadSpeed = new UploadSpeed();
        uploadSpeed.execute(uURL + "upload_cf.php");

    }
    
    /**
     * This needs startSpeedTest to have run first on this instance, since the five task fields are
     * only assigned there.
     */
    public void cancelSpeedTest() {
        
        currentLocation.cancel(true);
        externalIPAndMore.cancel(true);
        pingSpeed.cancel(true);
        downloadSpeed.cancel(true);
        uploadSpeed.cancel(true);
        
        // The first reset happens right after the cancel requests.
        torvoDorSingleton.speedTestInitializeForTest();
        
        // A single 100 ms timer gives a second chance to reset; onTick does nothing.
        CountDownTimer countDown = new CountDownTimer(100,100) {
            
            @Override
            public void onTick(long millisUntilFinished) {
            }
            
            @Override
            public void onFinish() {
                // The second reset is skipped if speedTestRunning is true by then, so a run
                // started within those 100 ms keeps its values.
                if (!torvoDorSingleton.speedTestRunning) {
                    torvoDorSingleton.speedTestInitializeForTest();
                }
            }
        };
        
        countDown.start();
        
    }

    /**
     * Wi-Fi is checked first, so when both Wi-Fi and mobile report connected, the test is labelled
     * Wifi. mobNetInfo is null-checked before use, while mWifi is used directly.
     */
    @SuppressLint("NewApi")
    private void setConnectionType() {

        ConnectivityManager cm = (ConnectivityManager) MainActivity.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo mWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        
        if (mWifi.isConnected()) {
            torvoDorSingleton.setSpeedTestConnectionType("Wifi");
            torvoDorSingleton.setConnectionState("Wifi");
            torvoDorSingleton.setSpeedTestConnectionSubType("");

            WifiManager wm = (WifiManager) MainActivity.context.getSystemService(Context.WIFI_SERVICE);
            // RSSI in dBm; signal strength is only recorded on the Wi-Fi path and marked
            // applicable there.
            int signalStrength = wm.getConnectionInfo().getRssi();
            torvoDorSingleton.speedTestSignalStrength = signalStrength;
            torvoDorSingleton.speedTestSignalStrengthApplicable = true;

            getEncryptionType();
        } else if (mobNetInfo != null && mobNetInfo.isConnected()) {
            torvoDorSingleton.setConnectionState("Cellular");
            torvoDorSingleton.setSpeedTestConnectionType("Cellular");
            torvoDorSingleton.setSpeedTestConnectionSubType(mobNetInfo.getSubtypeName());
            
            // Screenshot mode shows the connection as Wifi
            if (torvoDorSingleton.activity.getSharedPreferences("Screenshot", 0).getInt("Settings", 0) != 0) {
                // Only the labels are overridden here; no signal strength or encryption type is
                // recorded for this case.
                torvoDorSingleton.setSpeedTestConnectionType("Wifi");
                torvoDorSingleton.setConnectionState("Wifi");
                torvoDorSingleton.setSpeedTestConnectionSubType("");
            }
        } else {
            // With neither network connected, both labels become empty and the subtype is left as
            // it was.
            torvoDorSingleton.setConnectionState("");
            torvoDorSingleton.setSpeedTestConnectionType("");
        }
    }
    
    /**
     * Sends one analytics event through the app tracker, resolving the category from a string
     * resource; action and label are passed as given.
     */
    private void createEvent(int analyticsCategory, String action, String label) {

        Tracker t = ((TorvoDorApplication) torvoDorSingleton.activity.getApplication()).getTracker(TorvoDorApplication.TrackerName.APP_TRACKER);
        
        t.send(new HitBuilders.EventBuilder().setCategory(MainActivity.context.getString(analyticsCategory)).setAction(action).setLabel(label).build());
       
    }
    
    /**
     * Finds the saved configuration of the current Wi-Fi network and records its key management
     * names as the encryption type. Nothing is recorded if no configuration matches.
     */
    private void getEncryptionType() {
        WifiManager wm = (WifiManager) MainActivity.context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo connectionInfo = null;
        if (wm != null) {
            connectionInfo = wm.getConnectionInfo();
        }
        if (connectionInfo != null && wm != null) {
            WifiConfiguration activeConfig = null;

            ArrayList<WifiConfiguration> configurationList = new ArrayList<WifiConfiguration>();
            if (wm.getConfiguredNetworks() != null) {
                for (final WifiConfiguration conn : wm.getConfiguredNetworks()) {
                    if (conn == null || conn.SSID == null) {
                        continue;
                    }
                    // Both sides use the quoted SSID form, so they compare directly. Several saved
                    // configurations can share one SSID.
                    if (conn.SSID.equals(connectionInfo.getSSID())) {
                        configurationList.add(conn);
                    }
                }
            }
            if (configurationList != null) {
                // One match is taken directly. With several, the one whose networkId equals the
                // current network's is preferred.
                if (configurationList.size() == 1) {
                    activeConfig = configurationList.get(0);
                } else if (configurationList.size() > 1) {
                    for (final WifiConfiguration conn : configurationList) {
                        if (conn == null) {
                            continue;
                        }
                        if (conn.networkId == connectionInfo.getNetworkId()) {
                            activeConfig = conn;
                            break;
                        } 
                    }

                    if (activeConfig == null) {
                        // If no networkId matches, the last configuration with that SSID is used.
                        activeConfig = configurationList.get(configurationList.size() - 1);
                    }
                }
            }

            if (activeConfig != null && activeConfig.allowedKeyManagement != null) {
                StringBuilder encryptionType = new StringBuilder();

                // Each set bit k appends KeyMgmt.strings[k] with no separator, e.g. only bit
                // WPA_PSK gives "WPA_PSK", while two set bits give both names run together. Bits
                // without a name are skipped.
                for (int k = 0; k < activeConfig.allowedKeyManagement.size(); k++) {
                    if (activeConfig.allowedKeyManagement.get(k) && 
                            WifiConfiguration.KeyMgmt.strings != null &&
                            k < WifiConfiguration.KeyMgmt.strings.length &&
                            WifiConfiguration.KeyMgmt.strings[k] != null) {
                        encryptionType.append(WifiConfiguration.KeyMgmt.strings[k]);
                    }
                }
                
                if (encryptionType != null) {
                    // Only a configuration whose sole named bit is NONE reaches this branch, which
                    // also turns the security switch off. Both branches mark the type as defined.
                    if (encryptionType.toString().equalsIgnoreCase("NONE")) {
                        torvoDorSingleton.speedTestEncryptionType = "NONE";
                        torvoDorSingleton.setSpeedTestSecuritySwitchState(false);
                        torvoDorSingleton.speedTestEncryptionTypeDefined = true;
                    }
                    else {
                        // Any other result is stored as built. This includes an empty string when
                        // no bits are set, and in that case the security switch is left unchanged.
                        torvoDorSingleton.speedTestEncryptionType = "" + encryptionType.toString();
                        torvoDorSingleton.speedTestEncryptionTypeDefined = true;
                    }
                }

            }
        }
    }
    
}
