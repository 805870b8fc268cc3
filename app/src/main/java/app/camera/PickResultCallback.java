package app.camera;

public final class PickResultCallback implements androidx.activity.result.ActivityResultCallback<androidx.activity.result.ActivityResult> {
    public final PermissionRequestFragment picker;

    public PickResultCallback(PermissionRequestFragment picker) {
        this.picker = picker;
    }

    @Override
    public final void onActivityResult(androidx.activity.result.ActivityResult result) {
        androidx.activity.result.ActivityResult activityResult = result;

        PermissionRequestFragment.IntentResultListener requestCode =
                picker.request.findResult(PermissionRequestFragment.IntentResultListener.class);
        // A null result means cancelled, otherwise its result code and data are forwarded. The fragment is
        // removed either way, even without a RequestCode callback.
        if (requestCode != null) {
            if (activityResult == null) {
                // 取消事件
                requestCode.onCancel();
            } else {
                // 结果回调
                requestCode.onIntentResult(activityResult.getResultCode(), activityResult.getData());
            }
        }
        // 删除Fragment
        picker.removeSelf();
    }
}
