// Stand-in for Google's Mobile Ads SDK, which no registry here serves: told when the
// (no-op) initialization is done.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
