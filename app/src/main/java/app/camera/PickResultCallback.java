package app.camera;

public final class PickResultCallback implements androidx.activity.result.ActivityResultCallback<androidx.activity.result.ActivityResult> {
    public final PermissionRequestFragment picker;

    public PickResultCallback(PermissionRequestFragment picker) {
        this.picker = picker;
    }

    @Override
    public final void onActivityResult(androidx.activity.result.ActivityResult result) {

        PermissionRequestFragment.IntentResultListener requestCode =
                picker.request.findResult(PermissionRequestFragment.IntentResultListener.class);
        // A null result means cancelled, otherwise its result code and data are forwarded. The fragment is
        // removed either way, even without a RequestCode callback.
        if (requestCode != null) {
            if (result == null) {
                // 取消事件
                requestCode.onCancel();
            } else {
                // 结果回调
                requestCode.onIntentResult(result.getResultCode(), result.getData());
            }
        }
        // 删除Fragment
        picker.removeSelf();
    }
}
