/*
 * Keeps per-network speed-test bookkeeping in SharedPreferences and reads the device's current
 * connection through Android system services. Each network's counters, timestamps and
 * unfinished-test flags live in a preferences file named after its SSID with path separators
 * removed. The tested-network lists, global timestamps, per-network default upload methods, the
 * last connection change and cellular data limits live in fixed-name files. addNetworkTestResults
 * ties the storage together: it registers a first-seen SSID, stamps times, increments a counter
 * and clears the flags that setTestUnfinished set. Connection queries all go through
 * getConnectionType, whose "Connection" value ("wifi", "cell" or "ethernet") drives the SSID,
 * BSSID, IP and network-key helpers.
 */
package org.torvodor.speedtest;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.torvodor.support.CleanString;


//This class provides data about the current and all tested networks
public class NetworkInformation
{
    /**
     * Shared Gson instance used to store the tested-network lists as JSON arrays of strings.
     */
    Gson gson = new Gson();
    /**
     * Sanitiser applied to every SSID before it is used as a preferences file name or as a list
     * entry.
     */
    CleanString cleanString = new CleanString();
    /**
     * Context for all preferences and system-service access; testUnfinished, getConnectionType and
     * internalIP return a default when it is null, while the other methods that use it call it
     * directly.
     */
    Context context;

    public NetworkInformation(Context context)
    {
        this.context = context;
    }

    public ArrayList<String> getTestedNetworks()
    {
        // Reads the JSON list stored under "AllTestedNetworks"; when nothing is stored yet an
        // empty list is returned instead of null, so callers can append to it straight away.
        String storedTestedNetworks = context.getSharedPreferences("NetworkTestGeneralSettings", 0).getString("AllTestedNetworks", null);
        ArrayList<String> testedNetworks = new ArrayList<>();

        if (storedTestedNetworks != null)
        {
            // The anonymous TypeToken captures the generic type, so Gson builds an ArrayList of
            // String rather than a raw list.
            Type type = new TypeToken<ArrayList<String>>() {}.getType();
            testedNetworks = gson.fromJson(storedTestedNetworks, type);
        }

        return testedNetworks;
    }

    public void addNetworkToTestedNetworks(String SSID)
    {
        // Read-modify-write of the whole list: it is loaded, the cleaned SSID is appended and the
        // JSON is rewritten. No duplicate check happens here; addNetworkTestResults guards the
        // call with networkTestedBefore.
        ArrayList<String> testedNetworks = getTestedNetworks();
        // The SSID is cleaned before storing, so list entries match the names used as per-network
        // preferences files.
        testedNetworks.add(cleanString.stringWithoutPathSeperators(SSID));
        String testedNetworksAsString = gson.toJson(testedNetworks);

        // apply() writes to disk asynchronously, but the in-memory preferences update at once, so
        // a following getTestedNetworks already sees the new entry.
        context.getSharedPreferences("NetworkTestGeneralSettings", 0).edit().putString("AllTestedNetworks", testedNetworksAsString).apply();
    }

    /**
     * Reads the stored hidden tested list and appends this SSID to it.
     */
    public void addNetworkToHiddenTestedNetworks(String SSID)
    {
        // Same read-modify-write as addNetworkToTestedNetworks, but on the
        // "AllHiddenTestedNetworks" key, and the list is parsed inline rather than through a
        // getter.
        String storedHiddenTestedNetworks = context.getSharedPreferences("NetworkTestGeneralSettings", 0).getString("AllHiddenTestedNetworks", null);
        ArrayList<String> testedNetworks = new ArrayList<>();
        if (storedHiddenTestedNetworks != null)
        {
            Type type = new TypeToken<ArrayList<String>>() {}.getType();
            testedNetworks = gson.fromJson(storedHiddenTestedNetworks, type);
        }
        testedNetworks.add(cleanString.stringWithoutPathSeperators(SSID));
        String testedNetworksAsString = gson.toJson(testedNetworks);

        context.getSharedPreferences("NetworkTestGeneralSettings", 0).edit().putString("AllHiddenTestedNetworks", testedNetworksAsString).apply();
    }

    public Boolean networkTestedBefore(String SSID)
    {
        // Per-network flags and stats come from a preferences file named by the cleaned SSID, so
        // two SSIDs that clean to the same string share one file and one set of stats.
        return context.getSharedPreferences(cleanString.stringWithoutPathSeperators(SSID), 0).getBoolean("NetworkTestedBefore", false);
    }
    public Boolean networkHiddenTestedBefore(String SSID)
    {
        return context.getSharedPreferences(cleanString.stringWithoutPathSeperators(SSID), 0).getBoolean("NetworkHiddenTestedBefore", false);
    }

    public Boolean testNetwork(String SSID)
    {
        // Defaults to true, so a network with no stored choice is treated as one to test; this
        // class never writes "TestNetwork" itself.
        return context.getSharedPreferences(cleanString.stringWithoutPathSeperators(SSID), 0).getBoolean("TestNetwork", true);
    }

    public Long lastTestedInMillis(String SSID)
    {
        // 0 means the network was never tested, so a caller subtracting it from the current time
        // sees a very large gap.
        return context.getSharedPreferences(cleanString.stringWithoutPathSeperators(SSID), 0).getLong("LastTestedInMillis", 0);
    }
    public Long lastHiddenTestedInMillis(String SSID)
    {
        return context.getSharedPreferences(cleanString.stringWithoutPathSeperators(SSID), 0).getLong("LastHiddenTestedInMillis", 0);
    }

    public Long lastTestInMillis()
    {
        // Global timestamp across all networks, written by addNetworkTestResults for regular tests
        // only.
        return context.getSharedPreferences("GeneralNetworkStats", 0).getLong("LastTestInMillis", 0);
    }

    public int numberOfTests(String SSID)
    {
        return context.getSharedPreferences(cleanString.stringWithoutPathSeperators(SSID), 0).getInt("NumberOfTests", 0);
    }
    public int numberOfHiddenTests(String SSID)
    {
        // Example: a network with 2 regular tests and 3 stored hidden tests returns 5 here.
        return context.getSharedPreferences(cleanString.stringWithoutPathSeperators(SSID), 0).getInt("NumberOfHiddenTests", 0) + numberOfTests(SSID);
    }

    public Boolean testUnfinished(String SSID)
    {
        // Returns false without touching preferences when no context is set; otherwise it is true
        // only between setTestUnfinished and setTestFinished (or addNetworkTestResults) for this
        // SSID.
        if(context != null)
        {
            return context.getSharedPreferences(cleanString.stringWithoutPathSeperators(SSID), 0).getBoolean("TestUnfinished", false);
        }

        else
        {
            return false;
        }
    }

    public Boolean waitIfBusy(String SSID)
    {
        // The default of true applies both before the first setTestUnfinished and after
        // setTestFinished removes the key.
        return context.getSharedPreferences(cleanString.stringWithoutPathSeperators(SSID), 0).getBoolean("WaitIfBusy", true);
    }

    public void setTestUnfinished(String SSID, Boolean waitIfBusy)
    {
        // Marks a test as in progress; each key is written by its own editor and apply, so the two
        // writes are committed separately.
        context.getSharedPreferences(cleanString.stringWithoutPathSeperators(SSID), 0).edit().putBoolean("TestUnfinished", true).apply();
        context.getSharedPreferences(cleanString.stringWithoutPathSeperators(SSID), 0).edit().putBoolean("WaitIfBusy", waitIfBusy).apply();
    }

    public void setTestFinished(String SSID)
    {
        // Removing the keys rather than setting them to false makes the readers fall back to their
        // defaults: false for TestUnfinished and true for WaitIfBusy.
        context.getSharedPreferences(cleanString.stringWithoutPathSeperators(SSID), 0).edit().remove("TestUnfinished").apply();
        context.getSharedPreferences(cleanString.stringWithoutPathSeperators(SSID), 0).edit().remove("WaitIfBusy").apply();
    }

    public Long lastSuccessfulRepeatingTest()
    {
        // Returns 0 when no successful repeating test has been recorded.
        return context.getSharedPreferences("GeneralNetworkStats", 0).getLong("LastSuccessfulRepeatingTest", 0);
    }

    public boolean lastRepeatingTestLongEnoughAgo()
    {
        long now = System.currentTimeMillis();

        // Compares wall-clock times; with a stored 0 the difference is huge and the result is
        // true. Example: last success at 100000 ms and now 125000 ms gives 25000 > 20000, so true.
        return now - lastSuccessfulRepeatingTest() > 20000 /*20 seconds*/;
    }

    public void setLastSuccessfulRepeatingTest()
    {
        // Call this after a successful repeating test so that lastRepeatingTestLongEnoughAgo
        // returns false for the next 20 seconds.
        context.getSharedPreferences("GeneralNetworkStats", 0).edit().putLong("LastSuccessfulRepeatingTest", System.currentTimeMillis()).apply();
    }

    public void addNetworkTestResults(String SSID, boolean isHiddenTest)
    {
        // A null SSID is ignored entirely. Hidden and regular tests use separate flags, lists,
        // timestamps and counters, and both branches end with setTestFinished to clear the
        // unfinished flags.
        if(SSID != null)
        {
            if(isHiddenTest)
            {
                // Registration happens once per network: the list append and the tested-before
                // flag are written together, so later calls for the same SSID skip both.
                if(!networkHiddenTestedBefore(cleanString.stringWithoutPathSeperators(SSID)))
                {
                    Log.d("TestNetworks", "Network Added");
                    addNetworkToHiddenTestedNetworks(cleanString.stringWithoutPathSeperators(SSID));
                    context.getSharedPreferences(cleanString.stringWithoutPathSeperators(SSID), 0).edit().putBoolean("NetworkHiddenTestedBefore", true).apply();
                }

                // The global and per-network timestamps come from separate currentTimeMillis
                // calls, so they can differ by a few milliseconds.
                context.getSharedPreferences("GeneralNetworkStats", 0).edit().putLong("LastHiddenTestInMillis", System.currentTimeMillis()).apply();
                context.getSharedPreferences(cleanString.stringWithoutPathSeperators(SSID), 0).edit().putLong("LastHiddenTestedInMillis", System.currentTimeMillis()).apply();
                // Increments only the stored hidden count, without the regular count that
                // numberOfHiddenTests adds.
                context.getSharedPreferences(cleanString.stringWithoutPathSeperators(SSID), 0).edit().putInt("NumberOfHiddenTests", context.getSharedPreferences(cleanString.stringWithoutPathSeperators(SSID), 0).getInt("NumberOfHiddenTests", 0) + 1).apply();
                setTestFinished(cleanString.stringWithoutPathSeperators(SSID));
            }
            else{
                if(!networkTestedBefore(cleanString.stringWithoutPathSeperators(SSID)))
                {
                    Log.d("TestNetworks", "Network Added");
                    addNetworkToTestedNetworks(cleanString.stringWithoutPathSeperators(SSID));
                    context.getSharedPreferences(cleanString.stringWithoutPathSeperators(SSID), 0).edit().putBoolean("NetworkTestedBefore", true).apply();
                }

                context.getSharedPreferences("GeneralNetworkStats", 0).edit().putLong("LastTestInMillis", System.currentTimeMillis()).apply();
                context.getSharedPreferences(cleanString.stringWithoutPathSeperators(SSID), 0).edit().putLong("LastTestedInMillis", System.currentTimeMillis()).apply();
                // Reads the current count through numberOfTests and stores it plus one, so the
                // first regular test turns 0 into 1.
                context.getSharedPreferences(cleanString.stringWithoutPathSeperators(SSID), 0).edit().putInt("NumberOfTests", numberOfTests(cleanString.stringWithoutPathSeperators(SSID)) + 1).apply();
                setTestFinished(cleanString.stringWithoutPathSeperators(SSID));
            }

        }

    }

    //Get the current SSID. Returns null when not connected to WiFi
    public String getCurrentSSID()
    {
        // Only queried on Wi-Fi; any exception during the WifiManager lookup yields null, the same
        // result as not being on Wi-Fi.
        if(connectionIsWiFi())
        {
            String ssid;
            try {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

                ssid = wifiManager.getConnectionInfo().getSSID();

                //Remove quotes
                if (ssid != null)
                {
                    // Android reports a decodable SSID wrapped in double quotes; stripping them
                    // turns "\"Home\"" into "Home", the form used in network keys and preferences
                    // names.
                    ssid = ssid.replace("\"", "");
                }

            }catch (Exception e)
            {
                ssid = null;
            }

            return ssid;
        }
        else
        {
            return null;
        }
    }

    //Get the current BSSID. Returns null when not connected to WiFi
    public String getCurrentBSSID()
    {
        // Mirrors getCurrentSSID for the access point's BSSID, with the same null results off
        // Wi-Fi or on any exception.
        if(connectionIsWiFi())
        {
            String bssid;
            try {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                bssid = wifiManager.getConnectionInfo().getBSSID();

                //Remove quotes
                if (bssid != null)
                {
                    bssid = bssid.replace("\"", "");
                }

            }catch (Exception e)
            {
                bssid = null;
            }

            return bssid;
        }
        else
        {
            return null;
        }
    }

    public Boolean connectionIsWiFi()
    {
        // Each connectionIs* call queries ConnectivityManager afresh through getConnectionType; an
        // empty map (no context, no connected network or another network type) gives false.
        HashMap<String, Object> connectionType = getConnectionType();

        if(connectionType.get("Connection") != null)
        {
            if (((String) connectionType.get("Connection")).equalsIgnoreCase("wifi"))
            {
                return true;
            }
        }
        return false;
    }

    public Boolean connectionIsCellular()
    {
        HashMap<String, Object> connectionType = getConnectionType();

        if(connectionType.get("Connection") != null)
        {
            // Accepts "Cellular" as well as "cell", both case-insensitive, although
            // getConnectionType only ever produces "cell".
            if (((String) connectionType.get("Connection")).equalsIgnoreCase("Cellular") || ((String) connectionType.get("Connection")).equalsIgnoreCase("cell"))
            {
                return true;
            }
        }
        return false;
    }

    public Boolean connectionIsEthernet()
    {
        HashMap<String, Object> connectionType = getConnectionType();

        if(connectionType.get("Connection") != null)
        {
            if (((String) connectionType.get("Connection")).equalsIgnoreCase("ethernet"))
            {
                return true;
            }
        }
        return false;
    }

    //Returns HashMap with type of connection, cellular type and signal strength
    @SuppressLint("NewApi")
    public HashMap<String, Object> getConnectionType()
    {
        // "Connection" is set only when the active network is connected and of Wi-Fi, mobile or
        // Ethernet type. Wi-Fi adds "SignalStrength" (the RSSI as an Integer) when it can be read,
        // mobile adds "ConnectionSub" with the subtype name, and every other case returns an empty
        // map.
        HashMap<String, Object> connection = new HashMap<>();

        if(context != null)
        {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (cm != null)
            {
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

                if (activeNetwork != null && activeNetwork.isConnected() && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
                {
                    connection.put("Connection", "wifi");

                    if(context != null)
                    {
                        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

                        if (wifiManager != null && wifiManager.getConnectionInfo() != null)
                        {
                            // A failure while reading the RSSI is swallowed, so the map still
                            // reports Wi-Fi, only without a signal strength.
                            try
                            {
                                connection.put("SignalStrength", wifiManager.getConnectionInfo().getRssi());
                            }
                            catch(Exception e)
                            {
                            }
                        }
                    }
                }
                else if(activeNetwork != null && activeNetwork.isConnected() && activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
                {
                    connection.put("Connection", "cell");
                    connection.put("ConnectionSub", activeNetwork.getSubtypeName().toString());
                }

                else if (activeNetwork != null && activeNetwork.isConnected() && activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET)
                {
                    connection.put("Connection", "ethernet");
                }
            }
        }
        return connection;
    }

    public String getCurrentCarrier()
    {
        // Returns the operator name, or "noCarrier" when no TelephonyManager or no name is
        // available; the result becomes part of the "Cell_" network key.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        if (telephonyManager != null && telephonyManager.getNetworkOperatorName() != null)
        {
            return telephonyManager.getNetworkOperatorName();
        }
        else
        {
            return "noCarrier";
        }
    }

    //Get the current active upload method to this network
    public int getCurrentNetworksDefaultUploadMethod()
    {
        // The network key is "WiFi_" plus the SSID or "Cell_" plus the carrier, else "noID"; SSID
        // Home gives "WiFi_Home". An unset key reads as 0, a value the setter refuses to store, so
        // 0 means no default has been chosen.
        String currentNetwork = "noID";

        if(connectionIsWiFi())
        {
            currentNetwork = "WiFi_" + getCurrentSSID();
        }
        else if(connectionIsCellular())
        {
            currentNetwork = "Cell_" + getCurrentCarrier();
        }

        return context.getSharedPreferences("NetworksDefaultUploadMethod", 0).getInt(currentNetwork, 0);
    }

    public void setCurrentNetworksDefaultUploadMethod(int defaultUploadMethod)
    {
        // A value of 0 is ignored, so it can never overwrite a default already stored for the
        // network.
        if(defaultUploadMethod != 0)
        {
            String currentNetwork = "noID";

            if(connectionIsWiFi())
            {
                currentNetwork = "WiFi_" + getCurrentSSID();
            }
            else if(connectionIsCellular())
            {
                currentNetwork = "Cell_" + getCurrentCarrier();
            }

            context.getSharedPreferences("NetworksDefaultUploadMethod", 0).edit().putInt(currentNetwork, defaultUploadMethod).apply();
        }
    }

    public void setLastConnectionChange()
    {
        // Uses the same key scheme as the upload-method helpers, but the fallback here is
        // "noConnection", matching duplicateConnectionChangeNotification.
        String currentNetwork = "noConnection";

        if(connectionIsWiFi())
        {
            currentNetwork = "WiFi_" + getCurrentSSID();
        }
        else if(connectionIsCellular())
        {
            currentNetwork = "Cell_" + getCurrentCarrier();
        }

        context.getSharedPreferences("LastConnectionChange", 0).edit().putString("LastID", currentNetwork).apply();
        context.getSharedPreferences("LastConnectionChange", 0).edit().putLong("LastMillis", System.currentTimeMillis()).apply();
    }

    public boolean duplicateConnectionChangeNotification()
    {
        String currentNetwork = "noConnection";

        if(connectionIsWiFi())
        {
            currentNetwork = "WiFi_" + getCurrentSSID();
        }
        else if(connectionIsCellular())
        {
            currentNetwork = "Cell_" + getCurrentCarrier();
        }

        String lastNetwork = context.getSharedPreferences("LastConnectionChange", 0).getString("LastID", "");
        Long lastNetworkChange = context.getSharedPreferences("LastConnectionChange", 0).getLong("LastMillis", 0);

        // True when the same network key was recorded less than 30 seconds ago. Example: same SSID
        // recorded at 1000 ms and now 20000 ms gives 19000 < 30000, so it counts as a duplicate. A
        // missing LastID reads as "", which never equals a generated key.
        return currentNetwork.equalsIgnoreCase(lastNetwork) && System.currentTimeMillis() - lastNetworkChange < 30000;
    }

    public String cellularIP(boolean ipv4)
    {
        try
        {
            // Scans every interface, not only cellular ones, and returns the first non-loopback
            // address of the requested family in enumeration order; it returns "" when none
            // matches or enumeration throws.
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());

            for (NetworkInterface intf : interfaces)
            {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());

                for (InetAddress addr : addrs) {

                    if (!addr.isLoopbackAddress())
                    {
                        // Upper-casing only affects the hex digits of IPv6 text; IPv4 strings are
                        // unchanged.
                        String sAddr = addr.getHostAddress().toUpperCase();

                        boolean isIPv4 = addr instanceof Inet4Address;

                        if (ipv4)
                        {
                            if (isIPv4)
                                return sAddr;
                        }
                        else
                        {
                            if (!isIPv4) {
                                int delim = sAddr.indexOf('%'); // trim off any zone id

                                // Example: "FE80::1%WLAN0" is returned as "FE80::1".
                                return delim < 0 ? sAddr : sAddr.substring(0, delim);
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public String internalIP(boolean ipv4)
    {
        // On Wi-Fi the ipv4 flag is ignored and WifiManager's address is used. On cellular the
        // same interface scan as cellularIP runs, but no match or an exception ends in null rather
        // than "". Any other connection also returns null.
        if(context != null)
        {
            if(connectionIsWiFi())
            {
                WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

                if(wifiManager != null)
                {
                    // getIpAddress gives the IPv4 address packed into an int, and
                    // Formatter.formatIpAddress renders it in dotted form.
                    return Formatter.formatIpAddress(wifiManager.getConnectionInfo().getIpAddress());
                }
            }

            else if(connectionIsCellular())
            {
                try
                {
                    List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());

                    for (NetworkInterface intf : interfaces)
                    {
                        List<InetAddress> addrs = Collections.list(intf.getInetAddresses());

                        for (InetAddress addr : addrs)
                        {
                            if (!addr.isLoopbackAddress())
                            {
                                String sAddr = addr.getHostAddress().toUpperCase();

                                boolean isIPv4 = addr instanceof Inet4Address;

                                if (ipv4)
                                {
                                    if (isIPv4)
                                        return sAddr;
                                }
                                else
                                {
                                    if (!isIPv4) {
                                        int delim = sAddr.indexOf('%'); // trim off any zone id

                                        return delim < 0 ? sAddr : sAddr.substring(0, delim);
                                    }
                                }
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    //Method for setting the limit of cellular data (download) in MB
    public void setCellularDataLimitDownloadMB(Context context, int cellularDataLimitDownloadMB)
    {
        // Stored in megabytes under "Settings" using the passed context rather than the field; -1
        // is the read default that means no limit.
        context.getSharedPreferences("Settings", 0).edit().putInt("CellularDownloadLimit", cellularDataLimitDownloadMB).apply();
    }

    //Method for setting the limit of cellular data (upload) in MB
    public void setCellularDataLimitUploadMB(Context context, int cellularDataLimitUploadMB)
    {
        context.getSharedPreferences("Settings", 0).edit().putInt("CellularUploadLimit", cellularDataLimitUploadMB).apply();
    }

    //Get up- and download limit in bytes
    public HashMap<String, Object> getCellularDataLimitsInByte(Context context)
    {
        // Only limits that differ from -1 get a key, so an empty map means no limits are set;
        // values are Integers in bytes, e.g. a stored 5 becomes 5000000.
        HashMap<String, Object> cellularDataLimits = new HashMap<>();

        if(context.getSharedPreferences("Settings", 0).getInt("CellularDownloadLimit", -1) != -1)
        {
            cellularDataLimits.put("DownloadLimit", megabytesToBytes(context.getSharedPreferences("Settings", 0).getInt("CellularDownloadLimit", -1)));
        }
        if(context.getSharedPreferences("Settings", 0).getInt("CellularUploadLimit", -1) != -1)
        {
            cellularDataLimits.put("UploadLimit", megabytesToBytes(context.getSharedPreferences("Settings", 0).getInt("CellularUploadLimit", -1)));
        }
        return cellularDataLimits;
    }

    //Get download limit in MB
    public Integer getCellularDataLimitDownload(Context context)
    {
        // Returns null instead of -1 when no limit is stored, so callers can test for absence
        // directly.
        Integer downloadLimit = context.getSharedPreferences("Settings", 0).getInt("CellularDownloadLimit", -1);

        if(downloadLimit != -1)
        {
            return downloadLimit;
        }

        else
        {
            return null;
        }
    }

    //Get upload limit in MB
    public Integer getCellularDataLimitUpload(Context context)
    {
        // Same -1-to-null mapping as getCellularDataLimitDownload, for the upload limit.
        Integer uploadLimit = context.getSharedPreferences("Settings", 0).getInt("CellularUploadLimit", -1);

        if(uploadLimit != -1)
        {
            return uploadLimit;
        }

        else
        {
            return null;
        }
    }

    private int megabytesToBytes(int megabytes)
    {
        //Decimal BytesUnits are used. 1 MB = 10^6 bytes.
        return megabytes * 1000 * 1000;
    }
}
