/*
 * Bundles what PermissionRequestFragment needs for one request: a type code, permissions, an
 * optional Intent, an output Uri and the caller's callback. The factories fill the type-specific
 * fields, and the result callbacks use findResult to get the callback interface they report to.
 */
package app.camera;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <pre>
 *     desc   : 请求封装
 * </pre>
 */
public final class PickRequest {

    //请求码
    public int requestType;
    //权限列表
    public ArrayList<String> permissions = new ArrayList();
    //Intent
    public Intent intent;
    //输出文件Uri
    public Uri outputUri;
    //权限结果封装类
    public PermissionRequestFragment.PermissionCallback result;

    public static PickRequest forPermissions(String[] permissions) {
        PickRequest request = new PickRequest();
        request.requestType = 1;
        List<String> asList = Arrays.asList(permissions);
        // Copies into a fresh ArrayList, so later edits to permissions leave the caller's array
        // untouched.
        request.permissions = new ArrayList<>(asList);
        return request;
    }

    public static PickRequest forTakePicture(Context context) {
        // Names a new cache file such as IMG_<millis>.jpg; the file itself is not created here.
        File tmpFile = new File(context.getCacheDir().getAbsoluteFile() + File.separator + "IMG_" + System.currentTimeMillis() + ".jpg");
        Uri fileProviderUri;
        // Below API 24 a plain file Uri is used; from 24 on it comes from FileProvider under the
        // authority <package>.provider.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            fileProviderUri = Uri.fromFile(tmpFile);
        } else {
            fileProviderUri = androidx.core.content.FileProvider.getUriForFile(context, context.getPackageName() + ".provider", tmpFile);
        }

        PickRequest request = new PickRequest();
        request.outputUri = fileProviderUri;
        request.requestType = 3;
        return request;
    }

    /**
     * 根据class类型获取result结果回调
     *
     * @param requsetCode 权限结果回调泛型
     */
    public <T extends PermissionRequestFragment.PermissionCallback> T findResult(Class<T> requsetCode) {
        // True when no callback is set or it is not of the asked type, so callers get null rather
        // than a ClassCastException.
        boolean isSame = result == null || !requsetCode.isInstance(this.result);
        if (isSame) {
            return null;
        } else {
            return requsetCode.cast(this.result);
        }
    }
}
