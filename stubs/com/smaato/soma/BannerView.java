/*
 * Stand-in for the Smaato SDK (an ad service that is not rebuilt here): only the members that the
 * ad library calls. Loads report through the listener on the main looper.
 */
package com.smaato.soma;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

/** A banner that shows a plain coloured box once loaded; an empty adspace id fails. */
public class BannerView extends TextView implements AdDownloaderInterface {
	private AdListenerInterface listener;
	private String adspaceId;

	public BannerView(Context context) {
		super(context);
		setBackgroundColor(Color.rgb(0, 121, 107));
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
	}

	public void addAdListener(AdListenerInterface listener) {
		this.listener = listener;
	}

	public void setAdspaceId(String adspaceId) {
		this.adspaceId = adspaceId;
	}

	public void asyncLoadNewBanner() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) return;
				final boolean ok = adspaceId != null && !adspaceId.isEmpty();
				if (ok) setText("Smaato ad " + adspaceId);
				try {
					listener.onReceiveAd(BannerView.this, new ReceivedBannerInterface() {
						@Override
						public ErrorCode getErrorCode() {
							return ok ? ErrorCode.NO_ERROR : ErrorCode.NO_AD_AVAILABLE;
						}

						@Override
						public String getErrorMessage() {
							return ok ? "" : "No adspace id";
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void destroy() {
		listener = null;
	}
}
