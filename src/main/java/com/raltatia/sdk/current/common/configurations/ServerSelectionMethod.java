package com.raltatia.sdk.current.common.configurations;

public enum ServerSelectionMethod {
    MAX_LATENCY_THRESHOLD, UNKNOWN
}
