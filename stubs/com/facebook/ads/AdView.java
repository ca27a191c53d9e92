/*
 * Stand-in for the Facebook Audience Network SDK (an ad service that is not rebuilt here): only the
 * members that the ad library calls. Loads report through the listener on the main looper.
 */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

/** A banner that shows a plain coloured box once loaded; an empty placement id fails. */
public class AdView extends TextView implements Ad {
	private final String placementId;
	private AdListener listener;

	public AdView(Context context, String placementId) {
		super(context);
		this.placementId = placementId;
		setBackgroundColor(Color.rgb(59, 89, 152));
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) return;
				if (placementId == null || placementId.isEmpty()) {
					listener.onError(AdView.this, new AdError());
				} else {
					setText("Audience Network ad " + placementId);
					listener.onAdLoaded(AdView.this);
				}
			}
		});
	}

	public void destroy() {
		listener = null;
	}
}
