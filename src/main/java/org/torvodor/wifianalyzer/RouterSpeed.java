/*
 * Estimates Wi-Fi upload throughput by flooding UDP datagrams to port 9 of the default gateway
 * from a background thread for the given number of milliseconds. Meanwhile the calling thread
 * samples counters about every 5 ms. It keeps four series: per-UID TrafficStats bytes (or bytes
 * counted from its own packets when that is unsupported), its own packet bytes, and Wi-Fi
 * interface bytes and packets from RouterSpeedUtils. Each series becomes a speed through
 * calculateSpeed. One speed is picked and checked against the reported link speed. measure blocks
 * its caller for the whole run, returns the value and also sends it to onSpeedValue.
 */
package org.torvodor.wifianalyzer;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.TrafficStats;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import org.torvodor.speedtest.SpeedTestCalculations;

public class RouterSpeed {

    Context context;

    private OnRouterSpeedListener listener;

    /**
     * Volatile because the sender thread reads it each loop. Clearing it, either after sampling or
     * through stop(), ends that loop.
     */
    private volatile boolean isRunning = false;

    public DatagramSocket socket = null;

    private byte[] data;
    int packageSize = 9200;
    private int packetCount;

    private WifiManager wifiManager;

    public interface OnRouterSpeedListener {
        void onSpeedValue(float value);
        void onDisconnectedFromEndpoint();
    }

    public RouterSpeed(Context context, OnRouterSpeedListener listener) {
        this.context = context;
        this.listener = listener;

        data = getRandBytes(packageSize);

        wifiManager = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    private static byte[] getRandBytes(int size) {
        byte[] data = new byte[size];
        Random random = new Random();
        random.nextBytes(data);
        return data;
    }

    /**
     * Synchronized so two runs never share packetCount and the socket at once. stop() is not
     * synchronized, so another thread can call it mid-run. Returns null if the run threw.
     */
    public synchronized Float measure(long time) {
        isRunning = true;
        Float dataRate = startMeasureRun(time);
        return dataRate;
    }

    public void stop() {
        if (socket != null) socket.close();
        socket = null;
        isRunning = false;
    }

    private Float startMeasureRun(long time) {
        float trafficStatsSpeed;
        float packetsSpeed;
        float wifiBytesSpeed;
        float wifiPacketsSpeed;
        float result;
        try {
            DatagramPacket outPacket = new DatagramPacket(data, data.length, InetAddress.getByName(getDefaultGateway()), 9);

            packetCount = 0;
            int uid = android.os.Process.myUid();
            // When per-UID counting is unsupported, the first series falls back to packetCount
            // times packageSize, the same figure as the packets series.
            boolean uidTrafficCountingSupport = TrafficStats.getUidTxBytes(uid) != TrafficStats.UNSUPPORTED;

            long timeDiff = System.nanoTime();
            List<Long> timeList = new ArrayList<>();
            List<Long> bytesList = new ArrayList<>();
            List<Long> packetsList = new ArrayList<>();
            List<Long> wifiBytesCount = new ArrayList<>();
            List<Long> wifiPacketsCount = new ArrayList<>();

            timeList.add(System.nanoTime());
            // Baselines are recorded before the sender starts, so each series begins from pre-send
            // counts.
            Long bytesStartCount = uidTrafficCountingSupport ? TrafficStats.getUidTxBytes(uid) : ((long)packetCount * packageSize);
            bytesList.add(bytesStartCount);
            packetsList.add((long)packetCount * packageSize);

            long wifiBytesAndPackets[] = RouterSpeedUtils.getWifiUploadBytesAndPackets(context);
            wifiBytesCount.add(wifiBytesAndPackets[0]);
            wifiPacketsCount.add(wifiBytesAndPackets[1] * 1350);

            SendCountinousData sendCountinousData = new SendCountinousData(time, outPacket);
            sendCountinousData.start();

            // Converts the run time from milliseconds to a deadline in nanoseconds, so 3000 ms
            // means 3e9 ns from now.
            Long stopTime = System.nanoTime() + (time * 1000 * 1000);

            while (sendCountinousData.isAlive() && System.nanoTime() < stopTime) {
                // Samples at most once every 5,000,000 ns. Between samples the loop spins without
                // sleeping.
                if (System.nanoTime() > timeDiff + (5 * 1000000)) {
                    timeDiff = System.nanoTime();
                    Long bytesCount = uidTrafficCountingSupport ? TrafficStats.getUidTxBytes(uid) : ((long)packetCount * packageSize);
                    // A sample is kept only if the counter is no more than 100 below the baseline.
                    // All five lists are appended together, so their indices stay aligned with
                    // timeList.
                    if (bytesCount + 100 > bytesStartCount) {
                        timeList.add(System.nanoTime());
                        bytesList.add(bytesCount);

                        long[] wifiCounts = RouterSpeedUtils.getWifiUploadBytesAndPackets(context);
                        wifiBytesCount.add(wifiCounts[0]);
                        wifiPacketsCount.add(wifiCounts[1] * 1350);

                        packetsList.add((long)packetCount * packageSize);
                    }
                }
            }

            // Stops the sender if the sampling loop ended first, on the deadline.
            isRunning = false;

            // Each call passes the counter series first and timeList second.
            trafficStatsSpeed = calculateSpeed(bytesList, timeList);
            packetsSpeed = calculateSpeed(packetsList, timeList);
            wifiBytesSpeed = calculateSpeed(wifiBytesCount, timeList);
            wifiPacketsSpeed = calculateSpeed(wifiPacketsCount, timeList);

            // Interface bytes are preferred whenever they produced a positive speed.
            result = wifiBytesSpeed > 0 ? wifiBytesSpeed : trafficStatsSpeed;

            Integer linkSpeed = getLinkSpeedInMbps();
            if (linkSpeed != null) {
                // The cap is the link speed plus 20%, so 72 gives 86.4. Above it, the first series
                // under the cap replaces the result.
                float maxSpeed = (float) (linkSpeed.intValue() * 1.2);
                if (result > maxSpeed) {
                    if (trafficStatsSpeed <= maxSpeed) result = trafficStatsSpeed;
                    else if (packetsSpeed <= maxSpeed) result = packetsSpeed;
                    else if (wifiBytesSpeed <= maxSpeed && wifiBytesSpeed > 0) result = wifiBytesSpeed;
                    else if (wifiPacketsSpeed <= maxSpeed && wifiPacketsSpeed > 0) result = wifiPacketsSpeed;

                    // Applied after the fallback chain. If the packet-based speed is over the cap,
                    // the result becomes the link speed itself, for example 72.
                    if (packetsSpeed > maxSpeed) result = linkSpeed.intValue();
                }
            }

            sendValue(result);
            // Closes the socket and clears isRunning once the measurement is done.
            stop();
            return result;
        }  catch (Exception e) {
            // Any failure is reported once, the socket is closed, and null is returned.
            if (listener != null) listener.onDisconnectedFromEndpoint();
            e.printStackTrace();
            stop();
        }
        return null;
    }

    /**
     * Receives the counter series as its first argument and the times as its second, as the calls
     * pass them. Both go to generateSpeedList in that same order.
     */
    private float calculateSpeed(List<Long> timeList, List<Long> bytesList) {
        SpeedTestCalculations calculations = new SpeedTestCalculations();
        int smoothenResolution;
        // Smoothing resolution is the series length, capped at 100.
        if (timeList.size() > 100) smoothenResolution = 100;
        else smoothenResolution = timeList.size();
        List<Double> listAverage = calculations.generateSpeedList(timeList, bytesList, smoothenResolution, 9999L, null);
        Collections.sort(listAverage, new Comparator<Double>() {
            @Override
            public int compare(Double aDouble, Double t1) {
                return aDouble.compareTo(t1);
            }
        });

        // Drops the low and high tails of the sorted speeds. For 50 values, leftValue is 14 and
        // rightValue is 44, so indices 14 to 43 (30 values) are kept.
        int leftValue = (listAverage.size() * 30) / 100 - 1;
        int rightValue = (listAverage.size() * 90) / 100 - 1;
        if (leftValue + 1 < rightValue) listAverage = listAverage.subList(leftValue, rightValue);

        float speed = 0;
        for (double speedValue : listAverage) {
            speed += speedValue;
        }
        // An empty list gives 0/0, which is NaN. The negative check below does not catch NaN, so
        // NaN is returned.
        speed = speed/listAverage.size();
        if (speed < 0) speed = 0;
        return speed;
    }

    private Integer getLinkSpeedInMbps() {
        if (wifiManager != null) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // Android reports link speed in Mbps. This returns null only when there is no
            // WifiManager.
            return wifiInfo.getLinkSpeed();
        }
        return null;
    }

    private void sendValue(float speedValue) {
        if (listener != null) listener.onSpeedValue(speedValue);
    }

    /**
     * Binds to an ephemeral port. Only the sender thread calls this.
     */
    private DatagramSocket getSocket() throws NullPointerException, SocketException {
        if (socket == null) {
            try {
                socket = new DatagramSocket();
            } catch (SocketException e) {
                e.printStackTrace();
            }
            socket.setSendBufferSize(2944 * 1000);
        }

        if (socket == null) {
            throw new NullPointerException();
        }

        return socket;
    }

    public String getDefaultGateway() {
        DhcpInfo dhcp = wifiManager.getDhcpInfo();
        // The gateway int becomes a dotted string, which InetAddress.getByName parses without a
        // DNS lookup.
        String ip = Formatter.formatIpAddress(dhcp.gateway);

        return ip;
    }

    /**
     * Sends the same packet repeatedly until its own deadline passes or isRunning clears.
     * packetCount rises after each successful send, and the sampling thread reads it.
     */
    private class SendCountinousData extends Thread {
        long runtimeInMs;
        DatagramPacket packet;

        private SendCountinousData(long time, DatagramPacket packet) {
            this.runtimeInMs = time;
            this.packet = packet;
        }

        public void run() {
            Long stopTime = System.nanoTime() + runtimeInMs * 1000 * 1000;

            try {
                while (System.nanoTime() < stopTime && isRunning) {
                    getSocket().send(packet);
                    packetCount++;
                }
            } catch (Exception e) {
                if (listener != null) listener.onDisconnectedFromEndpoint();
                e.printStackTrace();
            }
        }
    }
}
