/*
 * Configures the Parse SDK with the app's credentials and server URL from resources, then enables
 * automatic anonymous users so a current user exists before any sign-in.
 */
package org.torvodor.parse;

import android.content.Context;

import com.parse.Parse;
import com.parse.ParseUser;

import org.torvodor.speedspotlibrary.R;

public class ParseInitialize {

    public void initialize(Context context) {

        //Initialize parse
        Parse.initialize(new Parse.Configuration.Builder(context)
                .applicationId("YOUR_PARSE_APPLICATION_ID")
                .clientKey("YOUR_PARSE_CLIENT_KEY")
                .server(context.getString(R.string.parseServerURL))
                .build());
        // Auto-create an anonymous user
        ParseUser.enableAutomaticUser();
    }

}
