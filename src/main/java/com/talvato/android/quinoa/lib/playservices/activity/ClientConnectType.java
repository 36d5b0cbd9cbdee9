package com.talvato.android.quinoa.lib.playservices.activity;

/**
 * What a callback request asks of the Play Services client: START registers the callback.
 */
public enum ClientConnectType {
    START
}
