/*
 * Provides static encryption and decryption of short strings with AES-GCM. One lazily loaded key
 * is cached in a static field and is created and stored on first use. Each ciphertext is Base64
 * text of a 12-byte IV followed by the GCM output.
 */
package org.velreren.basecore.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.velreren.context.AppContext;

/**
 * Encrypts the account, phone and e-mail kept on the device and decrypts them: AES-GCM
 * under a key made once for this install and kept in the app's private preferences. Both give
 * "" when they can't do their work, which the callers read as "keep the text as it is".
 */
public class LocalCrypto {

    /**
     * Cached after the first key() call, so the preferences are read only once per process.
     */
    private static SecretKeySpec key;

    public static String encrypt(String plain) {
        try {
            // A fresh random IV on every call means the same plain text encrypts to different
            // output each time.
            byte[] iv = new byte[12];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key(), new GCMParameterSpec(128, iv));
            // Null input throws here, and that is caught, giving "".
            byte[] body = cipher.doFinal(plain.getBytes("UTF-8"));
            byte[] out = new byte[iv.length + body.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            // NO_WRAP keeps the output on one line, which matches the flag decrypt uses.
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    public static String decrypt(String encrypted) {
        try {
            byte[] in = Base64.decode(encrypted, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // The first 12 bytes are read back as the IV, and GCM checks the 128-bit tag. A wrong
            // key, altered bytes or input shorter than 12 bytes throws, giving "".
            cipher.init(Cipher.DECRYPT_MODE, key(), new GCMParameterSpec(128, in, 0, 12));
            return new String(cipher.doFinal(in, 12, in.length - 12), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Synchronized so that two threads cannot both find no stored key and each create a different
     * one.
     */
    private static synchronized SecretKeySpec key() {
        if (key == null) {
            // Needs AppContext.appContext to be set already. Without it the call throws, which
            // encrypt and decrypt turn into "".
            SharedPreferences prefs = AppContext.appContext.getSharedPreferences("qy_context", Context.MODE_PRIVATE);
            String stored = prefs.getString("local_key", null);
            if (stored == null) {
                byte[] raw = new byte[16];
                new SecureRandom().nextBytes(raw);
                stored = Base64.encodeToString(raw, Base64.NO_WRAP);
                // commit writes synchronously, so the new key is stored before anything is
                // encrypted with it. Losing this entry makes earlier ciphertexts decrypt to "".
                prefs.edit().putString("local_key", stored).commit();
            }
            key = new SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES");
        }
        return key;
    }
}
