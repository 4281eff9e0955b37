/*
 * Accepts purchase-result callbacks and discards both the result and the purchase; the empty body
 * changes no game state.
 */
package com.vellafen.tamagotchisp;

class PurchaseListener implements com.vellafen.billing.PurchaseResultListener {

    final SampleGameActivity activity;

    PurchaseListener(SampleGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPurchaseResult(com.vellafen.billing.BillingResult result, com.vellafen.billing.Purchase purchase) {
    }

}
