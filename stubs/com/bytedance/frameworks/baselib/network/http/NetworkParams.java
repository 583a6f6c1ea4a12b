// Stand-in for TTNet's NetworkParams (ByteDance network library, not served publicly): keeps the
// security-factor callback it is given.
package com.bytedance.frameworks.baselib.network.http;

public class NetworkParams {
    private static AddSecurityFactorProcessCallback securityFactorCallback;

    public interface AddSecurityFactorProcessCallback {
    }

    public static void setAddSecurityFactorProcessCallback(AddSecurityFactorProcessCallback callback) {
        securityFactorCallback = callback;
    }
}
