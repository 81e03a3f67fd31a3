/*
 * Builds the AdMob ad request used by the app, combining a fixed set of registered test devices
 * with a fixed list of currency, forex and travel keywords; no state is kept between calls.
 */
package com.melsatix.currencyandroid.util;

import com.google.android.gms.ads.AdRequest;

public class AdUtil {

    /**
     * Returns a new request on each call, so callers never share a builder. Every listed device id
     * is sent as a test device, and the keywords are targeting hints added to the request. Editing
     * either list changes only what is sent, not how the request is built.
     */
    public static AdRequest getAdRequest() {
        return new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("A0E57FC535B9F7260BC08B43FBC464DA")
                .addTestDevice("DD041CE1D880D95732DC64A86FF2D084")
                .addTestDevice("37665FCC3047D3F97CB1E65375645D7D")
                .addTestDevice("881B5F9D2A08E26575D2B407C32E69D0")
                .addTestDevice("57E61BB4BD7E2E7F5AF950486D631A4C")
                .addKeyword("currency")
                .addKeyword("android")
                .addKeyword("iphone")
                .addKeyword("exchange rate")
                .addKeyword("exchange")
                .addKeyword("currencies")
                .addKeyword("countries")
                .addKeyword("travel")
                .addKeyword("hotel")
                .addKeyword("currency exchange")
                .addKeyword("currency rates")
                .addKeyword("currency services")
                .addKeyword("currency traders")
                .addKeyword("currency trading")
                .addKeyword("currency transfers")
                .addKeyword("best exchange rates")
                .addKeyword("rates")
                .addKeyword("convert")
                .addKeyword("forex")
                .addKeyword("forex news")
                .addKeyword("forex terms")
                .addKeyword("central bank rates")
                .addKeyword("foreign exchange")
                .addKeyword("foreign exchange payment")
                .addKeyword("fx")
                .addKeyword("global economy")
                .addKeyword("trade currency")
                .addKeyword("accurate rates")
                .addKeyword("forex markets")
                .build();
    }

}
