// Stand-in type of the outside billing library, which is not part of this program.
package com.vellafen.billing;

public interface PurchaseResultListener {
    void onPurchaseResult(BillingResult result, Purchase purchase);
}
