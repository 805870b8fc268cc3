/*
 * Keeps one process-wide client that sets up an OkHttp client and a request configuration, then
 * offers one method per server call. init builds the base URL from host and port, builds the
 * client with the auth interceptor, the authenticator and any TLS and DNS settings from
 * HttpConfig, and stores the finished configuration in a static field before marking the instance
 * initialised. Most request methods then follow the same path: check() rejects use before init or
 * with a null callback, a d_2 (a c_2 in get) is built for the caller's LifecycleOwner and given
 * the request object, and any exception goes to the callback's onFail while the method returns
 * null. updateConfig and updateUserAuth keep one HttpConfig object that the interceptor and the
 * authenticator share, while the client nonce and the language header are read again for each
 * intercepted request.
 */
package com.belvilor.http;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.belvilor.http.authentication.AcHttpDigest;
import com.belvilor.http.authentication.AuthenticatorRequest;
import com.belvilor.http.authentication.HttpAuthenticator;
import com.belvilor.http.authentication.HttpConfig;

import com.belvilor.http.model.RequestHandler;
import com.belvilor.http.protocol.Imageverification.GetVerificationApi;
import com.belvilor.http.protocol.Imageverification.VerificationBean;
import com.belvilor.http.protocol.Login.LoginRecordApi;
import com.belvilor.http.protocol.Login.LoginRecordResponse;
import com.belvilor.http.protocol.Login.RefreshTokenApi;
import com.belvilor.http.protocol.Login.RefreshTokenResponse;
import com.belvilor.http.protocol.Login.UserLogin;
import com.belvilor.http.protocol.Login.UserLoginApi;
import com.belvilor.http.protocol.Loginout.UserLoginOutApi;
import com.belvilor.http.protocol.alarm.alarmCheck.AlarmCheckApi;
import com.belvilor.http.protocol.alarm.alarmCheck.AlarmConfirmApi;
import com.belvilor.http.protocol.alarm.alarmGroup.AlarmGroupApi;
import com.belvilor.http.protocol.alarm.alarmGroup.AlarmGroupResponse;
import com.belvilor.http.protocol.alarm.alarmList.AlarmListApi;
import com.belvilor.http.protocol.alarm.alarmList.AlarmListResponse;
import com.belvilor.http.protocol.alarm.alarmList.AlarmSearch;
import com.belvilor.http.protocol.alarm.alarmPush.AlarmPushListApi;
import com.belvilor.http.protocol.alarm.alarmType.AlarmTypeApi;
import com.belvilor.http.protocol.alarm.alarmType.AlarmTypeResponse;
import com.belvilor.http.protocol.alarm.alarmUrl.AlarmSnapUrlApi;
import com.belvilor.http.protocol.alarm.alarmUrl.AlarmSnapUrlResponse;
import com.belvilor.http.protocol.alarm.deviceAlarm.DeviceAlarmApi;
import com.belvilor.http.protocol.alarm.deviceAlarm.DeviceAlarmResponse;
import com.belvilor.http.protocol.audiotalk.AudioTalkApi;
import com.belvilor.http.protocol.base.BaseBean;
import com.belvilor.http.protocol.base.PageInfo;
import com.belvilor.http.protocol.camera.CameraDetailInfoResponse;
import com.belvilor.http.protocol.camera.CameraInfoDetailApi;
import com.belvilor.http.protocol.camera.ChangeCameraInfoApi;
import com.belvilor.http.protocol.cameralocation.CameraLocationApi;
import com.belvilor.http.protocol.cameralocation.CameraLocationBean;
import com.belvilor.http.protocol.device.DeviceTree;
import com.belvilor.http.protocol.device.DeviceTreeNodeLocationApi;
import com.belvilor.http.protocol.device.DeviceTreeNodeLocationResponse;
import com.belvilor.http.protocol.device.DeviceTtreeApi;
import com.belvilor.http.protocol.device.SyncDeviceStatusApi;
import com.belvilor.http.protocol.device.SyncDeviceStatusResponse;
import com.belvilor.http.protocol.favorites.CatalogAddRequestApi;
import com.belvilor.http.protocol.favorites.CatalogAddResponse;
import com.belvilor.http.protocol.favorites.CatalogDeleteRequestApi;
import com.belvilor.http.protocol.favorites.CollectRequestApi;
import com.belvilor.http.protocol.favorites.FavoriteCameraListApi;
import com.belvilor.http.protocol.favorites.FavoriteGroupListResponse;
import com.belvilor.http.protocol.favorites.FavoritesGroupRequestApi;
import com.belvilor.http.protocol.live.LiveApi;
import com.belvilor.http.protocol.live.LiveBean;
import com.belvilor.http.protocol.messageverification.GetVerificationSmsApi;
import com.belvilor.http.protocol.messageverification.GetVerificationSmsApiNew;
import com.belvilor.http.protocol.messageverification.MessageSendJudgeBean;
import com.belvilor.http.protocol.messageverification.MessageSendJudgeRequestApi;
import com.belvilor.http.protocol.passwordrule.PasswordRuleApi;
import com.belvilor.http.protocol.passwordrule.PasswordRuleBean;
import com.belvilor.http.protocol.permission.UserPermissionCodeApi;
import com.belvilor.http.protocol.permission.UserPermissionListResponse;
import com.belvilor.http.protocol.preset.PresetAddRequest;
import com.belvilor.http.protocol.preset.PresetAddResponse;
import com.belvilor.http.protocol.preset.PresetDeleteRequest;
import com.belvilor.http.protocol.preset.PresetModifyRequest;
import com.belvilor.http.protocol.preset.PresetQueryRequest;
import com.belvilor.http.protocol.preset.PresetQueryResponse;
import com.belvilor.http.protocol.ptz.DeviceAzimuthApi;
import com.belvilor.http.protocol.ptz.DeviceAzimuthResponse;
import com.belvilor.http.protocol.ptz.PTZControlApi;
import com.belvilor.http.protocol.record.CameraBean;
import com.belvilor.http.protocol.record.RecordAlarmListExApi;
import com.belvilor.http.protocol.record.RecordBean;
import com.belvilor.http.protocol.record.RecordListApi;
import com.belvilor.http.protocol.record.RecordListBean;
import com.belvilor.http.protocol.record.RecordUrlApi;
import com.belvilor.http.protocol.record.RecordUrlBean;
import com.belvilor.http.protocol.record.SearchInfo;
import com.belvilor.http.protocol.record.VodInfo;
import com.belvilor.http.protocol.resetUserInfo.RestAliasApi;
import com.belvilor.http.protocol.resetpassword.ChangePasswordApi;
import com.belvilor.http.protocol.resetpassword.PasswordRestApi;
import com.belvilor.http.protocol.resetpassword.PasswordRestApiNew;
import com.belvilor.http.protocol.restPhoneNumber.CheckPhoneNumberSmsApi;
import com.belvilor.http.protocol.restPhoneNumber.RestPhoneNumberApi;
import com.belvilor.http.protocol.restPhoneNumber.RestPhoneNumberApiNew;
import com.belvilor.http.protocol.restPhoneNumber.RestPhoneNumberVerApi;
import com.belvilor.http.protocol.restPhoneNumber.RestPhoneNumberVerApiNew;
import com.belvilor.http.protocol.searchcamera.SearchCameraListApi;
import com.belvilor.http.protocol.searchcamera.SearchDevicesBlurryListApi;
import com.belvilor.http.protocol.searchcamera.SearchDevicesBlurryResponse;
import com.belvilor.http.protocol.snap.DevSanpApi;
import com.belvilor.http.protocol.snap.DevSnapListApi;
import com.belvilor.http.protocol.snap.DevSnapListResponse;
import com.belvilor.http.protocol.soft.LocationReportApi;
import com.belvilor.http.protocol.soft.SoftDeviceResponse;
import com.belvilor.http.protocol.soft.SoftListApi;
import com.belvilor.http.util.LocationLanguageUtils;

import e.h.a.g.f_2;
import e.h.a.g.h_2;
import e.h.a.i.a;
import e.h.a.i.b_2;
import e.h.a.j.e_2;
import e.h.a.k.c_2;
import e.h.a.k.d_2;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.Dns;
import okhttp3.OkHttpClient;

/**
 * The only instance is reached through getInstance. The private constructor leaves every field at
 * its default, so isInit is false and the request methods reject calls until one of the public
 * init overloads completes.
 */
public class BelvilorApi {

    /**
     * Read only inside init(String). The connect and write timeouts use this value as it is and
     * the read timeout uses twice the value, so the default of 60 gives 60 s and 120 s. Changing
     * it after init leaves the already built client unchanged; NUMBER_OF_RETRIES and
     * NUMBER_OF_TIME below are also read only at init.
     */
    public static int HTTP_REQUEST_TIMEOUT = 60;//超时时间,单位：秒
    /*需要重连的次数*/
    public static int NUMBER_OF_RETRIES = 1;
    /*每次重连的间隔*/
    public static int NUMBER_OF_TIME = 1000;

    /**
     * Holds the one config object that is handed to both authenticatorRequest and
     * httpAuthenticator. Once updateConfig first sets it, it is never reassigned, only updated in
     * place through updateFrom, so both authentication objects keep pointing at the same instance.
     */
    private HttpConfig httpConfig;

    /**
     * Built twice inside init(String). The instances kept are the second ones, which are created
     * after updateConfig has set httpConfig.
     */
    private AuthenticatorRequest authenticatorRequest;
    private HttpAuthenticator httpAuthenticator;

    /**
     * Set to true only as the last step of init(String), after all validation has passed.
     * checkIsInit and updateUserAuth test it, and no code in this class resets it.
     */
    private boolean isInit;

    /**
     * debug log print status switch
     */
    private boolean log;

    /**
     * client nonce added to every request
     */
    private String clientNonce;

    /**
     * Recreated from the application context on every init and stored in the request configuration
     * as field c, which init requires to be non-null.
     */
    private RequestHandler requestHandler;

    /**
     * Stores the application context, not the one passed in, so this long-lived singleton holds no
     * reference to an Activity.
     */
    private Context mContext;

    /**
     * Private, so the holder class at the bottom is the only code that creates an instance.
     */
    private BelvilorApi() {

    }

    /**
     * Returns the holder's instance. The JVM initialises the holder class once, on first access,
     * so every caller gets the same object.
     */
    public static BelvilorApi getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * init api sdk.
     *
     * @param context context.
     * @param host    ip
     * @param port    port
     */
    public void init(Context context, String host, int port) {
        // Same as the four-argument form with a null token error listener, so
        // setOnTokenErrorListener is not called on the new handler.
        this.init(context, host, port, null);
    }

    /**
     * Builds the request handler and the base URL, then finishes setup in init(String). The order
     * matters: requestHandler must exist before init(String) copies it into the request
     * configuration. setEnableLog must also be called before this method, because log is copied
     * there once and not read again.
     */
    public void init(Context context, String host, int port, b_2 tokenErrorListener) {
        Context applicationContext = context.getApplicationContext();
        this.mContext = applicationContext;
        requestHandler = new RequestHandler(applicationContext);
        // A null listener leaves the new handler without one. requestHandler is rebuilt on every
        // init, so a listener set by an earlier init does not carry over.
        if (tokenErrorListener != null) {
            requestHandler.setOnTokenErrorListener(tokenErrorListener);
        }
        //单例模式获取语言
        LocationLanguageUtils.getInstance().getLocationLanguage();
        init(10002 == port ? "https://" + host + ":" + port : "http://" + host + ":" + port);
    }

    /**
     * Builds the OkHttp client and the request configuration for the given base URL, checks them,
     * and stores the configuration in the static field e.h.a.a.a. Any exception thrown here leaves
     * isInit unchanged, so after a failed first init the request methods keep rejecting calls.
     */
    private void init(String host) {
        this.authenticatorRequest = new AuthenticatorRequest(httpConfig);
        this.httpAuthenticator = new HttpAuthenticator(httpConfig);

        // This config carries only the base URL. On the first init it becomes httpConfig itself;
        // on a repeat init, or when a config was passed to updateConfig before init, it is merged
        // into the existing object through updateFrom.
        HttpConfig config = new HttpConfig.Builder()
                .httpUrl(host)
                .build();
        updateConfig(config);
        // Recreated after updateConfig so that both objects are built with the non-null shared
        // config.
        this.authenticatorRequest = new AuthenticatorRequest(httpConfig);
        this.httpAuthenticator = new HttpAuthenticator(httpConfig);

        // The client is built once per init. Later changes to HTTP_REQUEST_TIMEOUT, or to the TLS
        // and DNS fields of HttpConfig, do not reach it until init runs again.
        OkHttpClient.Builder okBuilder = new OkHttpClient.Builder()
                .connectTimeout(HTTP_REQUEST_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(HTTP_REQUEST_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(HTTP_REQUEST_TIMEOUT * 2, TimeUnit.SECONDS);

        // OkHttp runs authenticatorRequest as an application interceptor on every call. It asks
        // httpAuthenticator only when a response demands authentication, such as a 401.
        // retryOnConnectionFailure is separate from the retry count stored in the request
        // configuration below.
        okBuilder.addInterceptor(authenticatorRequest)
                .authenticator(httpAuthenticator)
                .retryOnConnectionFailure(true);
        // Each of these three settings is applied only when HttpConfig supplies it; otherwise
        // OkHttp keeps its platform defaults. The trust manager goes in together with the socket
        // factory, because OkHttp's two-argument sslSocketFactory takes both.
        SSLSocketFactory sslSocketFactory = httpConfig.sslSocketFactory;
        if (sslSocketFactory != null) {
            okBuilder.sslSocketFactory(sslSocketFactory, httpConfig.x509TrustManager);
        }
        HostnameVerifier hostnameVerifier = httpConfig.hostnameVerifier;
        if (hostnameVerifier != null) {
            okBuilder.hostnameVerifier(hostnameVerifier);
        }
        Dns dns = httpConfig.dns;
        if (dns != null) {
            okBuilder.dns(dns);
        }
        final OkHttpClient okHttpClient = okBuilder.build();

        // The finished OkHttp client goes into the constructor. The fields set below are checked
        // further down, before the object is stored in the static field.
        e.h.a.a apiConfig = new e.h.a.a(okHttpClient);
        // Copied once here, so calling setEnableLog after init does not change this configuration.
        apiConfig.i = log;
        apiConfig.b = new f_2() {
            @Override
            public String getHost() {
                return host;
            }

            @Override
            public e.h.a.j.a getType() {
                return e.h.a.j.a.JSON;
            }

            @Override
            public String getPath() {
                return "";
            }
        };
        apiConfig.c = requestHandler;
        // Called with each request's method, path, params and headers. It adds cuType 3 and the
        // current clientNonce to the params and sets an Accept-Language header.
        apiConfig.d = new e.h.a.g.d_2() {
            @Override
            public void intercept(String method, String path, e_2 params, e.h.a.j.c_2 headers) {
                params.d("cuType", 3);
                // Reads the field when the hook runs, not at init, so a later setClientNonce
                // affects requests intercepted after it. Until the field is set, null is passed.
                params.d("clientNonce", clientNonce);
                // headerString is fetched on each call, so the header reflects whatever
                // LocationLanguageUtils holds at that moment rather than at init.
                headers.d("Accept-Language", LocationLanguageUtils.getInstance().headerString());
            }
        };
        // A negative value throws IllegalArgumentException, which stops init before the static
        // field and isInit are set. With the defaults, field j gets 1 and field k gets 1000.
        int retries = NUMBER_OF_RETRIES;
        if (retries < 0) {
            throw new IllegalArgumentException("The number of retries must be greater than 0");
        }
        apiConfig.j = retries;
        long retryTime = NUMBER_OF_TIME;
        if (retryTime < 0L) {
            throw new IllegalArgumentException("The retry time must be greater than 0");
        }
        apiConfig.k = retryTime;
        // These checks cover the constructor-set field f and the fields b and c assigned above.
        // Any failure throws before the static field is written.
        if (apiConfig.f == null) {
            throw new IllegalArgumentException("The OkHttp client object cannot be empty");
        }
        if (apiConfig.b == null) {
            throw new IllegalArgumentException("The host configuration cannot be empty");
        }
        if (apiConfig.c == null) {
            throw new IllegalArgumentException("The object being processed by the request cannot be empty");
        }
        // Only the syntax of the URL is parsed here and no connection is made, so an unreachable
        // host still passes this check.
        try {
            new URL(apiConfig.b.getHost() + apiConfig.b.getPath());
        } catch (MalformedURLException ex) {
            throw new IllegalArgumentException("The configured host path url address is not correct");
        }
        // Field e receives an h_2 only when the constructor left it null; a value already present
        // is kept.
        if (apiConfig.e == null) {
            apiConfig.e = new h_2();
        }
        // The static field is written only after every check above has passed, and isInit is set
        // right after it. A check that throws therefore leaves both the earlier static value and
        // isInit untouched.
        e.h.a.a.a = apiConfig;
        isInit = true;
    }

    /**
     * set logger is enable.
     *
     * @param log true is enable.
     */
    public void setEnableLog(boolean log) {
        // Only stores the flag. init copies it into the request configuration, so it must be set
        // before init to take effect there; setException reads it directly.
        this.log = log;
    }

    /**
     * set the client nonce sent with every request
     *
     * @param clientNonce client nonce
     */
    public void setClientNonce(String clientNonce) {
        // The request interceptor reads this field on every call instead of copying it at init, so
        // the value can change between requests without a new init.
        this.clientNonce = clientNonce;
    }

    /**
     * get the client nonce sent with every request
     *
     * @return client nonce
     */
    public String getClientNonce() {
        // Returns the value last passed to setClientNonce, or null if it was never called.
        return this.clientNonce;
    }

    /**
     * update the management system language.
     */
    public void updateLanguage() {
        // Repeats the call that init makes on the shared LocationLanguageUtils. The
        // Accept-Language header is read from that same object on each request.
        LocationLanguageUtils.getInstance().getLocationLanguage();
    }

    /**
     * update user auth.
     *
     * @param username username
     * @param password password.
     */
    public void updateUserAuth(String username, String password) {
        // Unlike the request methods, this throws IllegalStateException straight to the caller,
        // because there is no callback to report to.
        if (!isInit) {
            throw new IllegalStateException("you should init sdk first.");
        }
        // Builds a config with digest type USER and the credentials. Because init has already set
        // httpConfig, updateConfig takes its merge branch, and both authentication objects keep
        // the same updated instance.
        HttpConfig config = new HttpConfig.Builder()
                .httpDigest(new AcHttpDigest(AcHttpDigest.Type.USER))
                .userName(username)
                .password(password)
                .build();

        updateConfig(config);
    }

    /**
     * The init check runs first, so an uninitialised SDK is reported even when the callback is
     * also null. Both checks throw IllegalStateException, and each request method's catch block
     * hands it to setException.
     */
    private void check(a callback) {
        checkIsInit();
        checkCallBack(callback);
    }

    /**
     * When this throws, setException finds no callback to notify, so the failure shows up only as
     * the request method returning null.
     */
    private void checkCallBack(a callback) {
        if (callback == null) {
            throw new IllegalStateException("callback cannot be null.");
        }
    }

    private void checkIsInit() {
        if (!isInit) {
            throw new IllegalStateException("you should init sdk first.");
        }
    }

    /**
     * The first call keeps the given object itself as httpConfig; later calls copy from their
     * argument through updateFrom, so the object kept is always the first one. Because the method
     * is public, a config passed here before init becomes the base that init's URL config is
     * merged into. The authentication objects are pointed at the shared config whenever they
     * exist.
     */
    public void updateConfig(HttpConfig config) {
        if (this.httpConfig == null) {
            this.httpConfig = config;
        } else {
            this.httpConfig.updateFrom(config);
        }
        if (authenticatorRequest != null) {
            this.authenticatorRequest.setHttpConfig(this.httpConfig);
        }
        if (httpAuthenticator != null) {
            this.httpAuthenticator.setHttpConfig(this.httpConfig);
        }
    }

    /**
     * 获取图像验证码
     */
    public d_2 getVerification(LifecycleOwner lifeCycle, GetVerificationApi getVerificationApi, a<VerificationBean> callback) {
        // Every step is inside the try. If check fails or building the request throws, a non-null
        // callback receives the exception through onFail and the method returns null. Otherwise a
        // d_2 bound to lifeCycle is given the request and the value of e(callback) is returned.
        // Most methods below follow this same shape.
        try {
            check(callback);
            d_2 locationCallback = new d_2(lifeCycle);
            locationCallback.a(getVerificationApi);
            return locationCallback.e(callback);
        } catch (Exception e) {
            setException(callback, e);
        }
        return null;
    }

    /**
     * 获取信息验证码
     * 信息验证码也叫短信验证码  已弃用
     *
     * @see BelvilorApi#getVerificationSmsNew(androidx.lifecycle.LifecycleOwner, com.belvilor.http.protocol.messageverification.GetVerificationSmsApiNew,
     * a)
     */
    @Deprecated
    public d_2 getVerificationSms(LifecycleOwner lifeCycle,
                                  GetVerificationSmsApi
                                          getVerificationSmsApi,
                                  a<BaseBean> callback) {
        // Marked deprecated and points to getVerificationSmsNew. The flow is the same; only the
        // request class differs, and both report a BaseBean.
        try {
            check(callback);
            d_2 locationCallback = new d_2(lifeCycle);
            locationCallback.a(getVerificationSmsApi);
            return locationCallback.e(callback);
        } catch (Exception e) {
            setException(callback, e);
        }
        return null;
    }

    /**
     * 获取信息验证码
     * 信息验证码也叫短信验证码
     */
    public d_2 getVerificationSmsNew(LifecycleOwner lifeCycle,
                                     GetVerificationSmsApiNew
                                             getVerificationSmsApi,
                                     a<BaseBean> callback) {
        // Takes a request object fully built by the caller; this method adds nothing to it before
        // passing it on.
        try {
            check(callback);
            d_2 locationCallback = new d_2(lifeCycle);
            locationCallback.a(getVerificationSmsApi);
            return locationCallback.e(callback);
        } catch (Exception e) {
            setException(callback, e);
        }
        return null;
    }

    /**
     * 获取信息验证码(更换电话)
     * 信息验证码也叫短信验证码  已弃用
     *
     * @see BelvilorApi#getVerificationSmsPhone(androidx.lifecycle.LifecycleOwner, com.belvilor.http.protocol.restPhoneNumber.RestPhoneNumberVerApiNew,
     * a)
     */
    @Deprecated
    public d_2 getVerPhoneSms(LifecycleOwner lifeCycle,
                              RestPhoneNumberVerApi restPhoneNumberVerApi,
                              a<BaseBean> callback) {
        // Deprecated counterpart of getVerificationSmsPhone, which takes RestPhoneNumberVerApiNew
        // in place of RestPhoneNumberVerApi.
        try {
            check(callback);
            d_2 locationCallback = new d_2(lifeCycle);
            locationCallback.a(restPhoneNumberVerApi);
            return locationCallback.e(callback);
        } catch (Exception e) {
            setException(callback, e);
        }
        return null;
    }

    /**
     * 获取信息验证码(更换电话)
     * 信息验证码也叫短信验证码
     */
    public d_2 getVerificationSmsPhone(LifecycleOwner lifeCycle,
                                       RestPhoneNumberVerApiNew
                                               restPhoneNumberVerApi,
                                       a<BaseBean> callback) {
        // A null return means the request never left this method: either check threw or building
        // the request failed. For a non-null callback, onFail has already run by then.
        try {
            check(callback);
            d_2 locationCallback = new d_2(lifeCycle);
            locationCallback.a(restPhoneNumberVerApi);
            return locationCallback.e(callback);
        } catch (Exception e) {
            setException(callback, e);
        }
        return null;
    }


    /**
     * 验证信息验证码是否正确  已弃用
     */
    @Deprecated
    public d_2 checkPhoneNumberSms(LifecycleOwner lifeCycle,
                                   CheckPhoneNumberSmsApi
                                           checkPhoneNumberSmsApi,
                                   a<BaseBean> callback) {
        // Marked deprecated with no @see. The try, check and catch are the same as in its
        // neighbours.
        try {
            check(callback);
            d_2 locationCallback = new d_2(lifeCycle);
            locationCallback.a(checkPhoneNumberSmsApi);
            return locationCallback.e(callback);
        } catch (Exception e) {
            setException(callback, e);
        }
        return null;
    }

    /**
     * 短信发送判断  已弃用
     */
    @Deprecated
    public d_2 msgSendJudge(LifecycleOwner lifeCycle,
                            MessageSendJudgeRequestApi
                                    messageSendJudgeRequestApi,
                            a<MessageSendJudgeBean> callback) {
        // The result arrives as MessageSendJudgeBean rather than BaseBean. The method is
        // deprecated and its comment names no replacement.
        try {
            check(callback);
            d_2 locationCallback = new d_2(lifeCycle);
            locationCallback.a(messageSendJudgeRequestApi);
            return locationCallback.e(callback);
        } catch (Exception e) {
            setException(callback, e);
        }
        return null;
    }

    /**
     * 重置密码
     *
     * @see BelvilorApi#resetPasswordNew(androidx.lifecycle.LifecycleOwner, com.belvilor.http.protocol.resetpassword.PasswordRestApiNew, a)
     */
    @Deprecated
    public d_2 resetPassword(LifecycleOwner lifeCycle,
                             PasswordRestApi passwordRestApi,
                             a<BaseBean> callback) {
        // Deprecated. resetPasswordNew is the same call but takes PasswordRestApiNew.
        try {
            check(callback);
            d_2 locationCallback = new d_2(lifeCycle);
            locationCallback.a(passwordRestApi);
            return locationCallback.e(callback);
        } catch (Exception e) {
            setException(callback, e);
        }
        return null;
    }

    /**
     * 重置密码
     */
    public d_2 resetPasswordNew(LifecycleOwner lifeCycle,
                                PasswordRestApiNew passwordRestApi,
                                a<BaseBean> callback) {
        // check runs inside the try, so calling this before init produces onFail with an
        // IllegalStateException and a null return, not a thrown exception.
        try {
            check(callback);
            d_2 locationCallback = new d_2(lifeCycle);
            locationCallback.a(passwordRestApi);
            return locationCallback.e(callback);
        } catch (Exception e) {
            setException(callback, e);
        }
        return null;
    }

    /**
     * 重置别名
     */
    public d_2 changeAlias(LifecycleOwner lifeCycle, RestAliasApi value,
                           a<BaseBean> callback) {
        // RestAliasApi is passed as given, and the callback receives only a BaseBean.
        try {
            check(callback);
            d_2 locationCallback = new d_2(lifeCycle);
            locationCallback.a(value);
            return locationCallback.e(callback);
        } catch (Exception e) {
            setException(callback, e);
        }
        return null;
    }

    /**
     * 用户登录
     */
    public d_2 userLogin(LifecycleOwner lifeCycle,
                         UserLoginApi userLoginApi,
                         a<UserLogin> callback) {
        // The login result comes back as UserLogin. The digest credentials are set in a separate
        // step, updateUserAuth, which this method does not call.
        try {
            check(callback);
            d_2 locationCallback = new d_2(lifeCycle);
            locationCallback.a(userLoginApi);
            return locationCallback.e(callback);
        } catch (Exception e) {
            setException(callback, e);
        }
        return null;
    }

    /**
     * 用户登出
     */
    public d_2 userLoginOut(LifecycleOwner lifeCycle,
                            UserLoginOutApi userLoginOutApi,
                            a<BaseBean> callback) {
        // httpConfig and the credentials in it stay as they are after this call; no code in this
        // class clears them.
        try {
            check(callback);
            d_2 locationCallback = new d_2(lifeCycle);
            locationCallback.a(userLoginOutApi);
            return locationCallback.e(callback);
        } catch (Exception e) {
            setException(callback, e);
        }
        return null;
    }

    /**
     * 获取设备树
     */
    public d_2 getDeviceTree(LifecycleOwner lifeCycle,
                             String nodeId,
                             String userId,
                             a<DeviceTree> callback) {
        // Uses type 1 and forwards nodeId and userId unchanged to the five-argument overload.
        return getDeviceTree(lifeCycle, 1, nodeId, userId, callback);
    }

    /**
     * Builds the DeviceTtreeApi here, so callers pass plain values: nodeId becomes the parent id
     * and userId the sub-user id.
     */
    public d_2 getDeviceTree(LifecycleOwner lifeCycle, int type,
                             String nodeId, String userId,
                             a<DeviceTree> callback) {
        try {
            check(callback);
            d_2 locationCallback = new d_2(lifeCycle);
            DeviceTtreeApi deviceTtreeApi = new DeviceTtreeApi();
            deviceTtreeApi.setType(type)
                    .setParentId(nodeId)
                    .setSubUserId(userId);
            locationCallback.a(deviceTtreeApi);
            return locationCallback.e(callback);
        } catch (Exception e) {
            setException(callback, e);
        }
        return null;
    }

    /**
     * 刷新token
     */
    public d_2 refreshToken(LifecycleOwner lifeCycle,
                            RefreshTokenApi refreshTokenApi,
                            a<RefreshTokenResponse> callback) {
        // Typed for RefreshTokenResponse. This method keeps nothing from the response and does not
        // touch httpConfig.
        try {
            check(callback);
            d_2 locationCallback = new d_2(lifeCycle);
            locationCallback.a(refreshTokenApi);
            return locationCallback.e(callback);
        } catch (Exception e) {
            setException(callback, e);
        }
        return null;
    }

    /**
     * 获取视频播放地址
     */
    public d_2 getLiveUrl(LifecycleOwner lifeCycle,
                          String cameraId,
                          int streamType,
                          a<LiveBean> callback) {
        // The request is built from the camera id and the int stream type. Neither value is
        // checked here, and the result is typed as LiveBean.
        try {
            check(callback);
            d_2 locationCallback = new d_2(lifeCycle);
            LiveApi liveApi = new LiveApi();
            liveApi.setCameraId(cameraId)
                    .setStreamType(streamType);
            locationCallback.a(liveApi);
            return locationCallback.e(callback);
        } catch (Exception e) {
            setException(callback, e);
        }
        return null;
    }

    /**
     * 获取对讲地址
     */
    public d_2 getAudioTalkUrl(LifecycleOwner lifeCycle,
                               String cameraId,
                               a<LiveBean> callback) {
        // Builds an AudioTalkApi that carries only the camera id. Its result uses LiveBean, the
        // same type as getLiveUrl.
        try {
            check(callback);
            d_2 locationCallback = new d_2(lifeCycle);
            AudioTalkApi audioTalkApi = new AudioTalkApi();
            audioTalkApi.setCameraId(cameraId);
            locationCallback.a(audioTalkApi);
            return locationCallback.e(callback);
        } catch (Exception e) {
            setException(callback, e);
        }
        return null;
    }

    /**
     * 获取密码规则
     */
    public d_2 getPasswordRule(LifecycleOwner lifeCycle,
                               PasswordRuleApi passwordRuleApi,
                               a<PasswordRuleBean> callback) {
        // Result is typed as PasswordRuleBean. Like the other lookups, it needs init and a
        // non-null callback before anything is built.
        try {
            check(callback);
            d_2 locationCallback = new d_2(lifeCycle);
            locationCallback.a(passwordRuleApi);
            return locationCallback.e(callback);
        } catch (Exception e) {
            setException(callback, e);
        }
        return null;
    }

    /**
     * 收藏夹分组列表查询
     */
    public d_2 getFavoritesGroupList(LifecycleOwner lifeCycle,
                                     FavoritesGroupRequestApi favoritesGroupRequestApi,
                                     a<FavoriteGroupListResponse> callback) {
        // Returns FavoriteGroupListResponse, the same result type that getFavoritesCameraList
        // uses.
        try {
            check(callback);
            d_2 locationCallback = new d_2(lifeCycle);
            locationCallback.a(favoritesGroupRequestApi);
            return locationCallback.e(callback);
        } catch (Exception e) {
            setException(callback, e);
        }
        return null;
    }

    /**
     * 新增分组
     */
    public d_2 addCatalog(LifecycleOwner lifeCycle,
                          CatalogAddRequestApi catalogAddRequestApi,
                          a<CatalogAddResponse> callback) {
        // The result arrives as CatalogAddResponse instead of the plain BaseBean returned by
        // deleteCatalog.
        try {
            check(callback);
            d_2 locationCallback = new d_2(lifeCycle);
            locationCallback.a(catalogAddRequestApi);
            return locationCallback.e(callback);
        } catch (Exception e) {
            setException(callback, e);
        }
        return null;
    }

    /**
     * 收藏夹分组删除
     */
    public d_2 deleteCatalog(LifecycleOwner lifeCycle,
                             CatalogDeleteRequestApi catalogDeleteRequestApi,
                             a<BaseBean> callback) {
        try {
            check(callback);
            d_2 locationCallback = new d_2(lifeCycle);
            locationCallback.a(catalogDeleteRequestApi);
            return locationCallback.e(callback);
        } catch (Exception e) {
            setException(callback, e);
        }
        return null;
    }

    /**
     * 获取收藏夹摄像头列表
     */
    public d_2 getFavoritesCameraList(LifecycleOwner lifeCycle,
                                      FavoriteCameraListApi favoritesCameraListApi,
                                      a<FavoriteGroupListResponse> callback) {
        // The callback is typed for FavoriteGroupListResponse, the same type as
        // getFavoritesGroupList, although the request class differs.
        try {
            check(callback);
            d_2 locationCallback = new d_2(lifeCycle);
            locationCallback.a(favoritesCameraListApi);
            return locationCallback.e(callback);
        } catch (Exception e) {
            setException(callback, e);
        }
        return null;
    }

    /**
     * 根据关键字搜索设备树
     */
    public d_2 searchDeviceTreeBlurryList(LifecycleOwner lifeCycle,
                                          SearchDevicesBlurryListApi
                                                  searchDevicesBlurryListApi,
                                          a<SearchDevicesBlurryResponse> callback) {
        // searchCameraList, which is deprecated, points here through its @see.
        try {
            check(callback);
            d_2 locationCallback = new d_2(lifeCycle);
            locationCallback.a(searchDevicesBlurryListApi);
            return locationCallback.e(callback);
        } catch (Exception e) {
            setException(callback, e);
        }
        return null;
    }

    /**
     * 全局模糊搜索设备
     *
     * @see BelvilorApi#searchDeviceTreeBlurryList(LifecycleOwner, SearchDevicesBlurryListApi, a)
     * @deprecated
     */
    @Deprecated
    public d_2 searchCameraList(LifecycleOwner lifeCycle,
                                SearchCameraListApi searchCameraListApi,
                                a<BaseBean> callback) {
        // Deprecated, with a BaseBean callback, unlike the typed SearchDevicesBlurryResponse of
        // searchDeviceTreeBlurryList.
        try {
            check(callback);
            d_2 locationCallback = new d_2(lifeCycle);
            locationCallback.a(searchCameraListApi);
            return locationCallback.e(callback);
        } catch (Exception e) {
            setException(callback, e);
        }
        return null;
    }

    /**
     * 收藏改变
     */
    public d_2 collectStatusChange(LifecycleOwner lifeCycle,
                                   CollectRequestApi collectRequestApi,
                                   a<BaseBean> callback) {
        // Takes a CollectRequestApi built by the caller and reports only a BaseBean.
        try {
            check(callback);
            d_2 locationCallback = new d_2(lifeCycle);
            locationCallback.a(collectRequestApi);
            return locationCallback.e(callback);
        } catch (Exception e) {
            setException(callback, e);
        }
        return null;
    }

    /**
     * 更换电话
     *
     * @see BelvilorApi#resetPhoneNumberMew(androidx.lifecycle.LifecycleOwner, com.belvilor.http.protocol.restPhoneNumber.RestPhoneNumberApiNew, a)
     * @deprecated
     */
    @Deprecated
    public d_2 resetPhoneNumber(LifecycleOwner lifeCycle,
                                RestPhoneNumberApi phoneNumberApi,
                                a<BaseBean> callback) {
        // Deprecated. resetPhoneNumberMew takes RestPhoneNumberApiNew and otherwise runs the same
        // steps.
        try {
            check(callback);
            d_2 locationCallback = new d_2(lifeCycle);
            locationCallback.a(phoneNumberApi);
            return locationCallback.e(callback);
        } catch (Exception e) {
            setException(callback, e);
        }
        return null;
    }

    /**
     * 更换电话
     */
    public d_2 resetPhoneNumberMew(LifecycleOwner lifeCycle,
                                   RestPhoneNumberApiNew phoneNumberApi,
                                   a<BaseBean> callback) {
        try {
            check(callback);
            d_2 locationCallback = new d_2(lifeCycle);
            locationCallback.a(phoneNumberApi);
            return locationCallback.e(callback);
        } catch (Exception e) {
            setException(callback, e);
        }
        return null;
    }

    /**
     * 更改密码
     */
    public d_2 changePassword(LifecycleOwner lifeCycle,
                              ChangePasswordApi changePasswordApi,
                              a<BaseBean> callback) {
        // The password change does not update httpConfig; updateUserAuth has to be called
        // separately for the digest credentials to change.
        try {
            check(callback);
            d_2 locationCallback = new d_2(lifeCycle);
            locationCallback.a(changePasswordApi);
            return locationCallback.e(callback);
        } catch (Exception e) {
            setException(callback, e);
        }
        return null;
    }

    /**
     * 登录历史
     */
    public d_2 getLoginHistory(LifecycleOwner lifeCycle,
                               LoginRecordApi loginRecordApi,
                               a<LoginRecordResponse> callback) {
        // The result comes back as LoginRecordResponse. Like every method here, it returns the
        // value of e(callback) on success and null on failure.
        try {
            check(callback);
            d_2 locationCallback = new d_2(lifeCycle);
            locationCallback.a(loginRecordApi);
            return locationCallback.e(callback);
        } catch (Exception e) {
            setException(callback, e);
        }
        return null;
    }

    /**
     * 云台控制接口
     */
    public d_2 ptzControl(LifecycleOwner lifeCycle,
                          PTZControlApi ptzControlApi,
                          a<BaseBean> callback) {
        // Takes a PTZControlApi built by the caller. A failure before sending reaches onFail with
        // the exception that was thrown.
        try {
            check(callback);
            d_2 locationCallback = new d_2(lifeCycle);
            locationCallback.a(ptzControlApi);
            return locationCallback.e(callback);
        } catch (Exception e) {
            setException(callback, e);
        }
        return null;
    }

    /**
     * 查询设备地址
     */
    public d_2 getDeviceLocation(LifecycleOwner lifeCycle,
                                 DeviceTreeNodeLocationApi deviceTreeNodeLocationApi,
                                 a<DeviceTreeNodeLocationResponse> callback) {
        // Result typed as DeviceTreeNodeLocationResponse.
        try {
            check(callback);
            d_2 locationCallback = new d_2(lifeCycle);
            locationCallback.a(deviceTreeNodeLocationApi);
            return locationCallback.e(callback);
        } catch (Exception e) {
            setException(callback, e);
        }
        return null;
    }

    /**
     * 查询报警类型
     */
    public d_2 getAlarmType(LifecycleOwner lifeCycle,
                            AlarmTypeApi alarmTypeApi,
                            a<AlarmTypeResponse> callback) {
        // Result typed as AlarmTypeResponse.
        try {
            check(callback);
            d_2 locationCallback = new d_2(lifeCycle);
            locationCallback.a(alarmTypeApi);
            return locationCallback.e(callback);
        } catch (Exception e) {
            setException(callback, e);
        }
        return null;
    }

    /**
     * 设备报警信息查询
     */
    public d_2 getDeviceAlarm(LifecycleOwner lifeCycle,
                              DeviceAlarmApi deviceAlarmApi,
                              a<DeviceAlarmResponse> callback) {
        // Result typed as DeviceAlarmResponse.
        try {
            check(callback);
            d_2 locationCallback = new d_2(lifeCycle);
            locationCallback.a(deviceAlarmApi);
            return locationCallback.e(callback);
        } catch (Exception e) {
            setException(callback, e);
        }
        return null;
    }

    /**
     * 报警分组类型查询
     */
    public d_2 getAlarmGroupType(LifecycleOwner lifeCycle,
                                 AlarmGroupApi alarmGroupApi,
                                 a<AlarmGroupResponse> callback) {
        // Result typed as AlarmGroupResponse.
        try {
            check(callback);
            d_2 locationCallback = new d_2(lifeCycle);
            locationCallback.a(alarmGroupApi);
            return locationCallback.e(callback);
        } catch (Exception e) {
            setException(callback, e);
        }
        return null;
    }

    /**
     * 报警查询
     */
    public d_2 getAlarmList(LifecycleOwner lifeCycle,
                            PageInfo pageInfo,
                            AlarmSearch alarmSearch,
                            a<AlarmListResponse> callback) {
        // The AlarmListApi is assembled before the d_2 exists. An exception from these setters
        // still lands in the catch below.
        try {
            check(callback);
            AlarmListApi alarmListApi = new AlarmListApi();
            alarmListApi.setPageInfo(pageInfo);
            alarmListApi.setSearchInfo(alarmSearch);
            d_2 locationCallback = new d_2(lifeCycle);
            locationCallback.a(alarmListApi);
            return locationCallback.e(callback);
        } catch (Exception e) {
            setException(callback, e);
        }
        return null;
    }

    /**
     * 告警信息扩展查询
     */
    public d_2 getAlarmExList(LifecycleOwner lifeCycle,
                              RecordAlarmListExApi alarmListEx,
                              a<AlarmListResponse> callback) {
        // Shares AlarmListResponse with getAlarmList and getAlarmPushList, but takes an already
        // built RecordAlarmListExApi.
        try {
            check(callback);
            d_2 locationCallback = new d_2(lifeCycle);
            locationCallback.a(alarmListEx);
            return locationCallback.e(callback);
        } catch (Exception e) {
            setException(callback, e);
        }
        return null;
    }

    /**
     * 报警状态检测
     */
    public d_2 checkAlarm(LifecycleOwner lifeCycle,
                          AlarmCheckApi alarmCheckApi,
                          a<BaseBean> callback) {
        // checkAlarm and checkAlarmConfirm both report a plain BaseBean.
        try {
            check(callback);
            d_2 locationCallback = new d_2(lifeCycle);
            locationCallback.a(alarmCheckApi);
            return locationCallback.e(callback);
        } catch (Exception e) {
            setException(callback, e);
        }
        return null;
    }

    /**
     * 报警确认
     */
    public d_2 checkAlarmConfirm(LifecycleOwner lifeCycle,
                                 AlarmConfirmApi alarmConfirmApi,
                                 a<BaseBean> callback) {
        try {
            check(callback);
            d_2 locationCallback = new d_2(lifeCycle);
            locationCallback.a(alarmConfirmApi);
            return locationCallback.e(callback);
        } catch (Exception e) {
            setException(callback, e);
        }
        return null;
    }

    /**
     * 用户可操作节点鉴权
     */
    public d_2 getUserPermission(LifecycleOwner lifeCycle,
                                 UserPermissionCodeApi userPermissionCodeApi,
                                 a<UserPermissionListResponse> callback) {
        // Result typed as UserPermissionListResponse.
        try {
            check(callback);
            d_2 locationCallback = new d_2(lifeCycle);
            locationCallback.a(userPermissionCodeApi);
            return locationCallback.e(callback);
        } catch (Exception e) {
            setException(callback, e);
        }
        return null;
    }

    /**
     * 录像列表查询
     */
    public d_2 getRecordList(LifecycleOwner lifeCycle,
                             PageInfo pageInfo,
                             SearchInfo searchInfo,
                             String cameraId,
                             a<RecordBean> callback) {
        try {
            check(callback);
            // RecordListApi takes a camera list, so the single camera id is wrapped in a
            // one-element list; each call queries exactly one camera.
            ArrayList<CameraBean> cameraBeanList = new ArrayList<>();
            CameraBean cameraBean = new CameraBean(cameraId);
            cameraBeanList.add(cameraBean);

            d_2 locationCallback = new d_2(lifeCycle);
            RecordListApi recordListApi = new RecordListApi();
            recordListApi.setPageInfo(pageInfo)
                    .setSearchInfo(searchInfo)
                    .setCameraList(cameraBeanList);
            locationCallback.a(recordListApi);
            return locationCallback.e(callback);
        } catch (Exception e) {
            setException(callback, e);
        }
        return null;
    }

    /**
     * 录像信息查询（播放地址）
     */
    public d_2 getRecordUrl(LifecycleOwner lifeCycle,
                            String cameraId,
                            String cuId,
                            String streamType,
                            String vodType,
                            String urlType,
                            VodInfo vodInfo,
                            a<RecordUrlBean> callback) {
        // The six values are set on one RecordUrlApi in the order shown. None of them is checked
        // here.
        try {
            check(callback);
            d_2 locationCallback = new d_2(lifeCycle);
            RecordUrlApi recordUrlApi = new RecordUrlApi();
            recordUrlApi.setCameraId(cameraId)
                    .setCuId(cuId)
                    .setStreamType(streamType)
                    .setVodType(vodType)
                    .setUrlType(urlType)
                    .setVodInfo(vodInfo);
            locationCallback.a(recordUrlApi);
            return locationCallback.e(callback);
        } catch (Exception e) {
            setException(callback, e);
        }
        return null;
    }

    /**
     * Builds the VodInfo from a record list entry and delegates to the eight-argument overload.
     */
    public d_2 getRecordUrl(LifecycleOwner lifeCycle, RecordListBean recordListBean
            , a<RecordUrlBean> callback) {
        // Copies six fields from the list entry. The camera id is used both inside VodInfo and as
        // the top-level cameraId.
        VodInfo vodInfo = new VodInfo();
        vodInfo.setBeginTime(recordListBean.getBeginTime());
        vodInfo.setEndTime(recordListBean.getEndTime());
        vodInfo.setContentId(recordListBean.getContentId());
        vodInfo.setCameraId(recordListBean.getCameraId());
        vodInfo.setLocation(recordListBean.getLocation());
        vodInfo.setNvrCode(recordListBean.getNvrCode());
        // The fixed arguments are cuId, streamType and vodType, each "1", and urlType "vod". For
        // an entry with camera C the call becomes getRecordUrl(lifeCycle, C, "1", "1", "1", "vod",
        // vodInfo, callback). recordListBean is dereferenced before any try, so a null entry
        // throws NullPointerException to the caller instead of reaching onFail.
        return getRecordUrl(lifeCycle, recordListBean.getCameraId(), "1",
                "1", "1", "vod", vodInfo, callback);
    }

    /**
     * 抓拍列表查询
     */
    public d_2 getSnapList(LifecycleOwner lifeCycle,
                           DevSnapListApi devSnapListApi,
                           a<DevSnapListResponse> callback) {
        // Result typed as DevSnapListResponse.
        try {
            check(callback);
            d_2 locationCallback = new d_2(lifeCycle);
            locationCallback.a(devSnapListApi);
            return locationCallback.e(callback);
        } catch (Exception e) {
            setException(callback, e);
        }
        return null;
    }

    /**
     * 抓拍图片地址查询
     */
    public d_2 getAlarmSnapUrl(LifecycleOwner lifeCycle,
                               AlarmSnapUrlApi alarmSnapUrlApi,
                               a<AlarmSnapUrlResponse> callback) {
        // Result typed as AlarmSnapUrlResponse.
        try {
            check(callback);
            d_2 locationCallback = new d_2(lifeCycle);
            locationCallback.a(alarmSnapUrlApi);
            return locationCallback.e(callback);
        } catch (Exception e) {
            setException(callback, e);
        }
        return null;
    }

    /**
     * 子区域列表查询
     */
    public d_2 getSubAreaList(LifecycleOwner lifeCycle,
                              SoftListApi softListApi,
                              a<SoftDeviceResponse> callback) {
        // Result typed as SoftDeviceResponse.
        try {
            check(callback);
            d_2 locationCallback = new d_2(lifeCycle);
            locationCallback.a(softListApi);
            return locationCallback.e(callback);
        } catch (Exception e) {
            setException(callback, e);
        }
        return null;
    }

    /**
     * 上报设备位置
     */
    public d_2 reportDeviceLocation(LifecycleOwner lifeCycle,
                                    LocationReportApi locationReportApi,
                                    a<BaseBean> callback) {
        // Takes a LocationReportApi built by the caller and reports a BaseBean.
        try {
            check(callback);
            d_2 locationCallback = new d_2(lifeCycle);
            locationCallback.a(locationReportApi);
            return locationCallback.e(callback);
        } catch (Exception e) {
            setException(callback, e);
        }
        return null;
    }

    /**
     * 查询摄像机位置信息
     */
    public d_2 getCameraLocation(LifecycleOwner lifeCycle,
                                 CameraLocationApi cameraLocationApi,
                                 a<CameraLocationBean> callback) {
        // Result typed as CameraLocationBean.
        try {
            check(callback);
            d_2 locationCallback = new d_2(lifeCycle);
            locationCallback.a(cameraLocationApi);
            return locationCallback.e(callback);
        } catch (Exception e) {
            setException(callback, e);
        }
        return null;
    }

    /**
     * 设备方位角查询
     */
    public d_2 getDeviceAzimuth(LifecycleOwner lifeCycle,
                                DeviceAzimuthApi deviceAzimuthApi,
                                a<DeviceAzimuthResponse> callback) {
        // Result typed as DeviceAzimuthResponse.
        try {
            check(callback);
            d_2 locationCallback = new d_2(lifeCycle);
            locationCallback.a(deviceAzimuthApi);
            return locationCallback.e(callback);
        } catch (Exception e) {
            setException(callback, e);
        }
        return null;
    }

    /**
     * 设备在线状态实时同步
     */
    public d_2 syncDeviceStatus(LifecycleOwner lifeCycle, SyncDeviceStatusApi api,
                                a<SyncDeviceStatusResponse> callback) {
        // Result typed as SyncDeviceStatusResponse.
        try {
            check(callback);
            d_2 locationCallback = new d_2(lifeCycle);
            locationCallback.a(api);
            return locationCallback.e(callback);
        } catch (Exception e) {
            setException(callback, e);
        }
        return null;
    }

    /**
     * Calls onFail only when the callback is non-null. When it is null, the failure is visible
     * only as the calling method's null return.
     */
    private void setException(a callback, Exception e) {
        if (callback != null) {
            callback.onFail(e);
        }
        if (log) {
            e.getMessage();
        }

    }

    /**
     * Unlike post and the typed methods, this builds a c_2, calls d(listener) on it, and returns
     * the c_2 itself. The raw callback type accepts any result type, and failures take the same
     * route through setException.
     */
    public c_2 get(LifecycleOwner lifeCycle, e.h.a.g.a apiRequest
            , a resultCallback) {
        final a listener = resultCallback;
        try {
            check(listener);
            c_2 locationCallback = new c_2(lifeCycle);
            locationCallback.a(apiRequest);
            locationCallback.d(listener);
            return locationCallback;
        } catch (Exception e) {
            setException(listener, e);
        }
        return null;
    }

    /**
     * Generic form of the typed methods for any e.h.a.g.a request. It follows the same d_2 path
     * and returns the value of e(listener).
     */
    public d_2 post(LifecycleOwner lifeCycle, e.h.a.g.a apiRequest
            , a resultCallback) {
        final a listener = resultCallback;
        try {
            check(listener);
            d_2 locationCallback = new d_2(lifeCycle);
            locationCallback.a(apiRequest);
            return locationCallback.e(listener);
        } catch (Exception e) {
            setException(listener, e);
        }
        return null;
    }

    /**
     * 获取报警推送列表接口
     */
    public d_2 getAlarmPushList(LifecycleOwner lifeCycle, AlarmPushListApi alarmPushListApi, a<AlarmListResponse> resultCallback) {
        // Same result type as getAlarmList, but the caller builds the whole AlarmPushListApi.
        try {
            check(resultCallback);
            d_2 locationCallback = new d_2(lifeCycle);
            locationCallback.a(alarmPushListApi);
            return locationCallback.e(resultCallback);
        } catch (Exception e) {
            setException(resultCallback, e);
        }
        return null;
    }

    /**
     * 摄像机预置位添加
     */
    public d_2 presetAdd(LifecycleOwner lifeCycle, PresetAddRequest request, a<PresetAddResponse> resultCallback) {
        // The preset add returns PresetAddResponse, while delete and modify below report only
        // BaseBean.
        try {
            check(resultCallback);
            d_2 locationCallback = new d_2(lifeCycle);
            locationCallback.a(request);
            return locationCallback.e(resultCallback);
        } catch (Exception e) {
            setException(resultCallback, e);
        }
        return null;
    }

    /**
     * 摄像机预置位删除
     */
    public d_2 presetDelete(LifecycleOwner lifeCycle, PresetDeleteRequest request, a<BaseBean> resultCallback) {
        try {
            check(resultCallback);
            d_2 locationCallback = new d_2(lifeCycle);
            locationCallback.a(request);
            return locationCallback.e(resultCallback);
        } catch (Exception e) {
            setException(resultCallback, e);
        }
        return null;
    }

    /**
     * 摄像机预置位修改
     */
    public d_2 presetModify(LifecycleOwner lifeCycle, PresetModifyRequest request, a<BaseBean> resultCallback) {
        try {
            check(resultCallback);
            d_2 locationCallback = new d_2(lifeCycle);
            locationCallback.a(request);
            return locationCallback.e(resultCallback);
        } catch (Exception e) {
            setException(resultCallback, e);
        }
        return null;
    }

    /**
     * 摄像机预置位查询
     */
    public d_2 presetQuery(LifecycleOwner lifeCycle, PresetQueryRequest request, a<PresetQueryResponse> resultCallback) {
        // Result typed as PresetQueryResponse.
        try {
            check(resultCallback);
            d_2 locationCallback = new d_2(lifeCycle);
            locationCallback.a(request);
            return locationCallback.e(resultCallback);
        } catch (Exception e) {
            setException(resultCallback, e);
        }
        return null;
    }

    /**
     * 设备抓拍
     */
    public d_2 devSnap(LifecycleOwner lifeCycle,
                       String cameraId,
                       a<BaseBean> callback) {
        // Builds a DevSanpApi carrying only the camera id, then passes it to a d_2 bound to
        // lifeCycle.
        final DevSanpApi devSanpApi = new DevSanpApi();
        devSanpApi.setCameraId(cameraId);
        d_2 locationCallback = new d_2(lifeCycle);
        locationCallback.a(devSanpApi);
        return locationCallback.e(callback);
    }

    /**
     * 修改摄像机信息
     */
    public d_2 changCameraInfo(LifecycleOwner lifeCycle, ChangeCameraInfoApi changeCameraInfoApi, a<BaseBean> resultCallback) {
        // Takes a ChangeCameraInfoApi built by the caller and reports a BaseBean.
        try {
            check(resultCallback);
            d_2 locationCallback = new d_2(lifeCycle);
            locationCallback.a(changeCameraInfoApi);
            return locationCallback.e(resultCallback);
        } catch (Exception e) {
            setException(resultCallback, e);
        }
        return null;
    }

    /**
     * 查看摄像机详情
     */
    public d_2 getCameraInfoDetail(LifecycleOwner lifeCycle, CameraInfoDetailApi cameraInfoDetailApi, a<CameraDetailInfoResponse> resultCallback) {
        // Result typed as CameraDetailInfoResponse.
        try {
            check(resultCallback);
            d_2 locationCallback = new d_2(lifeCycle);
            locationCallback.a(cameraInfoDetailApi);
            return locationCallback.e(resultCallback);
        } catch (Exception e) {
            setException(resultCallback, e);
        }
        return null;
    }

    /**
     * Its field is created when this class is initialised. Because the field is public, reading
     * SingletonHolder.instance directly gives the same object as getInstance.
     */
    public static class SingletonHolder {
        public static final BelvilorApi instance = new BelvilorApi();

        private SingletonHolder() {
        }
    }

}
