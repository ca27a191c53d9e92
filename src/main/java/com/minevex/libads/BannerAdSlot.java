/*
 * One banner layer: each refresh walks the provider order, and the view of the provider that
 * loads replaces the old one in the layer's layout.
 */
package com.minevex.libads;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.ads.AdView;
import com.minevex.utils.Utils;
import com.smaato.soma.BannerView;

public class BannerAdSlot extends AdSlot {
	public enum BannerSize {
		BANNER(AdUtils.BANNER_WIDTH, AdUtils.BANNER_HEIGHT), MREC(AdUtils.MREC_WIDTH, AdUtils.MREC_HEIGHT);

		final int width;
		final int height;

		BannerSize(int width, int height) {
			this.width = width;
			this.height = height;
		}
	}

	BannerSize size;
	LinearLayout adLayout;
	/** The ad loading and its view, and the ad shown. */
	Object loadingAd;
	View loadingView;
	Object shownAd;

	public BannerAdSlot(Activity activity, BannerSize size) {
		super(activity);
		this.size = size;
	}

	public void setAdLayout(LinearLayout adLayout) {
		this.adLayout = adLayout;
	}

	@Override
	boolean startLoad(Provider provider, String id) {
		switch (provider) {
		case SMAATO:
			BannerView bannerView = new BannerView(activity);
			bannerView.addAdListener(new SmaatoAdListener(this));
			bannerView.setAdspaceId(id);
			// The ad is recorded before its load starts, so its listener's callback finds it in
			// loadingAd.
			begin(bannerView, bannerView);
			bannerView.asyncLoadNewBanner();
			return true;
		case FAN:
		case FAN2:
			FANAdListener listener = new FANAdListener(this);
			// FAN and FAN2 build the same AdView; only the listener is set apart for FAN2.
			if (provider == Provider.FAN2) listener.setProvider2();
			AdView adView = new AdView(activity, id);
			adView.setAdListener(listener);
			begin(adView, adView);
			adView.loadAd();
			return true;
		case WEB:
			WebBannerAd webAd = new WebBannerAd(activity, id, size);
			webAd.setListener(new WebAdListener(this));
			begin(webAd, webAd.getView());
			webAd.refreshAd();
			return true;
		default:
			// Providers with no glue here, such as AMAZON or GOOGLE, return false, so loadFrom
			// moves on to the next provider in the order.
			return false;
		}
	}

	private void begin(Object ad, View view) {
		// After a load succeeds, loadingAd is the shown ad, so it is destroyed here only when it
		// was never shown, for example an earlier load still pending.
		if (loadingAd != shownAd) destroy(loadingAd);
		loadingAd = ad;
		loadingView = view;
	}

	@Override
	public void onAdLoadedForProvider(Provider provider) {
		// Ignores late loads from a provider that is no longer current, a repeat load of the ad
		// already shown, and a slot with no layout.
		if (!isCurrent(provider) || loadingAd == shownAd || adLayout == null) return;
		destroy(shownAd);
		shownAd = loadingAd;
		adLayout.removeAllViews();
		// The view is sized in pixels from the dp size; for example, BANNER at 320x50 dp gives
		// 640x100 px at density 2.
		adLayout.addView(loadingView, new LinearLayout.LayoutParams(
				Utils.dpToPixel(size.width, activity), Utils.dpToPixel(size.height, activity)));
	}

	@Override
	public void onPause() {
		// Only web banners are paused and resumed; other ad kinds are left as they are.
		if (shownAd instanceof WebBannerAd) ((WebBannerAd) shownAd).pause();
	}

	@Override
	public void onResume() {
		if (shownAd instanceof WebBannerAd) ((WebBannerAd) shownAd).resume();
	}

	@Override
	public void onDestroy() {
		destroy(loadingAd);
		// When loadingAd and shownAd are one object, it is destroyed only once.
		if (shownAd != loadingAd) destroy(shownAd);
		loadingAd = shownAd = null;
		// With current set to -1, isCurrent fails, so load or fail callbacks that arrive late are
		// ignored.
		current = -1;
		if (adLayout != null) adLayout.removeAllViews();
	}

	private static void destroy(Object ad) {
		if (ad instanceof WebBannerAd) ((WebBannerAd) ad).destroy();
		else if (ad instanceof AdView) ((AdView) ad).destroy();
		else if (ad instanceof BannerView) ((BannerView) ad).destroy();
	}
}
