package us.melretix.bearing.push;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * A push payload travels as Base64 of its UTF-8 text.
 */
public final class Ciphertext {

    public static String decryption(String payload) {
        return new String(Base64.decode(payload, Base64.DEFAULT), Charset.forName("UTF-8"));
    }
}
