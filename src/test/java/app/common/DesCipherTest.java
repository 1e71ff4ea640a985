/*
 * Round-trip test of DesCipher under Robolectric: encrypting a known password must give different
 * text, compared after trimming, and decrypting that result must give the original back.
 */
package app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DesCipherTest {

    @Test
    public void encryptedPasswordDecryptsToTheSameText() {
        String sealed = DesCipher.encrypt("secret-123");
        assertNotEquals("secret-123", sealed.trim());
        assertEquals("secret-123", DesCipher.decrypt(sealed));
    }
}
