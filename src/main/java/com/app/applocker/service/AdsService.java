/*
 * Background service that only initialises the Mobile Ads SDK when started; BaseActivityNew stops
 * it after a purchase.
 */
package com.app.applocker.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.android.gms.ads.MobileAds;

/** Runs for unpaid users and initialises the ads. */
public class AdsService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MobileAds.initialize(this);
        // START_STICKY asks the system to recreate the service after it is killed, so
        // initialisation runs again.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
