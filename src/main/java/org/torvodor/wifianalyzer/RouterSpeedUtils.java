/*
 * Reads the Wi-Fi interface's cumulative transmit byte and packet counters. It first finds the
 * kernel interface name by matching the MAC address that WifiManager reports against each
 * NetworkInterface's hardware address. It then scans the output of /proc/net/dev for that
 * interface's row. Callers take two readings and subtract them, so the counters only mean
 * something as a difference.
 */
package org.torvodor.wifianalyzer;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public final class RouterSpeedUtils
{
    public static WifiManager getWifiManager(Context context)
    {
        // The caller must pass a non-null Context, since the Wi-Fi system service is looked up
        // through it.
        return (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Returns {transmit bytes, transmit packets}. Both stay 0 when no row matches or a parse error
     * is logged, because the array starts zeroed and is only overwritten on a match.
     */
    public static long[] getWifiUploadBytesAndPackets(Context context)
    {
        long[] bytes = new long[2];
        WifiManager wifiManager = getWifiManager(context);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        String wifiInterfaceName = getWifiInterfaceName(wifiInfo);
        BufferedReader reader = null;
        try
        {
            reader = new BufferedReader(new InputStreamReader(Runtime.getRuntime().exec("cat /proc/net/dev").getInputStream()));
            String line;
            while ((line = reader.readLine()) != null)
            {
                // Rows in /proc/net/dev start with padding, so splitting on whitespace leaves an
                // empty element at 0 and the interface name, with its colon, at 1. The eight
                // receive columns then fill 2 to 9, which puts transmit bytes at 10 and transmit
                // packets at 11.
                String[] lineArray = line.split("\\s+");
                // Header lines have fewer columns and are skipped.
                if (lineArray.length >= 12)
                {
                    String inf = lineArray[1].toLowerCase();
                    // contains() tolerates the trailing colon after the name. With no resolved
                    // name it falls back to wlan0 or eth0, and if several rows match, the last one
                    // wins.
                    if ((wifiInterfaceName != null && inf.contains(wifiInterfaceName.toLowerCase())) || (wifiInterfaceName == null && (inf.contains("wlan0") || inf.contains("eth0"))))
                    {
                        bytes[0] = Long.valueOf(lineArray[10]);
                        bytes[1] = Long.valueOf(lineArray[11]);
                    }
                }
            }
            reader.close();
        }
        catch (IOException e)
        {
            // I/O failures propagate unchecked, while parse errors such as a non-numeric column
            // are only logged and leave the zeros in place.
            throw new RuntimeException(e);
        }
        catch (Exception e)
        {
            Log.d("getWifiUploadBytes", e.getMessage());
        }
        finally
        {
            try
            {
                if (reader != null)
                    reader.close();
            }
            catch (IOException e)
            {
                Log.d("getWifiUploadBytes", e.getMessage());
            }
        }
        return bytes;
    }

    private static String getWifiInterfaceName(WifiInfo wifiInfo)
    {
        // NetworkInterface.getHardwareAddress exists only from API level 9, so older platforms
        // fall back to guessing the name.
        if (Build.VERSION.SDK_INT<9)
            return null;

        BigInteger wifiMac = new BigInteger(macAddressToByteArray(wifiInfo.getMacAddress()));
        try
        {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces()))
            {
                byte[] devMac = ni.getHardwareAddress();
                if (devMac == null)
                    continue;
                // Two BigIntegers built from the same bytes in the same order are equal, so this
                // compares the MAC contents. Interfaces with no hardware address are skipped.
                if (new BigInteger(devMac).equals(wifiMac))
                    return ni.getName();
            }
            return null;
        }
        catch (SocketException e)
        {
            Log.d("getWifiInterfaceName", e.getMessage());
            return null;
        }
    }

    /**
     * Splits on a colon, whitespace or hyphen and parses each part as hex, e.g. "0a:ff" gives
     * 0x0a, then 0xff, which byteValue wraps to -1.
     */
    private static byte[] macAddressToByteArray(String mac)
    {
        String[] macAddressParts = mac.split("[:\\s-]");

        // convert hex string to byte values
        byte[] macAddressBytes = new byte[6];
        for (int i = 0; i < macAddressParts.length; i++)
        {
            Integer hex = Integer.decode("0x" + macAddressParts[i]);
            macAddressBytes[i] = hex.byteValue();
        }
        return macAddressBytes;
    }
}
