package com.obletia.common;

import android.os.Message;

/**
 * Plain commands from a client to the service, told apart by their code alone.
 */
public class CommandMessages {
    public static final int START = 1;
    public static final int STOP = 2;
    public static final int FEEDBACK = 201;

    public static Message create(int command) {
        return Message.obtain(null, command);
    }
}
