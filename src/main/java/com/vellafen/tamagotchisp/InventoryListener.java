/*
 * Receives the end of a billing inventory query and only logs it; it reads neither the result nor
 * the inventory, so no game state changes.
 */
package com.vellafen.tamagotchisp;

class InventoryListener implements com.vellafen.billing.QueryInventoryFinishedListener {

    final SampleGameActivity activity;

    InventoryListener(SampleGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onQueryInventoryFinished(com.vellafen.billing.BillingResult result, com.vellafen.billing.Inventory inventory) {
        LogUtil.d("TamagotchiMainActivity", "Query inventory finished.");
    }
}
