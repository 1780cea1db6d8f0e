/*
 * Forwards a data value and an index to StubBridge.call and returns its result unchanged.
 */
package e7ff2fe5935f7b9e001c3bcba94f9672.com.dingxiang.mobile.resen;

import com.security.inner.bridge.StubBridge;

import embedded.com.dingxiang.mobile.annotation.JXCStub;

import java.io.UnsupportedEncodingException;

public class StringEncryptUtils {
    // Decryption is handed to the protection runtime.
    @JXCStub
    public static Object _dx_data_decrypt(Object data, int index) throws UnsupportedEncodingException {
        // The leading 1 is passed as a fixed first argument on every call.
        return StubBridge.call(1, data, index);
    }
}
