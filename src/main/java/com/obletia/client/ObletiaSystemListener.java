/*
 * Receives call start and end events relayed by ObletiaClient's message handler.
 */
package com.obletia.client;

public interface ObletiaSystemListener {
    void onCallStart();

    void onCallEnd(ObletiaSystem.ReleaseCause cause);
}
