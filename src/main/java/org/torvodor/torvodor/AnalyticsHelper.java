/*
 * Installs a Google Analytics ExceptionReporter as the default uncaught-exception handler for
 * every thread, so that crashes are sent to the tracker built from the error_tracker resource with
 * a description made of the message and the stack trace.
 */
package org.torvodor.torvodor;

import android.content.Context;
import android.os.Build;

import com.google.android.gms.analytics.ExceptionParser;
import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.io.PrintWriter;
import java.io.StringWriter;

public class AnalyticsHelper {
	
	public static void initAnalytics (Context context) {
		
		// The default handler that was installed before is captured before it is replaced, so the
		// reporter can pass each crash on to it after reporting.
		ExceptionReporter analyticsExceptionReporter = new ExceptionReporter(
				GoogleAnalytics.getInstance(context).newTracker(R.xml.error_tracker),
				Thread.getDefaultUncaughtExceptionHandler(),
				context);

		analyticsExceptionReporter.setExceptionParser(new ExceptionParser() {
		  @Override
		  public String getDescription(String threadName, Throwable throwable) {
		    	StringWriter errors = new StringWriter();
			    throwable.printStackTrace(new PrintWriter(errors));
			    String stacktrace = errors.toString();
			    // A null exception message is reported as "no message". The printed stack trace
			    // already names the exception class and its causes.
			    String myMessage = throwable.getMessage() != null ? throwable.getMessage() : "no message";
			    String deviceinfo = android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL;
			    
		    return "Message: " + myMessage + ", Stacktrace: " + stacktrace;
		  }
		});
		Thread.setDefaultUncaughtExceptionHandler(analyticsExceptionReporter);
		
	}
}
