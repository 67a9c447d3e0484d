// Stand-in for Google's User Messaging Platform, which no registry here serves: holds only
// the dismissal listener type, since the stand-in never shows a form.
package com.google.android.ump;

public interface ConsentForm {

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
