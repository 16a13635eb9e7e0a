/*
 * Checks PayOrderUtil.getSign with a freshly generated 2048-bit RSA private key, given as Base64
 * of its PKCS#8 encoding. The result must be "sign=" followed by a URL-encoded Base64 signature.
 * That signature must verify with the matching public key over the parameters sorted by key and
 * joined unencoded. A key that can't be read must yield the bare prefix.
 */
package com.elrovo.blinddate.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class PayOrderUtilTest {

    @Test
    public void signVerifiesWithPublicKey_unreadableKeyGivesEmptySign() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        String privateKey = Base64.encodeToString(pair.getPrivate().getEncoded(), Base64.NO_WRAP);

        Map<String, String> params = PayOrderUtil.buildOrderParamMap("2021000000000000", true);
        // With true as the last argument, the signature must be SHA256withRSA over UTF-8 bytes,
        // since that is how it is verified below.
        String sign = PayOrderUtil.getSign(params, privateKey, true);
        assertTrue(sign.startsWith("sign="));

        // 按key排序、未编码的 k=v& 串
        StringBuilder content = new StringBuilder();
        // TreeMap orders keys by String comparison, and the first pair gets no leading &; for
        // example, keys b=2 and a=1 give a=1&b=2.
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            content.append(content.length() > 0 ? "&" : "").append(e.getKey()).append("=").append(e.getValue());
        }
        Signature verifier = Signature.getInstance("SHA256withRSA");
        verifier.initVerify(pair.getPublic());
        verifier.update(content.toString().getBytes("UTF-8"));
        // The text after the five characters of "sign=" is URL-decoded first, then Base64-decoded
        // into the raw signature bytes.
        byte[] raw = Base64.decode(URLDecoder.decode(sign.substring(5), "UTF-8"), Base64.DEFAULT);
        assertTrue(verifier.verify(raw));

        // A string that is not a Base64 key must give just the prefix, with no exception reaching
        // the test.
        assertEquals("sign=", PayOrderUtil.getSign(params, "YOUR_RSA2_PRIVATE_KEY", true));
    }
}
