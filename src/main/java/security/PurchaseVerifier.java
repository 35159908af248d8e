package security;

import android.content.Context;
import android.util.Base64;

import com.android.billingclient.api.Purchase;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks a purchase's signature (SHA1withRSA over its JSON) against the app's public key from
 * the store console. That key is not in the sources, so no purchase verifies.
 */
public final class PurchaseVerifier {
    /** The app's Base64 X.509 public key; not in the sources. */
    private static final String PUBLIC_KEY = "";

    public static boolean verify(Context context, Purchase purchase) {
        String data = purchase.getOriginalJson();
        String signature = purchase.getSignature();
        // Missing JSON or signature fails before the crypto APIs are touched.
        if (PUBLIC_KEY.isEmpty() || data == null || signature == null || signature.isEmpty()) {
            return false;
        }
        try {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.DEFAULT))));
            // The signature covers the exact UTF-8 bytes of the original JSON, so that text must
            // be used unchanged.
            verifier.update(data.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return false;
        }
    }
}
