/*
 * Installs a Google Analytics ExceptionReporter as the default uncaught exception handler, chained
 * to whatever handler was the default before, and gives it a parser that builds the crash
 * description. The description joins the last value recorded in CreateAnalyticsEvent, the
 * advertisement flag from shared preferences, the exception message and the full stack trace.
 */
package org.torvodor.notifications;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.analytics.ExceptionParser;
import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.torvodor.speedspotlibrary.R;

public class AnalyticsHelper {
    final static CreateAnalyticsEvent createAnalyticsEvent = CreateAnalyticsEvent.INSTANCE;

    public static void initAnalytics(final Context c) {
        // The previous default handler is captured here, before setDefaultUncaughtExceptionHandler
        // replaces it below.
        ExceptionReporter myHandler = new ExceptionReporter(

                // Tracker for errors
                GoogleAnalytics.getInstance(c).newTracker(
                        R.xml.error_tracker),

                // Handler to be used on reporter.
                Thread.getDefaultUncaughtExceptionHandler(),

                // Context of the application.
                c);

        myHandler.setExceptionParser(new ExceptionParser() {
            @Override
            public String getDescription(String p_thread, Throwable p_throwable) {
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                p_throwable.printStackTrace(pw);
                String pStack = sw.toString();
                String lastUsedmessage = "";
                // A null or empty lastUsed drops the prefix; for example lastUsed "Main", no
                // message and ads off give "LastUsed: Main; Ads:false; Stacktrace: ...".
                if (createAnalyticsEvent.lastUsed != null && !createAnalyticsEvent.lastUsed.equalsIgnoreCase(""))
                    lastUsedmessage = "LastUsed: " + createAnalyticsEvent.lastUsed + "; ";

                // Read at crash time from the captured context, defaulting to false.
                Boolean isActive = c.getSharedPreferences("Advertisement", Context.MODE_PRIVATE).getBoolean("isActive", false);
                String messageStr;
                if (p_throwable.getMessage() == null)
                    messageStr = "";
                else
                    messageStr = "Message: " + p_throwable.getMessage() + "; ";
                Log.e("Error", lastUsedmessage + "Ads:" + isActive + "; " + messageStr + "Stacktrace: " + pStack);
                return lastUsedmessage + "Ads:" + isActive + "; " + messageStr + "Stacktrace: " + pStack;
            }
        });
        Thread.setDefaultUncaughtExceptionHandler(myHandler);

    }
}
