package lib.tencent.tauth;

/**
 * Stand-in for the QQ Open SDK's IUiListener (the SDK is not served; the app names it
 * lib.tencent.tauth.UiListener and, obfuscated, e.k.f.c_2): the outcome of a call into QQ.
 */
public interface UiListener {
    void onComplete(Object response);

    void onError(UiErrorInfo error);

    void onCancel();

    void onWarning(int code);
}
