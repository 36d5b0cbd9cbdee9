/*
 * Builds the descriptive part of a speed-test record. It copies the input map, then adds the
 * connection details from NetworkInformation, Wi-Fi or cellular extras, device and app version, an
 * advertising id from preferences, several forms of the current time and the carrier name. Keys
 * are added with put and putAll in order, so later values replace input keys with the same name;
 * for example, Type always ends up as "SpeedTest".
 */
package org.torvodor.speedtest;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

public class GeneralSpeedTestInformation {

    private Context context;


    public GeneralSpeedTestInformation(Context context) {

        this.context = context;

    }

    /**
     * Connection keys are added after the input, so they override input keys with the same name.
     */
    public HashMap<String, Object> getGeneralInformation(HashMap<String, Object> inputData) {

        HashMap<String, Object> resultMap = new HashMap<>();

        resultMap.putAll(inputData);

        NetworkInformation connectionManager = new NetworkInformation(context);
        HashMap<String, Object> connectionType = connectionManager.getConnectionType();

        resultMap.putAll(connectionType);


        // The Connection value is compared ignoring case. Wi-Fi adds encryption, SSID, BSSID and
        // internal IP; Cellular, cell or Ethernet add only the internal IP; any other value adds
        // none of these.
        if (connectionType.get("Connection") != null) {
            if (((String) connectionType.get("Connection")).equalsIgnoreCase("Wifi")) {
                resultMap.put("EncryptionType", getEncryptionType(context));
                String networkSSID = connectionManager.getCurrentSSID();
                if (networkSSID != null) {
                    resultMap.put("SSID", networkSSID);
                }
                String networkBSSID = connectionManager.getCurrentBSSID();
                if (networkBSSID != null) {
                    resultMap.put("BSSID", networkBSSID);
                }
                String internalIP = connectionManager.internalIP(true);
                if (internalIP != null) {
                    resultMap.put("InternalIP",internalIP);
                }
            } else if (((String) connectionType.get("Connection")).equalsIgnoreCase("Cellular") || ((String) connectionType.get("Connection")).equalsIgnoreCase("cell") || ((String) connectionType.get("Connection")).equalsIgnoreCase("Ethernet")) {
                String internalIP =  connectionManager.internalIP(true);
                if (internalIP != null) {
                    resultMap.put("InternalIP",internalIP);
                }
            }
        }

        resultMap.put("Device", Build.MANUFACTURER + " " + Build.MODEL);
        resultMap.put("Android",  Build.VERSION.RELEASE);
        float versionNumber = getVersionNumber(context);

        // version is added only when the version name parses to a nonzero number.
        if (versionNumber != 0) {
            resultMap.put("version",versionNumber);
        }

        // versionString is left out if the package lookup fails.
        try {
            resultMap.put("versionString",getVersionName(context));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        resultMap.put("AppType",getAppName(context));

        String advertisingId = getAdvertisingId(context);
        if (advertisingId != null)
            resultMap.put("adId",advertisingId);

        TimeZone utc = TimeZone.getTimeZone("UTC");
        // UTC time to the minute, in the form year-month-day, a literal T, hour:minute and a
        // literal Z.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'");
        sdf.setTimeZone(utc);
        Date date = Calendar.getInstance().getTime();
        String ISODateString = sdf.format(date);
        resultMap.put("ISOTestDate",ISODateString);

        // SimpleTestDate and Time use the device's default time zone, unlike ISOTestDate, which is
        // in UTC.
        Date now = Calendar.getInstance().getTime();
        resultMap.put("TestDate",now);
        resultMap.put("TestDateInMillis", System.currentTimeMillis());
        String simpleDate = new SimpleDateFormat("yyyy-MM-dd").format(now);
        resultMap.put("SimpleTestDate",simpleDate);
        String JSONTime = new SimpleDateFormat("HH:mm:ss").format(new Date());
        resultMap.put("Time",JSONTime);

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        if (telephonyManager != null && telephonyManager.getNetworkOperatorName() != null) {
            // Carrier is absent only when there is no telephony service or the name is null; an
            // empty name is still stored.
            resultMap.put("Carrier",telephonyManager.getNetworkOperatorName());
        }

        resultMap.put("Type","SpeedTest");

        return resultMap;
    }

    /**
     * Finds the saved networks whose SSID equals the connected one. A single match is used
     * directly. With several, the one with the connected network id is chosen, or else the last.
     * The names of all its allowed key-management bits are joined in index order with no
     * separator, so WPA_PSK and WPA_EAP give "WPA_PSKWPA_EAP". A selected network with no allowed
     * bit gives an empty string. No match, no manager or any exception gives null.
     */
    private String getEncryptionType(Context mContext) {
        try {
            WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);

            WifiInfo wifiInfo = null;
            if (wm != null) {
                wifiInfo = wm.getConnectionInfo();
            }

            if (wifiInfo != null && wm != null) {

                List<WifiConfiguration> networks = new ArrayList<>();
                if (wm.getConfiguredNetworks() != null) {
                    for (WifiConfiguration wifiConfig : wm.getConfiguredNetworks()) {

                        if (wifiConfig != null && wifiConfig.SSID != null && wifiConfig.SSID.equals(wifiInfo.getSSID())) {
                            networks.add(wifiConfig);
                        }

                    }
                }

                WifiConfiguration selected = null;
                if (networks.size() == 1) {
                    selected = networks.get(0);
                } else if (networks.size() > 1) {
                    for (WifiConfiguration currentWifiConfiguration : networks) {
                        if (currentWifiConfiguration != null && currentWifiConfiguration.networkId == wifiInfo.getNetworkId()) {
                            selected = currentWifiConfiguration;
                            break;
                        }
                    }
                    if (selected == null) {
                        selected = networks.get(networks.size() - 1);
                    }

                }

                if (selected != null && selected.allowedKeyManagement != null) {
                    StringBuilder encryption = new StringBuilder();
                    for (int j = 0; j < selected.allowedKeyManagement.size(); j++) {
                        if (selected.allowedKeyManagement.get(j)) {
                            if (WifiConfiguration.KeyMgmt.strings != null && j < WifiConfiguration.KeyMgmt.strings.length && WifiConfiguration.KeyMgmt.strings[j] != null) {
                                encryption.append(WifiConfiguration.KeyMgmt.strings[j]);
                            }
                        }
                    }

                    if (encryption.toString().equalsIgnoreCase("NONE")) {
                        return "NONE";
                    } else {
                        return "" + encryption.toString();
                    }
                }
            }

        } catch (Exception e) {
            return null;
        }
        return null;
    }

    private String getVersionName(Context context) throws PackageManager.NameNotFoundException {
        PackageManager manager = context.getPackageManager();
        PackageInfo info = manager.getPackageInfo(
                context.getPackageName(), 0);
        String version = info.versionName;
        return version;
    }

    /**
     * Turns the version name into a float. With two or more dots, the first part is kept before
     * the decimal point and the rest are joined after it, so "3.12.4" becomes 3.124. "3.12" parses
     * directly as 3.12, and "3" as 3.0. "3.1-beta" becomes "3.1beta", fails to parse and gives 0,
     * as does a missing name.
     */
    private Float getVersionNumber(Context context) {

        try {
            String currentVersion = getVersionName(context);
            if (currentVersion == null) {
                return 0f;
            }
            String currentVersionUpdated = currentVersion.replace(".", "-");
            String[] split = currentVersionUpdated.split("-");
            // The equality check means the name contains at least one dot; a name with dashes but
            // no dot is parsed unchanged.
            if (!currentVersion.equalsIgnoreCase(currentVersionUpdated) && split.length > 2) {
                currentVersion = "" + split[0] + ".";
                for (int i = 1; i < split.length; i++) {
                    currentVersion = currentVersion + split[i];
                }
            }

            return Float.parseFloat(currentVersion);
        } catch (PackageManager.NameNotFoundException e) {
            return 0f;
        } catch (NumberFormatException e) {
            return 0f;
        }

    }

    private static String getAppName(Context context) {

        // Reads the label from the application's label resource id.
        int stringId = context.getApplicationInfo().labelRes;

        return context.getString(stringId);

    }

    /**
     * Returns the id stored under "AdvertisingID" in the "Infos" preferences, or null when the
     * context is null or no id is stored.
     */
    private String getAdvertisingId(Context context) {
        if (context != null) {
            return context.getSharedPreferences("Infos",Context.MODE_PRIVATE).getString("AdvertisingID",null);
        }
        return null;
    }

}
