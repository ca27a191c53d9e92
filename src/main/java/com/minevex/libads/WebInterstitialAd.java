/*
 * Builds and shows a full-screen ad dialog whose content is a web page loaded from a fixed ad URL
 * carrying the app package, advertising ID, location and a random cache-busting number. The
 * constructor reads location at once and gets the advertising ID through an asynchronous callback.
 * setup, reached directly or through setupAds and loadNewAd, builds a non-cancelable dialog with a
 * close button above a 320x480 dp WebView and only then marks the ad ready, and show displays
 * nothing until that has happened. The WebView client routes link taps, and the dialog's focus
 * handler hides the close button for delay seconds. A WebAdListener hears about load, failure and
 * dismissal.
 */
package com.minevex.libads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.minevex.utils.Utils;

import java.net.URL;
import java.util.ArrayList;
import java.util.Random;

public class WebInterstitialAd {

	Random rand = new Random();

	Activity parentActivity;
	
	MyDialog parentDialog;
	LinearLayout topLayout;
	
	/**
	 * Random view ID from 987634 to 1987633, since nextInt(1000000) gives 0 to 999999. setup gives
	 * it to the close button, and MyDialog looks the button up by this ID to hide and reveal it.
	 */
	int discardButtonId = rand.nextInt(1000000) + 987634;
	ImageView discardButton;
	
	/**
	 * Seconds the close button stays hidden after the dialog's focus changes; zero or less leaves
	 * it visible at once.
	 */
	int delay = 4;
	
	String title;
	
	/**
	 * Screen size in pixels, refreshed by findDimensions; zero until the first call.
	 */
	int totalWidth = 0;
	int totalHeight = 0;
	
	WebAdListener mListener = null;

	/**
	 * Self reference, so the anonymous listeners can pass this ad to WebAdListener callbacks.
	 */
	WebInterstitialAd localAd;
	
	/**
	 * Set false at the start of setup and true only at its end, so show does nothing while a
	 * dialog is half built or if setup threw.
	 */
	boolean isReady = false;
	
	// Advert related stuff
	String gaid = "";
	
	String loc = "";
	
	Handler h = null;
	
	/**
	 * The Handler created here needs a Looper on the calling thread. Location is read at once, and
	 * the advertising ID request starts before setup can run.
	 */
	public WebInterstitialAd(Activity activity) {
		this.parentActivity = activity;
		this.localAd = this;
		this.h = new Handler();
		title = "Awesome mPoint Apps !";
		
		rand = new Random();
		
		// geolocation
		Utils.AddressData ad = Utils.getAddressData(parentActivity);
		// Location stays empty unless the address data and its loc field are both present;
		// fullLocation is the value that goes into the ad URL.
		loc = "";
		if((ad!=null) && (ad.loc!=null)){
			loc = ad.fullLocation;
		}
		
		// The advertising ID arrives asynchronously. setup uses whatever gaid holds when it builds
		// the URL, so an ad set up before this callback fires sends the field's initial value.
		Utils.UtilsClient utilsClient = new Utils.UtilsClient() {
			@Override
			public void callback(String result){
				gaid = result;
			}
		};
		Utils.getGaid(parentActivity,utilsClient); 
	}
	
	public void setDelay(int newDelay){
		delay = newDelay;
	}
	
	public void setListener(WebAdListener listener){
		mListener = listener;
	}


	public void setupApps(ArrayList<HouseAppInfo> applist){
		
	}


	public void setTitle(String newTitle){
		// Null or empty titles are ignored and the previous title is kept.
		if(newTitle!=null && !newTitle.equals(""))
			title = newTitle;
	}
	
	public void setupNew(){
		
	}
	
	public void setup(){
		isReady = false;
		
		findDimensions(); // get the size of the screen
		
		// Create a parent Dialog
		parentDialog = new MyDialog(parentActivity);
		parentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		parentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Together with the key listener below, this leaves the close button's click handler as
		// the only way the dialog is closed.
		parentDialog.setCancelable(false);
		parentDialog.setCanceledOnTouchOutside(false);
		parentDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			   // Consumes every back-key event, both down and up, so the key never reaches the
			   // dialog's default handling.
			   if (keyCode == KeyEvent.KEYCODE_BACK) {
				  return true;
			   }
			   return false;
			}
		});
		// Final copy for the click listener; it keeps the dialog this setup call created even if a
		// later setup replaces parentDialog.
		final Dialog parentDialog1 = parentDialog;
		
		topLayout = new LinearLayout(parentActivity);
		topLayout.setOrientation(LinearLayout.VERTICAL);
		topLayout.setGravity(Gravity.CENTER);
		topLayout.setBackgroundColor(Color.TRANSPARENT);

		LinearLayout imgContainerLayout = new LinearLayout(parentActivity);
		// Picks left, center or right alignment for the close button's row at random each time
		// setup runs.
		int gravity = rand.nextInt()%3;
		imgContainerLayout.setGravity(gravity == 0? Gravity.LEFT: (gravity == 1? Gravity.CENTER: Gravity.RIGHT) );
		
		ImageView imgView = new ImageView(parentActivity);
		
		imgView.setId(discardButtonId);
		imgView.setImageResource(R.drawable.cross);
		imgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(parentDialog1!=null){
					parentDialog1.dismiss();
				}
				if(mListener!=null) mListener.onAdDismissed(localAd);
			}
		});
		imgContainerLayout.addView(imgView);
		LinearLayout.LayoutParams lli = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lli.gravity = Gravity.RIGHT;
		imgContainerLayout.setLayoutParams(lli);
		topLayout.addView(imgContainerLayout, lli);
		

   		WebView webview = new WebView(parentActivity);

   		webview.setWebViewClient(new WebViewClient() {
   		
   			@Override
   		    public void onPageFinished(WebView view, String url) {
   		    }

   			@Override
   		    public boolean shouldOverrideUrlLoading(WebView view, String url) {
   		    	try {
   					URL urlbaseUrl = new URL(url);
   					String host = urlbaseUrl.getHost();
   					String path = urlbaseUrl.getPath();
   					String urlbase = url;
   					if(host!=null){
   						urlbase = host;
   						if(path!=null){
   							urlbase = host + "/" + path;
   						}
   					}
   					// Links whose key contains both marker words are loaded inside the WebView.
   					// Every other link goes through isGoodDomain and, if accepted, opens in
   					// another app through an ACTION_VIEW intent.
   					if(urlbase.contains("samplesoft") && urlbase.contains("ads")){
   						// we are loading another url into the existing webview
   						view.loadUrl(url);
   					} else {
   						// launch intent
   		   				if(!isGoodDomain(urlbase)){
   		   					// links to unsafe domains are ignored
   		   				} else {
   		    				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    						parentActivity.startActivity(i);
   		   				}

   					}
   				} catch (Exception e) {
   					// A malformed URL, or a startActivity that fails because no app handles the
   					// intent, ends up here and is only printed.
   					e.printStackTrace();
   				}
   		     // Every path returns true, so the WebView never follows a link by itself; in-ad
   		     // navigation happens only through the explicit loadUrl above.
   		     return true;
   		    }
   		    
   			@Override	
   		    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
   				// Reports the failure through the listener; the dialog stays built and isReady
   				// stays true.
   				if(mListener!=null)
   					mListener.onInterstitialFailedToLoad(localAd);
   		    }
   			
   		});

        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        
        
        
        String url = "https://ads.samplesoft.example/int.html";
        String pkgName = parentActivity.getApplication().getPackageName();
        int cbint = rand.nextInt(100000000);
		// cb is a random number from 0 to 99999999, so each request URL differs.
		String adurl = url + "?a="+pkgName + "&did=" + gaid + "&loc=" + loc + "&cb="+cbint;
		
		webview.loadUrl(adurl);
		
		webview.setBackgroundColor(Color.TRANSPARENT);
		
		// A fixed 320x480 dp ad area converted to pixels, independent of the totalWidth and
		// totalHeight measured at the start of setup.
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				Utils.dpToPixel(320, parentActivity),
				Utils.dpToPixel(480, parentActivity));
		
		topLayout.addView(webview,llp);
		
		parentDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		parentDialog.setContentView(topLayout);
		
		isReady = true;
	}

	public boolean isGoodDomain(String domain){
		// Null is accepted. Otherwise any key containing .pw anywhere is rejected, for example
		// site.pw/x and also a.pwx.org/x.
		if(domain==null) return true;
		if(domain.contains(".pw"))
			return false;
		return true;
		
	}

	public void setupAds(){
		setup();
	}

	public boolean isReady(){
		return isReady;
	}
	
	public void show(){
		// Calling show before setup has completed is ignored without any error.
		if(isReady() && (parentDialog!=null)){
			parentDialog.show();
		}
	}

	public void onPause(){
		
	}

	/**
	 * Runs setup 200 ms later on the calling thread's looper, then reports the ad as loaded as
	 * soon as setup returns, before the page has finished loading. A later page error can still
	 * trigger onInterstitialFailedToLoad.
	 */
	public void loadNewAd(){
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				setupAds();
				if(mListener!=null){
					mListener.onInterstitialLoaded(localAd);
				}				
			}
		}, 200);
	}
	
	public boolean findDimensions(){
		// Only a width change counts as new. Height is refreshed only together with width, so a
		// change in height alone returns false and keeps the old height.
		boolean newSize = false;
		DisplayMetrics displaymetrics = parentActivity.getResources().getDisplayMetrics();
		
		if(displaymetrics.widthPixels!=totalWidth){
			totalWidth = displaymetrics.widthPixels;
			totalHeight = displaymetrics.heightPixels;
			newSize = true;
		}
		return newSize;
	}
	

	/**
	 * Dialog subclass that hides the close button on each window focus change and reveals it delay
	 * seconds later.
	 */
	class MyDialog extends Dialog {

	    public MyDialog(Context context) {
	        super(context);
	    }

	    @Override
	    public void onWindowFocusChanged(boolean hasFocus) {
	        super.onWindowFocusChanged(hasFocus);		
	        // This runs both when the window gains focus and when it loses it. Each run hides the
	        // button again and queues another reveal; with the default delay of 4 that is a 4000
	        // ms timer.
	        if(delay>0){
				// The found button is stored in the shared discardButton field, which the delayed
				// runnable reads.
				discardButton = findViewById(discardButtonId);
				if(discardButton!=null) discardButton.setVisibility(View.INVISIBLE);
				parentActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Handler h = new Handler();
						h.postDelayed(new Runnable() {
							@Override
							public void run() {
								if(discardButton!=null) discardButton.setVisibility(View.VISIBLE);
							}
						},delay*1000);						
					}
				});
				
	        }
	    }

	}	
}
