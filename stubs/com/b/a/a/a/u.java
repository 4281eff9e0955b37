// Stand-in for the licence client's policy; with no licence service it holds nothing to decide on.
package com.b.a.a.a;

import android.content.Context;

public class u {
    public u(Context context, a_2 obfuscator) {
    }
}
