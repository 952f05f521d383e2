/*
 * Plain stand-in for the analytics service's tracker, which no package registry serves: it
 * sends nothing and only logs the page views it is given.
 */
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalyticsTracker {

	private static final GoogleAnalyticsTracker INSTANCIA = new GoogleAnalyticsTracker();

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCIA;
	}

	public void start(String cuenta, Context context) {
	}

	public void stop() {
	}

	public void trackPageView(String pagina) {
		Log.d("GoogleAnalyticsTracker", pagina);
	}
}
