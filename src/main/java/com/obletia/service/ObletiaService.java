package com.obletia.service;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.obletia.client.ObletiaFeedback;
import com.obletia.client.ObletiaSystem;
import com.obletia.common.CommandMessages;
import com.obletia.smartposition.SmartLocation;
import com.obletia.smartposition.SmartPosition;

import java.util.ArrayList;
import java.util.List;

/**
 * The in-app service that ObletiaClient binds: it takes positions from Android's location service
 * in the chosen mode and reports state, locations and call events to every registered client.
 */
public class ObletiaService extends Service {
    private static final String TAG = "ObletiaService";

    private final List<Messenger> clients = new ArrayList<>();
    private SmartPosition.Mode mode = SmartPosition.Mode.PASSIVE;
    private SmartPosition.State state = SmartPosition.State.OFF;
    private String userData;
    private LocationManager locationManager;
    private TelephonyManager telephonyManager;
    private boolean inCall;

    public static boolean checkSupported(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION)
                && context.getSystemService(Context.LOCATION_SERVICE) != null;
    }

    public static String[] requiredPermissions() {
        return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE};
    }

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case CommandMessages.START:
                    startPositioning();
                    break;
                case CommandMessages.STOP:
                    stopPositioning();
                    break;
                case ServiceMessage.MODE:
                    ServiceMessage parsed = new ServiceMessage();
                    parsed.message = message;
                    SmartPosition.Mode newMode = parsed.mode();
                    if (newMode != null && newMode != mode) {
                        mode = newMode;
                        // A running request moves to the new mode's provider.
                        if (state != SmartPosition.State.OFF) {
                            stopPositioning();
                            startPositioning();
                        }
                    }
                    break;
                case ServiceMessage.USER_DATA:
                    userData = message.getData().getString("userdata");
                    break;
                case ServiceMessage.REGISTER:
                    if (message.replyTo != null && !clients.contains(message.replyTo)) {
                        clients.add(message.replyTo);
                        send(message.replyTo, ServiceMessage.create(state, mode));
                    }
                    break;
                case ServiceMessage.UNREGISTER:
                    clients.remove(message.replyTo);
                    break;
                case CommandMessages.FEEDBACK:
                    Bundle data = message.getData();
                    data.setClassLoader(ObletiaFeedback.class.getClassLoader());
                    Log.i(TAG, "feedback " + data.getParcelable("feedback") + " user=" + userData);
                    break;
                default:
                    super.handleMessage(message);
            }
        }
    };

    private final Messenger messenger = new Messenger(handler);

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (state != SmartPosition.State.LOCATED) {
                setState(SmartPosition.State.LOCATED);
            }
            broadcast(ServiceMessage.create(new SmartLocation(location)));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private final PhoneStateListener callListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int callState, String phoneNumber) {
            if (callState == TelephonyManager.CALL_STATE_OFFHOOK && !inCall) {
                inCall = true;
                broadcast(CommandMessages.create(ServiceMessage.CALL_START));
            } else if (callState == TelephonyManager.CALL_STATE_IDLE && inCall) {
                inCall = false;
                broadcast(ServiceMessage.callEnd(ObletiaSystem.ReleaseCause.NORMAL.toInt()));
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        try {
            telephonyManager.listen(callListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (RuntimeException e) {
            Log.w(TAG, "no call events: " + e);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public void onDestroy() {
        stopPositioning();
        try {
            telephonyManager.listen(callListener, PhoneStateListener.LISTEN_NONE);
        } catch (RuntimeException e) {
        }
        clients.clear();
        super.onDestroy();
    }

    private void startPositioning() {
        if (state != SmartPosition.State.OFF) {
            return;
        }
        try {
            locationManager.requestLocationUpdates(mode.provider(), 10_000L, 0f, locationListener, Looper.getMainLooper());
            setState(SmartPosition.State.SEARCHING);
        } catch (RuntimeException e) {
            // No permission or no such provider: positioning stays off.
            Log.w(TAG, "positioning not started: " + e);
        }
    }

    private void stopPositioning() {
        if (state == SmartPosition.State.OFF) {
            return;
        }
        locationManager.removeUpdates(locationListener);
        setState(SmartPosition.State.OFF);
    }

    private void setState(SmartPosition.State newState) {
        state = newState;
        broadcast(ServiceMessage.create(state, mode));
    }

    private void broadcast(Message message) {
        for (Messenger client : new ArrayList<>(clients)) {
            send(client, Message.obtain(message));
        }
        message.recycle();
    }

    private void send(Messenger client, Message message) {
        try {
            client.send(message);
        } catch (RemoteException e) {
            clients.remove(client);
        }
    }
}
