package lib.tencent.connect.auth;

/**
 * Stand-in for the QQ Open SDK's QQToken (lib.tencent.connect.auth.AuthToken): the app id calls
 * into QQ are made for.
 */
public class AuthToken {
    public final String appId;

    public AuthToken(String appId) {
        this.appId = appId;
    }
}
