// Stand-in for Google's User Messaging Platform, which no registry here serves: consent state
// that any info update turns into "not required, ads allowed".
package com.google.android.ump;

import android.app.Activity;

public interface ConsentInformation {

    int UNKNOWN = 0;
    int REQUIRED = 1;
    int NOT_REQUIRED = 2;
    int OBTAINED = 3;

    int getConsentStatus();

    void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener onSuccess,
            OnConsentInfoUpdateFailureListener onFailure);

    boolean canRequestAds();

    void reset();

    interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }
}
