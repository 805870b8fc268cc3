package lib.tencent.connect.auth;

/**
 * Stand-in for the QQ Open SDK's QQToken (lib.tencent.connect.auth.AuthToken): the app id calls
 * into QQ are made for, and the signed-in user's account and open id (null until a QQ login).
 */
public class AuthToken {
    public final String appId;
    public String accountId;
    public String openId;

    public AuthToken(String appId) {
        this.appId = appId;
    }

    public String getOpenId() {
        return openId;
    }
}
