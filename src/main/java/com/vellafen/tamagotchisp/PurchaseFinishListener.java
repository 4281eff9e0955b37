/*
 * Accepts purchase-completion callbacks from the billing layer and ignores them; the empty body
 * never uses the stored activity.
 */
package com.vellafen.tamagotchisp;

class PurchaseFinishListener implements com.vellafen.billing.PurchaseCompletedListener {


    final SampleGameActivity activity;

    PurchaseFinishListener(SampleGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPurchaseCompleted(com.vellafen.billing.Purchase purchase, com.vellafen.billing.BillingResult result) {
    }
}
