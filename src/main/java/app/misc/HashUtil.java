/*
 * Hashes a string with a library routine and falls back to a hand-built lowercase MD5 hex digest
 * if that call throws.
 */
package app.misc;

import java.io.Serializable;
import java.security.MessageDigest;

public final class HashUtil {

    /**
     * Set by the constructor but not read by hash.
     */
    public Serializable value;

    public HashUtil(String value) {
        this.value = value;
    }

    public final String hash(String val) {
        String result = "";
        try {
            // Returns the library result directly; any exception moves to the MD5 path.
            return com.ironsource.sdk.utils.c.a(val);
        } catch (Exception ex) {
            ex.printStackTrace();
            // Fall back to a plain MD5 hex digest.
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                // getBytes uses the platform default charset, so non-ASCII input hashes by that
                // encoding.
                md.update(val.getBytes());
                byte[] digest = md.digest();
                StringBuilder hexString = new StringBuilder();
                for (byte aDigest : digest) {
                    String hex = Integer.toHexString(0xFF & aDigest);
                    // Pads single-digit bytes: byte 0x0A gives "a", which becomes "0a", so the 16
                    // digest bytes always yield 32 characters.
                    if (hex.length() < 2) {
                        hex = "0" + hex;
                    }

                    hexString.append(hex);
                }
                result = hexString.toString();
            }catch (Exception ex2){
                ex2.printStackTrace();
            }
        }
        // Only reached when the library call failed; stays empty if MD5 also failed.
        return result;
    }

}
