package app.camera;

public final class TakePictureCallback implements d.a.g.b_2 {
    public final PermissionRequestFragment owner;

    public TakePictureCallback(PermissionRequestFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void a(Object result) {
        PermissionRequestFragment owner = this.owner;
        // Result must be a non-null Boolean; a null would throw when unboxed below.
        Boolean isSuccess = (Boolean) result;
        // Without a request nothing is reported and the fragment is not removed. On success the
        // request's preset outputUri is returned.
        if (null != owner.request) {
            PermissionRequestFragment.UriResultCallback callback =
                    owner.request.findResult(PermissionRequestFragment.UriResultCallback.class);
            if (callback != null) {
                if (isSuccess) {
                    callback.onUriResult(owner.request.outputUri);
                } else {
                    callback.onError("TakePicture fail");
                }
            }
            owner.removeSelf();
        }
    }
}
