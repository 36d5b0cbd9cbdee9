package com.raltatia.datacollection.utils;

/**
 * The latency generations of the config's server selection thresholds; the mapping of network
 * types is the one of the SDK core (com.raltatia.sdk.current.common.network.NetworkTypeUtils).
 */
public class NetworkTypeUtils {

    public enum LatencyGeneration {
        UNKNOWN, TWO_G, TWO_G_P, THREE_G, THREE_G_P, FOUR_G
    }

    public static LatencyGeneration getLatencyGeneration(int networkType) {
        return LatencyGeneration.valueOf(
            com.raltatia.sdk.current.common.network.NetworkTypeUtils.getNetworkGeneration(networkType).name());
    }
}
