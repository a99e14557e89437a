// Stand-in for the AnySDK framework's HyApplication (sign-in, billing and ad aggregation), which no registry serves:
// a plain Application that only runs the platform's own setup, so that OnlineApplication can start in its host.
package com.anysdk.framework;

import android.app.Application;

public class HyApplication extends Application {
}
