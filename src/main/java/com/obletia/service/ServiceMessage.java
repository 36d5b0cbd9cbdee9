package com.obletia.service;

import android.os.Message;
import android.os.Messenger;

import com.obletia.smartposition.SmartLocation;
import com.obletia.smartposition.SmartPosition;

/**
 * Messages that carry data between the client and the service. Codes 1, 2 and 201 are the plain
 * commands of CommandMessages.
 */
public class ServiceMessage {
    public static final int MODE = 11;
    public static final int USER_DATA = 12;
    public static final int REGISTER = 21;
    public static final int UNREGISTER = 22;
    public static final int STATE = 102;
    public static final int LOCATION = 103;
    public static final int CALL_START = 301;
    public static final int CALL_END = 302;

    public Message message;

    public static Message create(SmartPosition.Mode mode) {
        Message m = Message.obtain(null, MODE);
        m.getData().putInt("mode", mode.toInt());
        return m;
    }

    public static Message create(String userData) {
        Message m = Message.obtain(null, USER_DATA);
        m.getData().putString("userdata", userData);
        return m;
    }

    /**
     * Registers (or unregisters) the messenger that receives the service's replies.
     */
    public static Message create(Messenger client, boolean register) {
        Message m = Message.obtain(null, register ? REGISTER : UNREGISTER);
        m.replyTo = client;
        return m;
    }

    public static Message create(SmartPosition.State state, SmartPosition.Mode mode) {
        Message m = Message.obtain(null, STATE);
        m.getData().putInt("state", state.toInt());
        m.getData().putInt("mode", mode.toInt());
        return m;
    }

    public static Message create(SmartLocation location) {
        Message m = Message.obtain(null, LOCATION);
        location.writeTo(m.getData());
        return m;
    }

    public static Message callEnd(int releaseCause) {
        Message m = Message.obtain(null, CALL_END);
        m.getData().putInt("releasecause", releaseCause);
        return m;
    }

    public SmartPosition.Mode mode() {
        return SmartPosition.Mode.fromInt(message.getData().getInt("mode", -1));
    }

    public String userData() {
        return message.getData().getString("userdata");
    }

    public SmartLocation location() {
        return SmartLocation.readFrom(message.getData());
    }
}
