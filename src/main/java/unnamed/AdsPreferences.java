package unnamed;

import android.app.Activity;

import org.torvodor.advertisement.GeneralAdvertisementInfos;

/**
 * GeneralAdvertisementInfos.setAdvertisementStatus under the name the newer screens call.
 */
public final class AdsPreferences {

    /**
     * Stores whether ads are active; turning them off stops the ad engine and broadcasts "AdsRemoved".
     * The last argument is not needed by setAdvertisementStatus.
     */
    public void applySettings(Activity activity, Boolean isActive, boolean unused) {
        new GeneralAdvertisementInfos().setAdvertisementStatus(activity, isActive);
    }
}
