/*
 * Handles the camera permission result for one PickRequest, linking PermissionRequestFragment's
 * permission step to its pickLauncher.
 */
package app.camera;

public final class CameraPermissionCallback implements androidx.activity.result.ActivityResultCallback<Boolean> {

    public final PermissionRequestFragment owner;
    public final PickRequest request;

    public CameraPermissionCallback(PermissionRequestFragment owner, PickRequest request) {
        this.owner = owner;
        this.request = request;
    }

    @Override
    public final void onActivityResult(Boolean result) {
        // A grant starts pickLauncher with request.outputUri, the Uri later reported for the
        // picture; a denial shows the dialog and reports failure instead.
        if (result) {
            //授予权限，直接调起相机
            owner.pickLauncher.launch(this.request.outputUri, null);
        } else {
            //展示权限拒绝弹窗
            owner.showDeniedDialog();
            //返回失败事件
            owner.notifyFailure("TakePicture fail permissions denied");
        }
    }
}
