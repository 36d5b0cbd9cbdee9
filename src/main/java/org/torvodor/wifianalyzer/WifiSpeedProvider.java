/*
 * Measures Wi-Fi upload speed by sending UDP datagrams to the default gateway for a fixed time and
 * reporting the result to a listener. start() launches a DataSender thread that sends the same
 * random 9200-byte payload to port 9 of the gateway over and over, sampling sent-byte counters
 * about every 20 ms. Afterwards it turns the samples into rates, averages a trimmed middle band
 * and passes it to onSpeedValue, or calls onDisconnectedFromEndpoint if an exception occurs. The
 * thread then calls stop(), which closes and clears the shared socket.
 */
package org.torvodor.wifianalyzer;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.TrafficStats;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;
import android.util.Log;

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

public class WifiSpeedProvider
{
    /**
     * Both callbacks run on the DataSender thread, not on the thread that called start().
     */
    public interface OnWifiSpeedListener
    {
        void onSpeedValue(float speed);

        void onDisconnectedFromEndpoint();
    }

    private WifiManager wifiManager;
    private Context context;
    private boolean isRunning = false;
    private int packetCount;
    private DataSender sender;
    /**
     * Created lazily by getSocket, and closed and nulled by stop(); the sender thread and stop()
     * share it.
     */
    public DatagramSocket socket = null;

    private byte[] data;
    /**
     * Bytes per datagram; also used to estimate the bytes sent when per-UID traffic stats are
     * unavailable.
     */
    int packageSize = 9200;
    private OnWifiSpeedListener listener;

    public WifiSpeedProvider(Context context, OnWifiSpeedListener listener){
        this.context = context;
        this.listener = listener;
        data = getRandBytes(packageSize);
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // getLinkSpeed reports Mbps, so multiplying by 1000 gives Kbps.
        Log.e("WifiSpeedProvider", "Link Speed (Kbps): " + (wifiManager.getConnectionInfo().getLinkSpeed() * 1000));
    }

    private void log(String tag, String message){
        System.out.println(tag + ": " + message);
    }

    public String getDefaultGateway()
    {
        DhcpInfo d = wifiManager.getDhcpInfo();

        // DhcpInfo holds the gateway IPv4 address as an int; Formatter turns it into dotted
        // notation for InetAddress.getByName.
        String gateway = Formatter.formatIpAddress(d.gateway);

        Log.e("Gateway", "" + gateway);
        return gateway;
    }

    public synchronized void start(long runtimeInMs)
    {
        // Each call creates a new sender thread, and runtimeInMs bounds how long it sends.
        sender = new DataSender(runtimeInMs);
        sender.start();
        isRunning = true;
    }

    public synchronized void stop()
    {
        if (sender != null)
            sender = null;
        if (socket != null)
            socket.close();
        socket = null;
        // Clearing isRunning makes the send loop exit at its next check.
        isRunning = false;
    }

    private DatagramSocket getSocket() throws NullPointerException, SocketException
    {
        // Creates the socket on first use with a 2,944,000-byte send buffer so that many datagrams
        // can queue.
        if (socket == null)
        {
            try
            {
                socket = new DatagramSocket();
            }
            catch (SocketException e)
            {
                Log.e("getSocket", e.getMessage());
            }
            int packetSize = 2944000;
            socket.setSendBufferSize(packetSize);
        }

        if (socket == null)
            throw new NullPointerException();
        return socket;
    }

    private static byte[] getRandBytes(int numBytes)
    {
        byte[] bytes = new byte[numBytes];
        // The payload content does not matter; only its size is measured.
        new Random().nextBytes(bytes);
        return bytes;
    }

    private class DataSender extends Thread
    {
        long runtimeInMs;

        private DataSender(long runtimeInMs)
        {
            this.runtimeInMs = runtimeInMs;
        }

        @Override
        public void run()
        {
            try
            {
                // Port 9 is the standard discard service port.
                DatagramPacket packet = new DatagramPacket(data, data.length, InetAddress.getByName(getDefaultGateway()), 9);
                long[] start = RouterSpeedUtils.getWifiUploadBytesAndPackets(context);
                packetCount = 0;
                int uid = android.os.Process.myUid();
                // TrafficStats returns -1 when per-UID counters are unsupported. In that case
                // bytes are estimated as packetCount × packageSize.
                boolean socketAndOsSupport = TrafficStats.getUidTxBytes(uid) != -1;

                long measureInverval = 20000000;
                // Converts milliseconds to nanoseconds, rounded down to whole 20 ms intervals,
                // e.g. 5010 ms gives 250 intervals, i.e. 5,000,000,000 ns.
                long endInNanos = (runtimeInMs*1000*1000/measureInverval) * measureInverval;
                long startTime;
                long end;
                long suppliedEnd;
                long last;
                List<Long> timePoints = new ArrayList<>();
                List<Long> bytePoints = new ArrayList<>();

                startTime = System.nanoTime();
                suppliedEnd = startTime+endInNanos;
                last = System.nanoTime();
                // The first sample is the baseline, taken before any packet is sent.
                timePoints.add(System.nanoTime());
                if (socketAndOsSupport) bytePoints.add(TrafficStats.getUidTxBytes(uid));
                else bytePoints.add(((long)packetCount) * packageSize);

                while (System.nanoTime() < suppliedEnd && isRunning)
                {
                    getSocket().send(packet);
                    ++packetCount;
                    // A sample is taken once more than 20 ms have passed since the last one, so
                    // the gaps are 20 ms plus up to one send's duration.
                    if (System.nanoTime() > last + measureInverval)
                    {
                        last = System.nanoTime();
                        timePoints.add(System.nanoTime());
                        if (socketAndOsSupport) bytePoints.add(TrafficStats.getUidTxBytes(uid));
                        else bytePoints.add(((long)packetCount) * packageSize);
                    }
                }
                end = System.nanoTime();
                SpeedTestCalculations calculator = new SpeedTestCalculations();

                // The count argument is the number of intervals capped at 100, e.g. 5000 ms gives
                // 250 intervals, so 100.
                List<Double> rates = calculator.generateSpeedList(
                        bytePoints, timePoints, (int) Math.min((endInNanos/measureInverval), 100.0), 9999, null);
                // Sorted ascending so that index ranges match percentiles.
                Collections.sort(rates, new Comparator<Double>()
                {
                    @Override
                    public int compare(Double lhs, Double rhs)
                    {
                        return lhs.compareTo(rhs);
                    }
                });
                // Keeps roughly the 30th to 90th percentile band and discards the slowest and
                // fastest rates. With 100 rates, bottomIndex is 29 and topIndex is 89, so elements
                // 29 to 88 are kept, 60 values.
                int topIndex = rates.size() * 90 / 100 - 1;
                int bottomIndex = rates.size() * 30 / 100 - 1;
                if (bottomIndex + 1 < topIndex)
                    rates = rates.subList(bottomIndex, topIndex);
                float sum = 0f;
                for (double d : rates) sum += d;
                float speedOld = sum / rates.size();
                // A negative average is clamped to 0.
                if (speedOld < 0) speedOld = 0;

                // speedNew comes from a second /proc reading and is only logged; the listener
                // receives the trimmed mean speedOld.
                long[] end2 = RouterSpeedUtils.getWifiUploadBytesAndPackets(context);
                long timeTaken = (end-startTime)/1000/1000;
                String speedNew = "" + calculateSpeed(end2, start, timeTaken, wifiManager.getConnectionInfo().getLinkSpeed() * 1000);
                Log.e("SweetSpot", speedNew);

                sendValue(speedOld);
            }
            catch (Exception e)
            {
                listener.onDisconnectedFromEndpoint();
                log("DataSender", e.getMessage());
            }
            // Runs after both success and the exception path, so the socket is closed and
            // isRunning cleared either way.
            stop();
        }


        private void sendValue(float speed)
        {
            listener.onSpeedValue(speed);
        }

        /**
         * Bits per millisecond equal kbit/s, e.g. 25,000,000 bytes in 5000 ms gives 40,000 kbit/s,
         * returned as 40 after dividing by 1000. A byte delta that is not positive, or a speed
         * above both three times linkSpeed and 50,000, is replaced by an estimate of 1350 bytes
         * per packet. If that estimate still fails the same test, linkSpeed itself is used.
         */
        private float calculateSpeed(long[] end, long[] start, long timeInMs, int linkSpeed)
        {
            long bytes = end[0] - start[0];
            double bitsDiff = 8. * bytes;
            double speed = bitsDiff / timeInMs;
            if (bytes <= 0 || (speed > linkSpeed * 3 && speed > 50000))
            {
                bytes = 1350 * (end[1] - start[1]);
                bitsDiff = 8. * bytes;
                speed = bitsDiff / timeInMs;
            }
            if (bytes < 0 || (speed > linkSpeed * 3 && speed > 50000))
            {
                speed = linkSpeed;
            }
            return (float) (speed / 1000f);
        }
    }

}
