/*
 * Reports a camera capture to the request's UriResultListener: the launcher returns only a success
 * flag, so the Uri given on success is the request's own outputUri.
 */
package app.camera;

public final class TakePictureCallback implements androidx.activity.result.ActivityResultCallback<Boolean> {
    public final PermissionRequestFragment owner;

    public TakePictureCallback(PermissionRequestFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onActivityResult(Boolean result) {
        Boolean isSuccess = result;
        if (null != owner.request) {
            PermissionRequestFragment.UriResultListener callback =
                    owner.request.findResult(PermissionRequestFragment.UriResultListener.class);
            if (callback != null) {
                if (isSuccess) {
                    callback.onUriResult(owner.request.outputUri);
                } else {
                    callback.onError("TakePicture fail");
                }
            }
            // Removal runs whether or not a listener was found, but only when a request exists.
            owner.removeSelf();
        }
    }
}
