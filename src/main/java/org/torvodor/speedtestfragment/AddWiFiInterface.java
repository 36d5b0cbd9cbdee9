/*
 * Navigation callbacks that the add-Wi-Fi pages call on their hosting activity.
 */
package org.torvodor.speedtestfragment;

public interface AddWiFiInterface {
    void next();
    void back();
}
