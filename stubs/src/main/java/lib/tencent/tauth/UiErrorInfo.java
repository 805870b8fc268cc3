package lib.tencent.tauth;

/**
 * Stand-in for the QQ Open SDK's UiError (lib.tencent.tauth.UiErrorInfo, obfuscated e.k.f.e_2):
 * a code, a message and a detail.
 */
public class UiErrorInfo {
    public final int errorCode;
    public final String errorMessage;
    public final String errorDetail;

    public UiErrorInfo(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }

    @Override
    public String toString() {
        return "errorCode: " + errorCode + ", errorMsg: " + errorMessage + ", errorDetail: " + errorDetail;
    }
}
