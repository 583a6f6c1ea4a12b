package account.sdk.core.auth.token;

import android.content.Context;

/**
 * Stand-in for the account SDK's token store (the SDK is not in the project): the access token the
 * account SDK keeps after a login, in its preferences; empty when nobody has logged in.
 */
public final class AccessTokenStore {

    private AccessTokenStore() {
    }

    public static String getToken(Context context) {
        return context.getSharedPreferences("account_sdk_token", Context.MODE_PRIVATE).getString("access_token", "");
    }

    public static void saveToken(Context context, String token) {
        context.getSharedPreferences("account_sdk_token", Context.MODE_PRIVATE).edit().putString("access_token", token).apply();
    }
}
