package com.talvato.android.quinoa.lib.helpers;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.VisibleForTesting;

/**
 * Intended for types who want to put work on a background thread
 * before taking action on some changed variable. Once done, they should
 * just call sendMessage() on any thread and the thread for this type to
 * call receiveMessage() will be created and managed.
 */

public abstract class ImmediateMessageHandler<T> implements Handler.Callback {

    private Handler handler;

    private String threadName;

    /**
     * Stores the name of the background thread used for receiving messages
     */
    public ImmediateMessageHandler(String threadName) {
        this.threadName = threadName;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The cast is unchecked but holds, because sendMessage accepts only T.
        receiveMessage((T)msg.obj);
        return true;
    }

    /**
     * This can be called from any thread. A new thread will be
     * created only when a message is first sent
     *
     * @param message The message to send to the background thread
     */
    protected void sendMessage(T message) {
        // The thread is started lazily on the first send. After stopListeningForMessages, the next
        // send starts a fresh thread.
        if (this.handler == null) {
            HandlerThread handlerThread = new HandlerThread(threadName);
            handlerThread.start();

            // Callback will be then invoked on this thread
            this.handler = new Handler(handlerThread.getLooper(), this);
        }

        Message handlerMessage = new Message();
        handlerMessage.obj = message;
        handler.sendMessage(handlerMessage);
    }


    /**
     * Stops the thread on which we listen for messages
     */
    protected void stopListeningForMessages(){
        if (this.handler != null) {
            if (this.handler.getLooper() != null) {
                // Looper.quit discards any messages still pending, so they are never received.
                this.handler.getLooper().quit();
            }
            // Clearing the handler lets a later sendMessage create a new thread.
            this.handler = null;
        }
    }

    @VisibleForTesting
    Handler getHandler() {
        return this.handler;
    }

    /**
     * Fires from a background thread once the above
     * function has been called.
     *
     * @param message the sent message
     */
    protected abstract void receiveMessage(T message);
}
