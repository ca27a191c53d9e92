/*
 * Stand-in for the Smaato SDK (an ad service that is not rebuilt here): only the members that the
 * ad library calls. Loads report through the listener on the main looper.
 */
package com.smaato.soma;

public interface ReceivedBannerInterface {
	ErrorCode getErrorCode();

	String getErrorMessage();
}
