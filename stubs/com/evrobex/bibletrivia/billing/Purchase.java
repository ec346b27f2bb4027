// Stand-in for the Play billing helper's Purchase (the stand-in never makes one).
package com.evrobex.bibletrivia.billing;

public class Purchase {
    String mSku;
    String mDeveloperPayload;

    public String getSku() {
        return mSku;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }
}
