/*
 * Holds two VndConfig entries, read from the JSON keys "wirelessRegistry" and "placed". Each
 * defaults to a new instance whose enabled value is 0.
 */
package io.vallelin.common.config;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SdkConfig implements Serializable {

    @SerializedName("wirelessRegistry")
    protected VndConfig wirelessRegistry = new VndConfig();

    /**
     * The JSON key "placed" is bound to the field plced, so its spelling differs from the key.
     */
    @SerializedName("placed")
    protected VndConfig plced = new VndConfig();

    public VndConfig getPlced() {
        return plced;
    }

    public VndConfig getWirelessRegistry() {
        return wirelessRegistry;
    }

    /**
     * Prints only wirelessRegistry, labelled "wr"; plced is left out of the output.
     */
    @Override
    public String toString() {
        return "SdkConfig{" +
                "wr=" + wirelessRegistry +
                '}';
    }
}
