/*
 * Reads the stored country code from the "UserCountry" preferences, returning an empty string when
 * it is absent or the context is null.
 */
package org.torvodor.support;

import android.content.Context;

public class UserCountry {

    public static String getCountryCode(Context context) {
        if(context != null) {
            return context.getSharedPreferences("UserCountry",Context.MODE_PRIVATE).getString("CountryCode", "");
        }
        return "";
    }

}
