// Stand-in for the licence client's obfuscator of cached responses; nothing is cached here.
package com.b.a.a.a;

public class a_2 {
    public a_2(byte[] salt, String packageName, String deviceId) {
    }
}
