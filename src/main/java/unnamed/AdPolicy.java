package unnamed;

import android.content.Context;

import org.torvodor.advertisement.GeneralAdvertisementInfos;

/**
 * Whether the app shows ads: GeneralAdvertisementInfos.advertisementActive under the name the newer
 * screens call (no ads once they were removed or bought away, or where the settings turn them off).
 */
public final class AdPolicy {

    public static boolean isRequired(Context context) {
        return new GeneralAdvertisementInfos().advertisementActive(context);
    }
}
