/*
 * Sends usage and purchase events to Google Analytics, Crashlytics Answers and a StatHat counter
 * endpoint. One tracker and one OkHttp client live in static fields shared by all methods.
 * initializeGoogleAnalytics must run before any method that touches the tracker, since mTracker is
 * null until then. StatHat posts are queued asynchronously, so callers do not wait on the network,
 * and their failures only reach the log.
 */
package com.melsatix.currencyandroid.util;

import android.content.Context;
import android.util.Log;

import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.PurchaseEvent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Currency;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class Analytics {

  private static GoogleAnalytics mGoogleAnalytics;
  /**
   * trackDownloadRates, trackDownloadRatesError and trackCurrencyProPurchase (past its null check)
   * dereference this field, so it must already be set.
   */
  private static Tracker mTracker;

  /**
   * Hits are batched and dispatched every 60 seconds. The tracker also reports uncaught
   * exceptions, collects the advertising id and records activity starts automatically. Calling
   * this again replaces the shared tracker.
   */
  public static void initializeGoogleAnalytics(Context applicationContext) {
    mGoogleAnalytics = GoogleAnalytics.getInstance(applicationContext);
    mGoogleAnalytics.setLocalDispatchPeriod(60);
    mTracker = mGoogleAnalytics.newTracker("YOUR_TRACKING_ID");
    mTracker.enableExceptionReporting(true);
    mTracker.enableAdvertisingIdCollection(true);
    mTracker.enableAutoActivityTracking(true);
  }

  /**
   * Counts the session on StatHat only, so it works without the tracker.
   */
  public static void trackSession() {
    trackStatHat("Session~Total,Android");
  }

  public static void trackDownloadRates() {
    trackEvent("Network", "/v1/latest");
  }

  /**
   * The same string serves as both the Analytics action and the StatHat stat name.
   */
  public static void trackDownloadRatesError() {
    trackEvent("Network", "ERROR /v1/latest");
    trackStatHat("ERROR /v1/latest");
  }

  public static void trackCurrencyProPurchase(SkuDetails skuDetails, TransactionDetails transactionDetails) {
    if (skuDetails == null) {
      return;
    }

    Currency currency = null;
    // An unknown or malformed currency code makes getInstance throw; the purchase is then logged
    // without a currency instead of failing.
    try {
      currency = Currency.getInstance(skuDetails.currency);
    } catch (IllegalArgumentException ignored) { }

    PurchaseEvent purchaseEvent = new PurchaseEvent()
            .putItemName("Currency Pro")
            .putItemId(skuDetails.productId)
            .putSuccess(true)
            .putItemPrice(BigDecimal.valueOf(skuDetails.priceValue.doubleValue()));

    if (currency != null) {
      purchaseEvent.putCurrency(currency);
    }

    Answers.getInstance().logPurchase(purchaseEvent);

    // '&cu' sets the currency code on the tracker itself, so it applies to this hit and to later
    // hits sent through the same tracker.
    mTracker.set("&cu", skuDetails.currency);
    // The price text goes in as the product variant and the numeric price as revenue. The order id
    // becomes the transaction id, or null when no transaction details were passed.
    mTracker.send(new HitBuilders.EventBuilder()
            .setCategory("Pro")
            .setAction("Purchase")
            .addProduct(new Product()
                    .setId(skuDetails.productId)
                    .setName("Currency Pro")
                    .setVariant(skuDetails.priceText))
            .setProductAction(new ProductAction("purchase")
                            .setTransactionRevenue(skuDetails.priceValue)
                            .setTransactionId(transactionDetails != null? transactionDetails.purchaseInfo.purchaseData.orderId : null)
            )
            .build());
  }

  private static void trackEvent(String category, String action) {
    mTracker.send(new HitBuilders.EventBuilder()
            .setCategory(category)
            .setAction(action)
            .build());
  }

  /**
   * Posts one counter increment whose JSON body has the form {"ezkey": key, "data": [{"stat":
   * stat, "count": 1}]}.
   */
  private static void trackStatHat(String stat) {
    ImmutableMap<String, Object> data = ImmutableMap.<String, Object>builder()
            .put("ezkey", "YOUR_STATHAT_EZKEY")
            .put("data", Lists.newArrayList(ImmutableMap.<String, Object>builder()
                    .put("stat", stat)
                    .put("count", 1)
                    .build()))
            .build();

    String json = new Gson().toJson(data);
    RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
    Request request = new Request.Builder()
            .url("https://api.stathat.com/ez")
            .post(body)
            .build();
    // The callbacks run on an OkHttp background thread, so they only log.
    mHttpClient.newCall(request).enqueue(new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        Log.e("Currency", "Unable to track StatHat", e);
      }

      @Override
      public void onResponse(Call call, Response response) throws IOException {
        try (ResponseBody responseBody = response.body()) {
          // The body is closed when the block ends. The broad catch also covers a missing body, a
          // JSON reply that is not an object, and a status that is not a number.
          Map map = (new GsonBuilder()).create().fromJson(responseBody.charStream(), Map.class);
          if (map == null) {
            Log.e("Currency", "StatHat error");
          } else {
            // Gson reads untyped JSON numbers as Double, hence the cast. A missing status is null
            // and is logged as an error.
            Double status = (Double) map.get("status");
            if (status != null && status >= 200 && status < 300) {
              Log.i("Currency", "StatHat success");
            } else {
              Log.e("Currency", "StatHat error " + status);
            }
          }
        } catch (Exception e) {
          Log.e("Currency", "StatHat error", e);
        }
      }
    });
  }

  /**
   * A static initializer runs before any static method is called, so trackStatHat can use this
   * client even though it is declared last.
   */
  private static OkHttpClient mHttpClient = new OkHttpClient();


}
