// Stand-in for Google's Mobile Ads SDK, which no registry here serves: an empty
// initialization result.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
