/*
 * Groups two VndConfig entries, each preset to a default object, so neither getter returns null
 * unless the JSON sets that key to null.
 */
package io.vallelin.locs.common.config;

import android.support.annotation.RestrictTo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class SdkConfig implements Serializable {

    @SerializedName("wirelessRegistry")
    protected VndConfig wirelessRegistry = new VndConfig();

    /**
     * The JSON key is "placed", while the field and its getter use plced.
     */
    @SerializedName("placed")
    protected VndConfig plced = new VndConfig();


    public VndConfig getWirelessRegistry() {
        return wirelessRegistry;
    }

    public VndConfig getPlced() {
        return plced;
    }

    @Override
    public String toString() {
        // Prints only the wirelessRegistry entry, under the label wr.
        String sb = "SdkConfig{" + "wr=" +
                wirelessRegistry +
                '}';
        return sb;
    }
}
