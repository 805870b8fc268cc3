/*
 * Checks the multi-permission result needed before video recording and either starts the owner's
 * video launcher with the output Uri or shows the denial dialog and reports failure.
 */
package app.camera;

import java.util.Map;

public final class VideoPermissionCallback implements androidx.activity.result.ActivityResultCallback<java.util.Map<String, Boolean>> {
    public final PermissionRequestFragment owner;
    public final PickRequest request;

    public VideoPermissionCallback(PermissionRequestFragment owner, PickRequest request) {
        this.owner = owner;
        this.request = request;
    }

    @Override
    public final void onActivityResult(java.util.Map<String, Boolean> result) {
        PickRequest pickRequest = request;
        Map resultMap = (Map) result;
        // One false value in the map counts as denial of all, while an empty map counts as
        // granted.
        if (!resultMap.containsValue(false)) {
            //授予权限，直接调起相机录制视频
            owner.videoLauncher.launch(pickRequest.outputUri, null);
        } else {
            //展示权限拒绝弹窗
            owner.showDeniedDialog();
            //返回失败事件
            owner.notifyFailure("TakeVideo fail permissions denied");
        }
    }
}
