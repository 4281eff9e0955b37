// Stand-in for the licence client's checker. The licence service cannot be reached here, so every
// check is refused with 291, the "could not check, retry" code.
package com.b.a.a.a;

import android.content.Context;

public class j {
    public static final int RETRY = 291;

    private boolean destroyed;

    public j(Context context, u policy, String publicKey) {
    }

    public synchronized void a(n callback) {
        if (!destroyed) {
            callback.f(RETRY);
        }
    }

    public synchronized void onDestroy() {
        destroyed = true;
    }
}
