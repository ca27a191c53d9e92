/*
 * Builds a full-screen dialog that tiles MREC banner slots in rows and columns sized to the
 * display, and shows it as an interstitial. setup() measures the screen through findDimensions(),
 * creates a dialog that ignores the back key and places a discard button at a random horizontal
 * position, and fills each row through setupHorizontalLayout(). That method hands every
 * BannerAdSlot the shared provider-id map and the current provider order, rotating the order after
 * each slot. setupAds() rebuilds the dialog and starts loading each slot. show() refreshes the
 * slots, rebuilding first if the display width changed, and then shows the dialog. Changes from
 * setId() reach slots only at the next setup().
 */
package com.minevex.libads;

import static com.minevex.libads.AdUtils.MREC_HEIGHT;
import static com.minevex.libads.AdUtils.MREC_WIDTH;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.minevex.libads.BannerAdSlot.BannerSize;
import com.minevex.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

public class MultiBannerInterstitialAd {

	Activity parentActivity;  

	Random rand = new Random();
	MultiBannerInterstitialAdListener listener;
	MyDialog parentDialog;
	LinearLayout topLayout;
	ImageView discardButton;
	/**
	 * Seconds the discard button stays hidden after the dialog's window focus changes; 0 or less
	 * leaves it visible.
	 */
	int delay = 4;
	ArrayList<BannerAdSlot> bannerAdSlots;

	/**
	 * Display size in pixels from the last findDimensions() call; 0 until then, so the first call
	 * reports a change for any nonzero width.
	 */
	int totalWidth = 0;
	int totalHeight = 0;
	boolean isReady = false;
	/**
	 * Number of ad rows; 0 makes setup() compute it from the screen height, and the computed count
	 * is kept for later rebuilds, even after the screen changes.
	 */
	int verticalAdLayers = 0;
	
	/**
	 * Waterfall order used when no order is configured through setId() or setProviderOrder().
	 */
	static final AdSlot.Provider defaultProviderOrder[]={AdSlot.Provider.AMAZON,AdSlot.Provider.GOOGLE,AdSlot.Provider.AMAZON_ASSOC};

	HashMap<AdSlot.Provider, String> providerIdMap;
	/**
	 * originalProviders is the configured order; providers is the working copy that is rotated
	 * once per slot.
	 */
	AdSlot.Provider originalProviders[] = defaultProviderOrder;
	AdSlot.Provider providers[] = defaultProviderOrder;
	
	enum OptoMode {AD_NUM, AD_SIZE};
	
	public MultiBannerInterstitialAd(Activity parentActivity, MultiBannerInterstitialAdListener listener){
		this.parentActivity= parentActivity;
		this.listener= listener;
		rand = new Random();
		bannerAdSlots = new ArrayList<BannerAdSlot> ();
		providerIdMap = new HashMap<AdSlot.Provider, String>();
		setupDefaultProviderIds();
	}

	public void setDelay(int delay){
		this.delay = delay;
	}

	public void setupDefaultProviderIds(){
		providerIdMap.put(AdSlot.Provider.AMAZON, "YOUR_AMAZON_APP_KEY");
		providerIdMap.put(AdSlot.Provider.AMAZON_ASSOC, "YOUR_AMAZON_APP_KEY");
		providerIdMap.put(AdSlot.Provider.GOOGLE, "YOUR_ADMOB_AD_UNIT_ID");
		providerIdMap.put(AdSlot.Provider.MILLENIAL_MEDIA, "YOUR_MILLENNIAL_APID");
		providerIdMap.put(AdSlot.Provider.SMAATO, "YOUR_SMAATO_ADSPACE_ID");
	}

	public void setup(){

		findDimensions();

		// Copy rather than alias, because rotation is in place and would otherwise reorder the
		// configured order, or the static default array shared by every instance; each rebuild
		// therefore starts from the configured order.
		providers =  new AdSlot.Provider[originalProviders.length];
		for (int i=0; i<originalProviders.length; i++){
			providers[i]=originalProviders[i];
		}

		// A rebuild closes the dialog and drops the slots that it replaces, without reporting a
		// dismissal.
		if (parentDialog!=null) {
			// Detach the listener first so that closing the old dialog does not fire
			// onAdDismissed().
			parentDialog.setOnDismissListener(null);
			parentDialog.dismiss();
		}
		bannerAdSlots.clear();

		parentDialog = new MyDialog(parentActivity);
		parentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		parentDialog.setCancelable(false);
		parentDialog.setCanceledOnTouchOutside(false);
		// Swallow the back key so the ad can only be closed with the discard button
		parentDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
			        return true;
			    }
				return false;
			}
		});

		parentDialog.setOnDismissListener(
				new OnDismissListener(){
					@Override
					public void onDismiss(DialogInterface dialog) {
						if (listener!=null) listener.onAdDismissed();
					}});

		final Dialog dialog = parentDialog;

		topLayout = new LinearLayout(parentActivity);
		topLayout.setOrientation(LinearLayout.VERTICAL);
		topLayout.setGravity(Gravity.CENTER);
	
		LinearLayout imgContainerLayout = new LinearLayout(parentActivity);
		// Picks the discard button's alignment at random: left, center or right with equal chance.
		int x = rand.nextInt(3);
		int gravity = Gravity.CENTER;
		if (x==0) gravity=Gravity.LEFT;
		else if (x==1) gravity=Gravity.CENTER;
		else gravity = Gravity.RIGHT;
		
		imgContainerLayout.setGravity(gravity);
		
		ImageView imgView = new ImageView(parentActivity);
		imgView.setImageResource(R.drawable.discard);
		imgView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog!=null) dialog.dismiss();
			}
		});
		imgContainerLayout.addView(imgView);

		LinearLayout.LayoutParams lli = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);
		lli.gravity=Gravity.RIGHT;
		imgContainerLayout.setLayoutParams(lli);
		topLayout.addView(imgContainerLayout,lli);
		discardButton = imgView;

		// Fill the remaining screen height with rows of MREC ads
		if (verticalAdLayers==0) verticalAdLayers = (totalHeight-Utils.dpToPixel(100, parentActivity))/Utils.dpToPixel(MREC_HEIGHT, parentActivity);

		// Integer division rounds down; for example, if 100 dp is 300 px and an MREC is 750 px
		// tall, a 1920 px screen gives (1920 - 300) / 750 = 2 rows.
		for (int i=0; i<verticalAdLayers; i++){
			LinearLayout hl = new LinearLayout(parentActivity);
			hl.setOrientation(LinearLayout.HORIZONTAL);
			topLayout.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
			ll.gravity=Gravity.CENTER;
			hl.setLayoutParams(ll);
			hl.setGravity(Gravity.CENTER);
			setupHorizontalLayout(hl);
			topLayout.addView(hl, ll);
		}

		parentDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		parentDialog.setContentView(topLayout);
		// Set only after the whole layout is built; show() does nothing before this.
		isReady = true;
	}

	public void setupHorizontalLayout(LinearLayout hl){

		// Columns per row are width divided by MREC width, rounded down; for example, 1080 px over
		// 900 px gives 1, and a screen narrower than one MREC gives 0, leaving the row empty.
		int numBannerAds = totalWidth/Utils.dpToPixel(MREC_WIDTH, parentActivity);
		for (int i=0; i<numBannerAds; i++){
			BannerSize s;
			LinearLayout.LayoutParams ll=null;
			if (i!=numBannerAds-1){
				s = BannerSize.MREC;
				ll = new LinearLayout.LayoutParams(
						Utils.dpToPixel(MREC_WIDTH, parentActivity),Utils.dpToPixel(MREC_HEIGHT, parentActivity));
			}
			else {
				s = BannerSize.MREC;
				ll = new LinearLayout.LayoutParams(
						Utils.dpToPixel(MREC_WIDTH,parentActivity),Utils.dpToPixel(MREC_HEIGHT,parentActivity));
			}
			LinearLayout adLayout = new LinearLayout (parentActivity);
			hl.addView(adLayout, ll);
			BannerAdSlot slot = new BannerAdSlot (parentActivity, s);
			setupBannerAdSlot (slot, adLayout);
			bannerAdSlots.add(slot);
			// Rotation continues across rows because providers is not reset per row, so the next
			// slot is handed an order that starts one provider later.
			leftRotateProviders();
		}
	}

	public void setupBannerAdSlot(BannerAdSlot slot, LinearLayout adLayout){
		slot.setAdLayout(adLayout);
		 // Every id in the map is given to the slot, including ids for providers that are not in
		 // the order.
		 Iterator<Map.Entry<AdSlot.Provider, String>> it = providerIdMap.entrySet().iterator();
		    while (it.hasNext()) {
		        Map.Entry<AdSlot.Provider, String> pairs = it.next();
		        slot.setProviderId(pairs.getKey(),pairs.getValue());
		    }
		slot.setProviderOrder(providers);
	}

	/**
	 * Parses "name:id,name:id" into a new provider order and stores each id. A token is skipped if
	 * it lacks exactly one colon, which also rules out ids containing ':'; if it names no known
	 * provider; or if its id is empty with no stored id to fall back on. Null or empty input
	 * leaves everything unchanged.
	 */
	public void setId(String completeId){
		if (completeId==null || completeId.equals("")) return;
		String tokens[] = completeId.trim().split(",");
		originalProviders = new  AdSlot.Provider[tokens.length];
		int j = 0;
		for (int i=0; i<tokens.length; i++){
			String pair[] = tokens[i].split(":");
			if (pair.length!=2) continue;
			String pr = pair[0].trim();
			String id= pair[1].trim();
			AdSlot.Provider provider = AdUtils.getProviderFromXmlName(pr);
			if (provider==null) continue;
			if (id==null || id.equals("")) id = providerIdMap.get(provider);
			if (id==null || id.equals("")) continue;
			originalProviders[j++]=provider;
			providerIdMap.put(provider, id);
		}
		// Shrink the array to the j accepted providers, dropping the empty tail left by skipped
		// tokens.
		if (originalProviders.length!=j){
			AdSlot.Provider t[] = originalProviders;
			 originalProviders = new  AdSlot.Provider[j];
			 for (int i=0; i<j;i++){
				 originalProviders[i]=t[i];
			 }
		}
	}

	/**
	 * Builds the reverse of setId(): providers that are null or have no id are skipped. It returns
	 * null for null arguments, "" when nothing matches, and otherwise drops the trailing comma.
	 */
	public  String createId(ArrayList<AdSlot.Provider> providers_, HashMap<AdSlot.Provider, String> ids){
		String id = null;
		if (providers_==null || ids == null) return id;
		id = "";
		for (int i=0; i<providers_.size(); i++){
			AdSlot.Provider c = providers_.get(i);
			if (c==null) continue;
			String iid = ids.get(c);
			if (iid==null) continue;
			String name = AdUtils.getXmlNameForProvider(c);
			id+=name+":"+iid+",";
		}
		if (id.equals("")) return id;
		id = id.substring(0,id.length()-1);
		return id;
	}

	private void setSubProviderId(AdSlot.Provider provider, String id)
	{
		// A null id is ignored, so the stored id stays.
		if (id!=null) providerIdMap.put(provider, id);
	}

	private void setProviderOrder(AdSlot.Provider plist[])
	{
		if (plist==null) return;
		// Copies the list, so later edits to the caller's array do not change the order; a null
		// list is ignored.
		originalProviders = new  AdSlot.Provider[plist.length];
		for (int i=0; i<plist.length; i++){
			originalProviders[i]=plist[i];
		}
	}

	/**
	 * Dialog that hides the discard button each time its window focus changes, then shows it again
	 * after the delay.
	 */
	class MyDialog extends Dialog{

		public MyDialog(Context context) {
			super(context);
		}

		@Override
	    public void onWindowFocusChanged(boolean hasFocus) {
	        super.onWindowFocusChanged(hasFocus);
	        if (delay>0){
	        	discardButton.setVisibility(View.INVISIBLE);
        		parentActivity.runOnUiThread(new Runnable() {
    			    public void run() {
    			    	// Created inside runOnUiThread, so the handler is bound to the main
    			    	// thread's looper; for example, delay 4 posts the reveal after 4000 ms.
    			    	Handler handler = new Handler();
    			    	handler.postDelayed(new Runnable() {
    			    	 public void run() {
    			    		 discardButton.setVisibility(View.VISIBLE);
    			    	 }
    			    	}, delay * 1000);
    			    }
    			});
	        }
	    }
	}

	/**
	 * Calls setup() again, so each call replaces the slots in bannerAdSlots and the dialog.
	 */
	public void setupAds(){
		setup();
		// Only the slots created by the setup() just above are started.
		for (BannerAdSlot slot : bannerAdSlots){
			slot.setupAds();
		}
	}

	public boolean isReady(){
		return isReady;
	}

	public void show(){
		if (isReady()) {
			// May rebuild parentDialog, so the dialog is read after this call.
			refreshAds();
			if (parentDialog!=null) parentDialog.show();
		}
	}
	
	private void refreshAds(){
		// A width change such as rotation triggers a rebuild, whose new dialog show() then shows.
		if (findDimensions()==true) setupAds();
		for (BannerAdSlot slot : bannerAdSlots){
			slot.refreshAds();
		}
	}

	public void setVerticalAdLayers(int x){
		verticalAdLayers = x;
	}
	
	public void addVerticalAdLayer(){
		verticalAdLayers++;
	}
	
	/**
	 * Rotates in place by one, for example [A, B, C] becomes [B, C, A]; null or empty arrays are
	 * left alone.
	 */
	public synchronized void leftRotateProviders(){
		if (providers == null || providers.length == 0) return;
		AdSlot.Provider t[] = providers;
		AdSlot.Provider t0 = t[0];
		for (int i=1; i<t.length; i++){
			t[i-1]=t[i];
		}
		t[t.length-1]=t0;
	}
	
	public boolean findDimensions(){
		DisplayMetrics metrics = parentActivity.getResources().getDisplayMetrics();
		boolean changed = false;
		// Only a width change counts, and the height is updated only together with the width.
		if (metrics.widthPixels!=totalWidth){
			changed = true;
			totalWidth	= metrics.widthPixels;
			totalHeight	= metrics.heightPixels;
		}
		return changed;
	}
}
