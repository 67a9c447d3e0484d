// Stand-in for Google's Mobile Ads SDK, which no registry here serves: a banner size marker
// with no layout effect.
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
