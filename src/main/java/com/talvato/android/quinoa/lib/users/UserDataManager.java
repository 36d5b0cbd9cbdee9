/*
 * Stores this SDK's user id with its creation timestamp, the advertising id and limit-tracking
 * flag, a third-party user id, demographic data as JSON, and a US-location flag. All of these live
 * in one SharedPreferences store named by USER_STORE. Every write uses commit, so the data is
 * written before the method returns and the boolean reports success. When a key is missing,
 * getters fall back to an empty string, zero, false or a DemographicData built from "{}".
 */
package com.talvato.android.quinoa.lib.users;

import android.content.SharedPreferences;
import android.location.Location;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import java.util.Locale;

import com.talvato.android.quinoa.lib.visit.BadAreaLocationValidator;
import com.talvato.android.quinoa.lib.visit.VisitLocationStatus;
import com.talvato.android.quinoa.lib.visitannotator.demographic.external.DemographicData;
import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.helpers.gson.GlobalGson;

/**
 * Manages user ids and demographic data
 */
public class UserDataManager {

    static final String DEMOGRAPHIC_DATA_KEY = "demographic_data";
    static final String USER_STORE = "QuinoaUser";
    /**
     * Key strings must stay as they are whatever the value holds, since renaming one would leave
     * values saved under the old key unread.
     */
    static final String USER_ID_CREATION_TIMESTAMP_KEY = "user_email_creation_timestamp";
    static final String USER_ID_KEY = "user_email";
    static final String THIRD_PARTY_USER_ID = "third_party_user_id";
    static final String PHONE_IS_LOCATED_IN_US = "phone_is_located_in_us";

    /* values for storing the AD_ID and AD_TRACKING (opt out) values */
    static final String AD_USER_ID_KEY = "ad_user_id";
    static final String AD_LIMIT_TRACKING_ENABLED_KEY = "ad_limit_tracking_enabled";
    private SharedPreferences preferences;

    public UserDataManager(QuinoaContext quinoaContext) {
        preferences = quinoaContext.getMultiProcessSharedPreferences(USER_STORE);
    }

    /**
     * Persists the user email
     *
     * @param userId the users email address
     * @return true if the email was successfully stored and false otherwise
     */
    public boolean saveUserId(String userId) {
        // Stamps the id with the current wall-clock time in milliseconds. When SDKs reconcile, the
        // smallest timestamp decides which id wins.
        return saveUserId(userId, System.currentTimeMillis());
    }

    public boolean saveUserId(String userId, long creationTimestamp) {
        SharedPreferences.Editor editor = preferences.edit();
        // Only space characters are removed, and the id is lower-cased with Locale.ROOT, so " Ab
        // C" is stored as "abc" whatever the device locale. userId must be non-null.
        editor.putString(USER_ID_KEY, userId.replaceAll(" ", "").toLowerCase(Locale.ROOT));
        editor.putLong(USER_ID_CREATION_TIMESTAMP_KEY, creationTimestamp);
        // commit so that it is persisted immediately
        return editor.commit();
    }

    public void removeUserId() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(USER_ID_KEY);
        editor.remove(USER_ID_CREATION_TIMESTAMP_KEY);
        // Both keys are removed in one edit, so afterwards hasUserId is false and
        // getCreationTimestamp returns 0; the commit result is not returned.
        editor.commit();
    }

    /**
     * Gets a user id if one has been set
     *
     * @return the users set email, or empty if one is not set
     */
    public String getUserId() {
        return preferences.getString(USER_ID_KEY, "");
    }

    public boolean hasUserId() {
        // An empty stored id counts the same as none, because getUserId returns "" for a missing
        // key.
        return !TextUtils.isEmpty(getUserId());
    }

    /**
     * Persists demographic data
     *
     * @param demographicData object that contains various data about the user such as age, gender, location, etc.
     * @return true if the user data was successfully stored, and false otherwise
     */
    public boolean saveDemographicData(DemographicData demographicData) {
        SharedPreferences.Editor editor = preferences.edit();

        // Serialised with the shared GlobalGson instance, so getDemographicData reads it back with
        // the same settings.
        editor.putString(DEMOGRAPHIC_DATA_KEY, GlobalGson.INSTANCE.toJson(demographicData));
        return editor.commit();
    }

    /**
     * Gets a user demographic data if one has been set
     *
     * @return DemographicData object
     */
    public DemographicData getDemographicData() {
        // The "{}" default makes a missing entry parse to a DemographicData with default field
        // values rather than null.
        String demographicDataJsonString = preferences.getString(DEMOGRAPHIC_DATA_KEY, "{}");
        DemographicData demographicData = GlobalGson.INSTANCE.fromJson(demographicDataJsonString, DemographicData.class);
        return demographicData;
    }

    /**
     * Persists the AD user ID and AD limit tracking info
     *
     * @param adUserId              the AD user id
     * @param limitAdTrackingEnabled the Ad tracking mode
     * @return true if the info was successfully stored and false otherwise
     */
    public boolean saveAdvertisingInfo(String adUserId, boolean limitAdTrackingEnabled) {
        SharedPreferences.Editor editor = preferences.edit();
        // The id and flag are written in one edit, so hasAdvertisingInfo, which needs both keys,
        // sees them together.
        editor.putString(AD_USER_ID_KEY, adUserId);
        editor.putBoolean(AD_LIMIT_TRACKING_ENABLED_KEY, limitAdTrackingEnabled);
        return editor.commit();
    }

    /**
     * Gets the AD user id
     *
     * @return String containing the AD user id
     */
     public String getAdUserId() {
        return preferences.getString(AD_USER_ID_KEY, "");
    }

    /**
     * Gets the limit tracking value
     *
     * @return boolean value of the limit ad tracking mode
     */
     public boolean isLimitAdTrackingEnabled() {
        return preferences.getBoolean(AD_LIMIT_TRACKING_ENABLED_KEY, false);
    }

    /**
     * Gets whether or not there is any info stored for the AD id
     *
     * @return true if there is AD user id info stored
     */
     public boolean hasAdvertisingInfo() {
        // Checks that the keys are present, not what they contain: an empty ad id saved with a
        // flag still counts.
        return preferences.contains(AD_USER_ID_KEY) && preferences.contains(AD_LIMIT_TRACKING_ENABLED_KEY);
    }

    /**
     * Sets the partner-provided user id
     * @param userId  the user id, likely from a third-party system
     * @return  whether or not the user id was successfully 'committed' to disk
     */
    public boolean saveThirdPartyUserId(String userId) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(THIRD_PARTY_USER_ID, userId);
        return editor.commit();
    }

    /**
     * Gets the partner-provided user id
     * @return  The user id
     */
    public String getThirdPartyUserId() {
        return preferences.getString(THIRD_PARTY_USER_ID, "");
    }

    public long getCreationTimestamp() {
        // Returns 0 when nothing is stored; saveUserId always writes this value alongside the id.
        return preferences.getLong(USER_ID_CREATION_TIMESTAMP_KEY, 0);
    }

    /**
     * Saves whether the phone is located in the US
     *
     * @param isInUnitedStates true for US,
     *                         and false for any other location
     * @return true if the saved, and false if not
     */
    @VisibleForTesting
    boolean saveIsInUnitedStates(Boolean isInUnitedStates) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(PHONE_IS_LOCATED_IN_US, isInUnitedStates);
        return editor.commit();
    }

    /**
     * Gets whether the phone is located in the US
     *
     * @return true if it is located in US, false otherwise
     */
    public boolean getIsInUnitedStates() {
        // Defaults to false until a location has been checked and saved.
        return preferences.getBoolean(PHONE_IS_LOCATED_IN_US, false);
    }

    @VisibleForTesting
    public void updateIsInUnitedStateFromLocation(Location location, BadAreaLocationValidator validator) {
        // The flag is true only when the validator returns LOCATION_OK for this location; any
        // other status stores false. The second argument is passed as null.
        boolean inUnitedStates = ((validator.validate(location, /* test location */ null) == VisitLocationStatus.LOCATION_OK));
        this.saveIsInUnitedStates(inUnitedStates);
    }
}
