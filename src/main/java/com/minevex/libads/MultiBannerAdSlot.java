/*
 * A banner slot that stacks its vertical layers, each a BannerAdSlot of its own, in its layout.
 * The layers share this slot's ids and pass-through, and take its provider order when made.
 */
package com.minevex.libads;

import android.app.Activity;
import android.widget.LinearLayout;

import com.minevex.utils.Utils;

import java.util.ArrayList;

public class MultiBannerAdSlot extends AdSlot {
	LinearLayout adLayout;
	int verticalAdLayers = 1;
	ArrayList<BannerAdSlot> layers = new ArrayList<BannerAdSlot>();
	boolean isSetup = false;

	public MultiBannerAdSlot(Activity activity) {
		super(activity);
	}

	public void setAdLayout(LinearLayout adLayout) {
		this.adLayout = adLayout;
	}

	public void setVerticalAdLayers(int numLayers) {
		verticalAdLayers = numLayers;
	}

	@Override
	public void setupAds() {
		if (adLayout == null) return;
		isSetup = true;
		while (layers.size() < verticalAdLayers) addLayer();
	}

	public void addVerticalAdLayer() {
		verticalAdLayers++;
		if (isSetup) addLayer().refreshAds();
	}

	private BannerAdSlot addLayer() {
		BannerAdSlot layer = new BannerAdSlot(activity, BannerAdSlot.BannerSize.BANNER);
		LinearLayout layerLayout = new LinearLayout(activity);
		adLayout.addView(layerLayout);
		layer.setAdLayout(layerLayout);
		layer.providerIds = providerIds;
		layer.passThru = passThru;
		layer.setProviderOrder(providerOrder);
		layers.add(layer);
		return layer;
	}

	/** The height that one more layer takes, when it fits in the height given; else 0. */
	public int canUtilizeHeight(int height) {
		int layerHeight = Utils.dpToPixel(AdUtils.BANNER_HEIGHT, activity);
		return layerHeight <= height ? layerHeight : 0;
	}

	@Override
	boolean startLoad(Provider provider, String id) {
		return false;
	}

	@Override
	public void refreshAds() {
		for (BannerAdSlot layer : layers) layer.refreshAds();
	}

	@Override
	public void onPause() {
		for (BannerAdSlot layer : layers) layer.onPause();
	}

	@Override
	public void onResume() {
		for (BannerAdSlot layer : layers) layer.onResume();
	}

	@Override
	public void onDestroy() {
		for (BannerAdSlot layer : layers) layer.onDestroy();
	}
}
