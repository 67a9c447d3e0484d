// Stand-in for Google's Mobile Ads SDK, which no registry here serves: a load error; the
// stand-in never fails a load, so nothing creates one.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
