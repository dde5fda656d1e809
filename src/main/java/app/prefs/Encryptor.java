/*
 * Encrypts a text with a cipher whose algorithm and key type come from transformed string
 * resources. The bytes of the key argument serve as the secret key, and the ciphertext is returned
 * as Base64 text.
 */
package app.prefs;

import android.content.Context;

import com.obvaria.brarano.core.ApplicationLoader;
import com.negahetazheco.brarano.R;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class Encryptor {

    public static String encrypt(Context context, String tekst, String key) {
        byte[] encryptedData = null;
        try {
            byte[] keyBytes = ApplicationLoader.key.getBytes("UTF-8");
            ApplicationLoader.key.getBytes();
            byte[] keyBytes2 = new byte[keyBytes.length + 8];
            // reverses the app key bytes in place; they are reversed back after encrypting
            for (int j = 0; j < keyBytes.length / 2; j++) {
                byte temp = keyBytes[j];
                keyBytes[j] = keyBytes[keyBytes.length - j - 1];
                keyBytes[keyBytes.length - j - 1] = temp;
            }
            // These bytes are the secret key itself. A length the cipher rejects makes init throw,
            // which lands in the catch, where the error is only printed.
            byte[] aesIvBytes = key.getBytes();

            SecretKeySpec aesKeySpec = new SecretKeySpec(aesIvBytes, AyeTextFormatter.transform(context.getString(R.string.QUVT)));
            Cipher aesCipher = Cipher.getInstance(AyeTextFormatter.transform(context.getString(R.string.als)));
            aesCipher.init(Cipher.ENCRYPT_MODE, aesKeySpec);
            // Both the text and the key are turned into bytes with getBytes() using the platform
            // default charset.
            encryptedData = aesCipher.doFinal(tekst.getBytes());
            for (int k = 0; k < keyBytes.length / 2; k++) {
                byte temp = keyBytes[k];
                keyBytes[k] = keyBytes[keyBytes.length - k - 1];
                keyBytes[keyBytes.length - k - 1] = temp;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return (new String(Base64.encodeBase64(encryptedData)));
    }
}
