/*
 * Passes the Uri from the video launcher to the request's UriResultListener, reporting an error
 * when it is null, and then detaches the fragment.
 */
package app.camera;

import android.net.Uri;

public final class TakeVideoCallback implements androidx.activity.result.ActivityResultCallback<android.net.Uri> {

    public final PermissionRequestFragment owner;

    public TakeVideoCallback(PermissionRequestFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onActivityResult(android.net.Uri result) {
        Uri fileUri = result;
        // A null request skips both the callback and removeSelf; otherwise removal happens even if
        // no listener of that type is set.
        if (owner.request != null) {
            PermissionRequestFragment.UriResultListener callback =
                    owner.request.findResult(PermissionRequestFragment.UriResultListener.class);
            if (callback != null) {
                //返回成功事件
                if (fileUri != null) {
                    callback.onUriResult(fileUri);
                } else {
                    //返回失败事件
                    callback.onError("TakeVideo fail");
                }
            }
            owner.removeSelf();
        }
    }
}
