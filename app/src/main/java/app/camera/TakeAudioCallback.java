/*
 * Delivers the Uri returned by the audio launcher to the request's UriResultListener, with a null
 * Uri counted as failure, then removes the fragment.
 */
package app.camera;

import android.net.Uri;

public final class TakeAudioCallback implements androidx.activity.result.ActivityResultCallback<android.net.Uri> {

    public final PermissionRequestFragment owner;

    public TakeAudioCallback(PermissionRequestFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onActivityResult(android.net.Uri result) {
        Uri fileUri = result;
        // Without a request nothing is reported and the fragment stays; with one, removal happens
        // even when no UriResultListener is set.
        if (null != owner.request) {
            PermissionRequestFragment.UriResultListener callback =
                    owner.request.findResult(PermissionRequestFragment.UriResultListener.class);
            if (callback != null) {
                if (fileUri != null) {
                    //返回成功事件
                    callback.onUriResult(fileUri);
                } else {
                    //返回失败事件
                    callback.onError("TakeAudio fail");
                }
            }

            owner.removeSelf();
        }
    }
}
