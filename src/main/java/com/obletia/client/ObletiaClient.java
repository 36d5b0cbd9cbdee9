package com.obletia.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.telephony.TelephonyManager;

import com.obletia.common.CommandMessages;
import com.obletia.service.ObletiaService;
import com.obletia.service.ServiceMessage;
import com.obletia.smartposition.SmartLocation;
import com.obletia.smartposition.SmartPosition;

/**
 * The ObletiaClient is the main API
 */
public class ObletiaClient {
    /**
     * Shared by every client in the process. Each location the service reports is copied into this
     * one instance, so callers see later updates through the same reference.
     */
    private static final SmartLocation lastLocation = new SmartLocation();

    private final Context context;

    private Messenger serviceMessenger;
    private final Messenger clientMessenger;

    /**
     * Requests made by the app, kept so they can be replayed whenever the service connects. A null
     * field means it was never set, and nothing is sent for it.
     */
    private final OfflineValues offlineValues;
    /**
     * Last values reported by the service. It is replaced with defaults on every bind and unbind
     * so earlier state is not reported again.
     */
    private OnlineValues onlineValues;

    private boolean bound;
    private boolean connected;

    private ObletiaPositionListener positionListener;
    private ObletiaSystemListener systemListener;

    /**
     * To create a client, a context must be passed to the constructor.
     * The context is used internally to bind to the ObletiaService.
     */
    public ObletiaClient(Context context) {
        this.context = context;
        bound = false;
        connected = false;
        offlineValues = new OfflineValues();
        onlineValues = new OnlineValues();
        positionListener = null;
        systemListener = null;
        serviceMessenger = null;
        // Instance field initializers run before the constructor body, so handler is already
        // assigned here even though it is declared further down.
        clientMessenger = new Messenger(handler);
    }

    /**
     * Checks whether the SDK is supported by the phone.
     */
    public boolean isSupported() {
        return ObletiaService.checkSupported(context);
    }

    /**
     * The list of Android permissions the SDK needs for proper functioning.
     */
    public static String[] permissions() {
        return ObletiaService.requiredPermissions();
    }

    /**
     * Binds to the local ObletiaService, making sure that
     * the service is up and running.
     */
    public void bindService() {
        // Repeated calls while bound do nothing.
        if(!bound) {
            bound = true;
            bindRemoteService();
        }
    }

    /**
     * After unbinding, if no other apps are bound to the ObletiaService,
     * the service can be eventually stopped by Android.
     */
    public void unbindService() {
        if(bound) {
            bound = false;
            if(connected) {
                // Tells the service to forget this client's messenger. This has to happen before
                // unbinding, while serviceMessenger is still set.
                sendMessage(ServiceMessage.create(clientMessenger, false));
                context.unbindService(serviceConnection);
            }
            connected = false;
            onlineValues = new OnlineValues();
            serviceMessenger = null;
        }
    }

    /**
     * Returns true if the service has reported a positioning state other than OFF.
     * Note:
     * All interactions with the service are done asynchronously.
     */
    public boolean isServiceRunning() {
        return onlineValues.running;
    }

    /**
     * Returns the current location mode.
     */
    public SmartPosition.Mode locationMode() {
        return onlineValues.mode;
    }

    /**
     * Returns the last positioning state reported by the service.
     */
    public SmartPosition.State locationState() {
        return onlineValues.state;
    }

    /**
     * Returns the last location reported by the service.
     * The same instance is updated in place.
     */
    public static SmartLocation lastKnownLocation() {
        synchronized (lastLocation) {
            return lastLocation;
        }
    }

    /**
     * Starts positioning. If the service is not connected yet,
     * the request is sent once it connects.
     * See ObletiaPositionListener.onStateChanged()
     */
    public void startPositioning() {
        // Stored even when not connected so onServiceConnected can replay the request.
        offlineValues.positioningEnabled = true;
        if(connected) {
            sendMessage(CommandMessages.create(1));
        }
    }

    /**
     * Stops positioning.
     */
    public void stopPositioning() {
        offlineValues.positioningEnabled = false;
        if(connected) {
            sendMessage(CommandMessages.create(2));
        }
    }

    /**
     * Sets the position listener to one of your classes implementing ObletiaPositionListener.
     */
    public void setPositionListener(ObletiaPositionListener listener) {
        positionListener = listener;
    }

    /**
     * Sets the system listener to one of your classes implementing ObletiaSystemListener.
     */
    public void setSystemListener(ObletiaSystemListener listener) {
        systemListener = listener;
    }

    /**
     * Sets the location mode to one of the possible options defined in SmartPosition.
     * @see SmartPosition.Mode
     */
    public void setPositionMode(SmartPosition.Mode mode) {
        offlineValues.mode = mode;
        if(connected) {
            sendMessage(ServiceMessage.create(mode));
        }
    }

    /**
     * Sends feedback information to the service.
     * Returns false if the service is not connected.
     */
    public boolean sendFeedback(ObletiaFeedback feedback) {
        boolean result = false;
        if(connected && serviceMessenger != null) {
            // Feedback is not stored offline. It is only delivered while connected; otherwise it
            // is dropped and false is returned.
            Message message = CommandMessages.create(201);
            message.getData().putParcelable("feedback", feedback);
            sendMessage(message);
            result = true;
        }
        return result;
    }

    /**
     * Sets the user data to whatever the developer finds useful
     * to indicate the user that has run the app or the module.
     * Returns false if the data is null or longer than 255 characters.
     */
    public boolean setUserData(String userData) {
        boolean result = false;
        // The empty string is accepted; only null and strings over 255 characters are rejected.
        if(userData != null && userData.length() <= 255) {
            offlineValues.userData = userData;
            if(connected) {
                sendMessage(ServiceMessage.create(userData));
            }
            result = true;
        }
        return result;
    }

    /**
     * Support method to get URL for graphical visualization of KPI information
     */
    public static String urlKPIMaps(Context context) {
        String params = "";
        try {
            // Any failure here, such as no telephony service or a short or non-numeric operator
            // string, leaves the network part empty. For example, "21401" gives mcc 214 and mnc 1,
            // so the text is "network=214.1", because the leading zero of "01" is lost.
            TelephonyManager telMan = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String cellValues = "";
            if(telMan.getSimState() == TelephonyManager.SIM_STATE_READY) {
                String networkOperator = telMan.getSimOperator();
                int mcc = Integer.parseInt(networkOperator.substring(0, 3));
                int mnc = Integer.parseInt(networkOperator.substring(3));
                cellValues = "network=" + Integer.toString(mcc) + "." + Integer.toString(mnc);
            }
            params += cellValues;
        } catch (Exception e) {
        }
        try {
            SmartLocation loc = ObletiaClient.lastKnownLocation();
            String locValues = "lat=" + loc.getLatitude() + "&lon=" + loc.getLongitude() + "&zoom=10";
            params += "&";
            params += locValues;
        } catch(Exception e) {
        }
        // The "?" is added only when some parameter was appended.
        params = params.isEmpty() ? "" : "?" + params;
        return "https://kpi-maps.example/map" + params;
    }

    private void sendMessage(Message message) {
        // Messages sent while no messenger is set are dropped, and a RemoteException is ignored,
        // so senders get no error.
        if(serviceMessenger != null && message != null) {
            try {
                serviceMessenger.send(message);
            } catch(RemoteException e) {
            }
        }
    }

    //  HANDLER

    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            ServiceMessage parsed = new ServiceMessage();
            parsed.message = message;
            // 102: state, 103: location, 301: call start, 302: call end
            if(parsed.message != null && parsed.message.what == 102) {
                // running is derived from state, so it is true for any reported state except OFF.
                onlineValues.state = SmartPosition.State.fromInt(parsed.message.getData().getInt("state"));
                onlineValues.mode = parsed.mode();
                onlineValues.running = onlineValues.state != SmartPosition.State.OFF;
                if(positionListener != null) {
                    positionListener.onStateChanged();
                }
            } else if(parsed.message != null && parsed.message.what == 103) {
                // The shared instance is updated before the listener runs, so lastKnownLocation()
                // already returns the new value inside the callback.
                lastLocation.copyLocation(parsed.location());
                if(positionListener != null) {
                    positionListener.onLocationChanged(parsed.location());
                }
            } else if(parsed.message != null && parsed.message.what == 301) {
                if(systemListener != null) {
                    systemListener.onCallStart();
                }
            } else if(parsed.message != null && parsed.message.what == 302) {
                if(systemListener != null) {
                    // An unknown release cause code reaches the listener as null.
                    systemListener.onCallEnd(ObletiaSystem.ReleaseCause.fromInt(parsed.message.getData().getInt("releasecause")));
                }
            }
        }
    };

    //  SERVICE CONNECTION

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // Stored preferences are replayed in a fixed order: positioning, then mode, then user
            // data. The client messenger is registered last.
            serviceMessenger = new Messenger(binder);
            if(offlineValues.positioningEnabled != null) {
                if (offlineValues.positioningEnabled) {
                    sendMessage(CommandMessages.create(1));
                } else {
                    sendMessage(CommandMessages.create(2));
                }
            }
            if(offlineValues.mode != null) {
                sendMessage(ServiceMessage.create(offlineValues.mode));
            }
            if(offlineValues.userData != null) {
                sendMessage(ServiceMessage.create(offlineValues.userData));
            }
            sendMessage(ServiceMessage.create(clientMessenger, true));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // If bound is still true, the disconnect was not requested by the app, so the client
            // binds again.
            connected = false;
            serviceMessenger = null;
            if(bound) {
                bindRemoteService();
            }
        }
    };

    //  LOWER LEVEL METHODS

    private void bindRemoteService() {
        try {
            Intent intent = new Intent(context, ObletiaService.class);
            // Each client instance gets its own data URI, built from its hash code in hex, so the
            // bind intents of different clients differ.
            intent.setData(Uri.parse("sdkclient://" + Integer.toHexString(hashCode())));
            // connected holds the result of bindService, not whether onServiceConnected has run
            // yet.
            connected = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            onlineValues = new OnlineValues();
        } catch(RuntimeException e) {
        }
    }

    //  UTILITY CLASSES

    private class OfflineValues {
        /**
         * Boxed so that null can mean "never requested", which is separate from true and false.
         */
        private Boolean positioningEnabled;
        private SmartPosition.Mode mode;
        private String userData;

        private OfflineValues() {
            positioningEnabled = null;
            mode = null;
            userData = null;
        }
    }

    private class OnlineValues {
        private boolean running;
        private SmartPosition.Mode mode;
        private SmartPosition.State state;

        private OnlineValues() {
            running = false;
            mode = null;
            state = null;
        }
    }
}
