/*
 * Runs HyApplication startup when the process creates the application, then logs one line.
 */
package org.dravirel.clientapp;

import android.util.Log;

import com.anysdk.framework.HyApplication;

public class OnlineApplication extends HyApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("OnlineApplication","OnlineApplication onCreate");
    }

}
