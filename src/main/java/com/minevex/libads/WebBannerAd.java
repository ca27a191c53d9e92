/*
 * Shows a banner as a WebView that loads an ad page from a fixed host, tagged with the app package
 * name, an advertising id, location and a cache-busting number. The standard or MREC variant is
 * picked by size when the object is created. Location is read once there, and gaid is set whenever
 * the getGaid callback runs; until then refreshAd sends it empty. Clicks on the ad host stay in
 * the view, while other links, except those containing ".pw", open through an ACTION_VIEW intent.
 */
package com.minevex.libads;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.minevex.utils.Utils;

import java.net.URL;
import java.util.Random;

public class WebBannerAd {
	WebAdListener mListener = null;
	Activity parentActivity;
	String id;
	BannerAdSlot.BannerSize adSize;
	Random rand;
	WebBanner banner;
	String gaid = "";
	String loc = "";
	WebBannerAd(Activity context, String id){
		createInstance(context, id, BannerAdSlot.BannerSize.BANNER);
	}
	
	WebBannerAd(Activity context, String id, BannerAdSlot.BannerSize size){
		createInstance(context, id, size);
	}

	/**
	 * A null context, or a size other than MREC or BANNER, leaves banner null, so the view and
	 * refresh methods need one of those cases.
	 */
	private void createInstance(Activity context, String id, BannerAdSlot.BannerSize size){
		if (context != null){
			parentActivity = context;
			this.id = id;
			rand = new Random();
			Utils.AddressData ad = Utils.getAddressData(parentActivity);
			if (ad != null) {
				// loc stays empty without address data; the check is on ad.loc, but fullLocation
				// is what gets stored.
				if (ad.loc != null) loc = ad.fullLocation;
			}
			Utils.getGaid(parentActivity, new Utils.UtilsClient() {
				
				@Override
				public void callback(String gaid) {
					WebBannerAd.this.gaid  = gaid;
				}
			});
			
			if (size == BannerAdSlot.BannerSize.MREC) banner = new WebMRecBanner1();
			else if (size == BannerAdSlot.BannerSize.BANNER) banner  = new WebStandardBanner1();
		}
	}
		
	public void setListener(WebAdListener listener) {
		this.mListener = listener;
	}
	
	
	public View getView(){
		return banner.getView();
	}
	
	/**
	 * onAdLoaded is reported as soon as the load is issued, not when the page finishes; failures
	 * arrive later through onReceivedError.
	 */
	public void refreshAd(){
		this.banner.refreshAd();
		if (mListener != null) mListener.onAdLoaded(this);
	}
	
	
	
	public void pause() {
		banner.pause();
	}
	
	public void resume(){
		banner.resume();
	}
	
	public void destroy() {
		banner.destroy();
	}
	
	interface WebBanner {
		View getView();
		void refreshAd();
		void pause();
		void resume();
		void destroy();
		
	}
	
	class WebBannerCommon implements WebBanner {
		WebView webview;
		String pkgName = "default";
		/**
		 * The constructor appends "?a=" plus the package name, so every later parameter starts
		 * with "&".
		 */
		String url = "https://ads.bannerhost.example/ads.html";
		WebBannerCommon(){
			webview = new WebView(parentActivity);
			webview.setWebViewClient(new WebViewClient() {

				@Override
				public void onPageFinished(WebView view, String url) {
				}
				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					if (mListener != null) mListener.onAdFailedToLoad(WebBannerAd.this);
				}
				
				
				
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Links whose host matches the ad URL's host reload inside the WebView. Any
					// other link is handed to an external viewer only if isGoodDomain accepts it,
					// and parse failures are printed and swallowed.
					try {
						
						URL urlbaseUrl = new URL(url);
						String host = urlbaseUrl.getHost();
						String path = urlbaseUrl.getPath();
						
						// Example: a link to example.com/a gives "example.com//a", since getPath
						// keeps its leading slash; this string is used only for the domain check.
						String urlbase = host != null && path != null ? host + "/" + path : (host != null ? host : url);
						// Ad pages load inside the banner, other allowed links open externally
						if (host != null && host.equalsIgnoreCase(new URL(WebBannerCommon.this.url).getHost())) view.loadUrl(url);
						else if (isGoodDomain(urlbase)) {
							Intent i = new Intent(Intent.ACTION_VIEW);
	                        i.setData(Uri.parse(url));
							parentActivity.startActivity(i);
						}
						
					} catch (Exception e){
						e.printStackTrace();
					}
					// Returning true means the WebView never navigates on its own; in-host pages
					// load only through the explicit loadUrl.
					return true;
				}
				
			
			});
			
		      webview.getSettings().setJavaScriptEnabled(true);
		      webview.getSettings().setDomStorageEnabled(true);
		      pkgName = parentActivity.getApplication().getPackageName();
		      url += "?a=" + pkgName;

		}
		@Override
		public View getView() {
			return webview;
		}
		
		/**
		 * Null counts as allowed; any string containing ".pw" anywhere is rejected.
		 */
		public boolean isGoodDomain (String domainName) {
			return domainName == null || !domainName.contains(".pw");
		}
		
		public void refreshAd() {
			// Random cache-buster so the ad page is not served from cache
			int cbint = rand.nextInt(100000000);
			// Gives base?a=pkg&did=…&loc=…&cb=N, where N is between 0 and 99,999,999; for an MREC,
			// the w and h parameters come before did.
			String adurl = url + "&did="+ gaid+"&loc="+loc+"&cb="+cbint;
			webview.loadUrl(adurl);
		}

		@Override
		public void pause() {
			
		}
		@Override
		public void resume() {
			
		}
		@Override
		public void destroy() {
		}
		
	}
	
	
	class WebStandardBanner1 extends WebBannerCommon {
		WebStandardBanner1(){
			super();
			
		}
		
	}
	
	class WebMRecBanner1 extends WebBannerCommon {
		WebMRecBanner1(){
			super();
			// Runs after the parent constructor has added "?a=", so the size parameters follow the
			// package name.
			url += "&w=" + AdUtils.MREC_WIDTH + "&h=" + AdUtils.MREC_HEIGHT;
		}
	}
	
	

}
