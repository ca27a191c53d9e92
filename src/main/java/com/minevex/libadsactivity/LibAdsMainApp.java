/*
 * Application subclass whose onCreate runs only the framework's own startup.
 */
package com.minevex.libadsactivity;

import android.app.Application;

public class LibAdsMainApp extends Application {

  @Override
  public void onCreate() {
    super.onCreate();
  }
}
