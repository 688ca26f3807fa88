// Stand-in for Md5 of the outside Android library com.giusy.component, which no registry
// serves. Written here from the app's own calls to it; compiled into the app as a second source
// root.
package com.giusy.component;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest of a text.
 */
public class Md5 {
    /**
     * Lower-case hex MD5 of the UTF-8 bytes of str.
     */
    public static String Encryptionmd5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
