/*
 * Produces a request signature from a parameter map. The keys are sorted, each key is joined to
 * its value with no separator, and a fixed salt is appended. The UTF-8 bytes of that string are
 * then digested and encoded into the returned string.
 */
package net.alveto;

import digest.DigestUtil;
import encoding.ByteEncoder;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Map;

/**
 * 接口签名认证
 */

public class ParamSigner {

    private static ParamSigner instance = null;

    private ParamSigner() {
    }

    public static ParamSigner getInstance() {
        // Created lazily on the first call; later calls return the same instance.
        if (instance == null) {
            instance = new ParamSigner();
        }
        return instance;
    }

    public String sign(Map<String, String> map) throws UnsupportedEncodingException {
        // 参数排序
        String[] keys = map.keySet().toArray(new String[0]);
        // String natural order is case-sensitive, so "B" sorts before "a"; for example {b=2, a=1}
        // yields "a1b2" followed by the salt.
        Arrays.sort(keys);

        // Concatenate sorted keys with their values, then append the signing salt
        StringBuffer keyValue = new StringBuffer();
        for (String key : keys) {
            // A null value adds only its key, and an empty map signs the salt alone.
            keyValue.append(key).append(map.get(key) == null ? "" : map.get(key));
        }
        keyValue.append("YOUR_SIGN_SALT");
        return new String(ByteEncoder.encode(DigestUtil.digest(keyValue.toString().getBytes("UTF-8"))));
    }
}
