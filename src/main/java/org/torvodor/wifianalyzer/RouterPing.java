/*
 * Times a local Wi-Fi echo by sending one random 9200-byte UDP datagram to the subnet broadcast
 * address on port 19001. It then waits for any datagram to arrive on the same socket, which is
 * bound to port 19001. checkPing starts a receiver thread and a sender thread. They share the
 * lazily created socket and pingStartTime, which the sender sets and the receiver reads. Elapsed
 * milliseconds go to onPingValue. A send failure calls onDisconnectedFromEndpoint. A receive
 * timeout after 2000 ms only closes the socket.
 */
package org.torvodor.wifianalyzer;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Random;

public class RouterPing {

    private Context context;
    private WifiManager wifiManager;

    private OnRouterPingListener listener;

    private byte[] data;
    /**
     * The receiver's buffer uses the same size, so an arriving datagram longer than this is
     * truncated.
     */
    int dataLength = 9200;
    /** How long the receiver waits for the datagram before it gives up and closes the socket. */
    private static final int RECEIVE_TIMEOUT_MS = 2000;

    private long pingStartTime;
    private DataReceiver receiver;
    private DataSender sender;

    public DatagramSocket socket = null;

    public interface OnRouterPingListener {
        void onPingValue(float value);
        void onDisconnectedFromEndpoint();
    }

    public RouterPing(Context context, OnRouterPingListener listener) {
        this.context = context;
        this.listener = listener;
        data = getRandBytes(dataLength);
        wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
    }

    private InetAddress getBroadcastAddress() throws IOException {
        DhcpInfo dhcp = wifiManager.getDhcpInfo();
        int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
        byte[] quads = new byte[4];

        for (int k = 0; k < 4; k++) quads[k] = (byte) ((broadcast >> k * 8) & 0xFF);

        return InetAddress.getByAddress(quads);
    }

    /**
     * The receiver starts first so it is more likely to be blocking in receive() before the
     * datagram goes out. Both threads get the same socket from the synchronized getSocket.
     */
    public synchronized void checkPing() {
        receiver = new DataReceiver();
        receiver.start();

        sender = new DataSender();
        sender.start();
    }

    private synchronized void stop() {
        if (sender != null) sender = null;
        if (socket != null) socket.close();
        socket = null;
    }

    private synchronized DatagramSocket getSocket() throws NullPointerException, SocketException {
        if (socket == null) {
            // Bound to the same port the datagram is sent to.
            socket = new DatagramSocket(19001);
            socket.setReuseAddress(true);
            socket.setSendBufferSize(2944 * 1000);
            socket.setSoTimeout(RECEIVE_TIMEOUT_MS);
        }

        if (socket == null) {
            throw new NullPointerException();
        }

        return socket;
    }

    private static byte[] getRandBytes(int size) {
        byte[] data = new byte[size];
        Random random = new Random();
        random.nextBytes(data);
        return data;
    }

    private class DataSender extends Thread {

        public void run() {
            try {
                DatagramPacket outPacket = new DatagramPacket(data, data.length, getBroadcastAddress(), 19001);

                pingStartTime = System.nanoTime();

                getSocket().send(outPacket);
            } catch (Exception e) {
                listener.onDisconnectedFromEndpoint();
                e.printStackTrace();
            }
        }
    }

    private class DataReceiver extends Thread {

        public void run() {
            try {
                byte[] recvsBuf = new byte[dataLength];
                DatagramPacket recvPacket = new DatagramPacket(recvsBuf, recvsBuf.length);

                getSocket().receive(recvPacket);
                long pingStopTime = System.nanoTime() - pingStartTime;

                // Converts nanoseconds to milliseconds, so 3,500,000 ns becomes 3.5.
                float pingTime = (pingStopTime/1000000f);

                // Closed before the value is reported: a listener that then closes socket itself
                // would otherwise race with stop() setting it to null. A bare stop() here would be
                // Thread.stop().
                RouterPing.this.stop();
                listener.onPingValue(pingTime);
            } catch (Exception e) {
                e.printStackTrace();
                // A receive timeout lands here, and the listener is not told.
                RouterPing.this.stop();
            }
        }
    }
}
