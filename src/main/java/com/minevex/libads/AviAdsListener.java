/*
 * Marks the listeners that relay one provider's ad events to an AdSlot.
 */
package com.minevex.libads;

public interface AviAdsListener {
}
