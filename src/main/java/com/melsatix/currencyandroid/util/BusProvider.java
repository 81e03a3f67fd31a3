package com.melsatix.currencyandroid.util;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

/**
 * The app's one event bus. Events posted off the main thread, as Rates does from OkHttp's
 * thread, are handed to the main thread, where Otto delivers them.
 */
public final class BusProvider {

    public static class RatesUpdatedEvent {
    }

    public static class MasterAmountUpdatedEvent {
    }

    private static final Bus BUS = new Bus() {
        @Override
        public void post(Object event) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                super.post(event);
            } else {
                new Handler(Looper.getMainLooper()).post(() -> super.post(event));
            }
        }
    };

    private BusProvider() {
    }

    public static Bus getInstance() {
        return BUS;
    }
}
