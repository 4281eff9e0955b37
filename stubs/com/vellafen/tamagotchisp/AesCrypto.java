// Stand-in for the outside crypto helper that would decode the embedded licence key. The key stays
// hidden: decrypt gives no plain text, so AppUtil.fetchKeyString returns its empty string.
package com.vellafen.tamagotchisp;

import java.security.GeneralSecurityException;

public class AesCrypto {
    public void initKey() {
    }

    public byte[] fromHex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public byte[] decrypt(byte[] data) throws GeneralSecurityException {
        throw new GeneralSecurityException("no key to decrypt with");
    }

    public void reset() {
    }
}
