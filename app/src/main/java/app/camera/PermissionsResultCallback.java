/*
 * Receives a multi-permission result, rebuilds parallel arrays of permission names and grant
 * codes, and passes them to the request's PermissionsResultListener before removing the owner
 * fragment.
 */
package app.camera;

import android.content.Context;

import java.util.Map;

public final class PermissionsResultCallback implements androidx.activity.result.ActivityResultCallback<java.util.Map<String, Boolean>> {

    public final PermissionRequestFragment owner;

    public PermissionsResultCallback(PermissionRequestFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onActivityResult(java.util.Map<String, Boolean> result) {
        Map resultMap = (Map) result;
        Context context = owner.getContext();
        // Null when owner.request holds no callback or one of another type.
        PermissionRequestFragment.PermissionsResultListener requestCode =
                owner.request.findResult(PermissionRequestFragment.PermissionsResultListener.class);
        // If the context is gone or no callback is set, nothing is reported and the fragment is
        // not removed.
        if (context != null && null != requestCode) {
            //权限数组
            String[] keys = (String[]) resultMap.keySet().toArray(new String[0]);
            //权限结果数组
            int[] grantResults2 = new int[resultMap.size()];
            // Both arrays share one index, so grantResults2[i] belongs to keys[i].
            for (int index = 0; index < keys.length; ++index) {
                String permission = keys[index];
                //权限结果
                int grantResult = androidx.core.content.ContextCompat.checkSelfPermission(context, permission);
                grantResults2[index] = grantResult;
            }
            //返回结果事件
            requestCode.onPermissionsResult(keys, grantResults2, null);
            owner.removeSelf();
        }
    }
}
