// Stand-in for the licence client's callback type (the licence service cannot be reached here):
// e allows, f refuses, g reports an application error; each gets a reason code.
package com.b.a.a.a;

public interface n {
    void e(int reason);

    void f(int reason);

    void g(int reason);
}
