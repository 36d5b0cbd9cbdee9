/*
 * Background task that prepares a speed test on a worker thread. It fetches the server JSON with
 * 4000 and starts the external IP lookup with 6000. The context is held weakly, so a pending task
 * does not keep it alive. If the context has been collected, null is passed on.
 */
package org.torvodor.support;

import android.content.Context;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

import org.torvodor.speedtest.ExternalIP;
import org.torvodor.speedtest.GetTestServer;

public class PreloadServerAndIP extends AsyncTask<String, String, String> {

	private WeakReference<Context> contextReference;

	public PreloadServerAndIP(Context context) {
		contextReference = new WeakReference<>(context);
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected String doInBackground(String... f_url) {
		Context context = contextReference.get();
		GetTestServer serverAPI = new GetTestServer();
		serverAPI.getServerJSON(context, 4000);

		ExternalIP externalIP = new ExternalIP(context);
		externalIP.startExternalIP(6000);

		return null;
	}

	@Override
	protected void onPostExecute(String file_url) {

	}

}
