/*
 * Forwards the application's base-context attachment, configuration changes and creation to the
 * SDK's static proxy hooks, each after the matching superclass call.
 */
package com.beldelin.platform.android.gamecenter.kaopu;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.kaopu.supersdk.api.KPSuperSDK;

public class GameApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Android calls attachBaseContext before onCreate, so the SDK receives the base context
        // before its create hook runs.
        KPSuperSDK.onProxyAttachBaseContext(base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        KPSuperSDK.onProxyConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        KPSuperSDK.onProxyCreate();
    }
}
