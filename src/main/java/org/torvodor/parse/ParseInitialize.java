package org.torvodor.parse;

import android.content.Context;

import com.parse.Parse;
import com.parse.ParseUser;

public class ParseInitialize {

    /**
     * Must run before any other Parse call; enabling automatic users gives every install an
     * anonymous user until one is linked.
     */
    private void initialize(Context context) {

        //Initialize parse
        Parse.initialize(context, "YOUR_PARSE_APPLICATION_ID", "YOUR_PARSE_CLIENT_KEY");
        // Auto-create an anonymous user
        ParseUser.enableAutomaticUser();
    }

}
