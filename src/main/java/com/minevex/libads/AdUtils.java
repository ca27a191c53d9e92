/*
 * Ad sizes in dp, and the lower-case names that the config file and the multi-banner ids give
 * the providers.
 */
package com.minevex.libads;

import com.minevex.libads.AdSlot.Provider;

import java.util.Locale;

public class AdUtils {
	public static final int MREC_WIDTH = 300;
	public static final int MREC_HEIGHT = 250;
	public static final int BANNER_WIDTH = 320;
	public static final int BANNER_HEIGHT = 50;

	public static String getXmlNameForProvider(Provider provider) {
		return provider.name().toLowerCase(Locale.US);
	}

	/** The provider of an XML name, or null for an unknown name. */
	public static Provider getProviderFromXmlName(String name) {
		try {
			return Provider.valueOf(name.toUpperCase(Locale.US));
		} catch (Exception e) {
			return null;
		}
	}
}
