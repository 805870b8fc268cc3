package app.camera;

public final class PickResultCallback implements d.a.g.b_2 {
    public final PermissionRequestFragment picker;

    public PickResultCallback(PermissionRequestFragment picker) {
        this.picker = picker;
    }

    @Override
    public final void a(Object result) {
        PermissionRequestFragment picker = this.picker;
        d.a.g.a activityResult = (d.a.g.a) result;

        PermissionRequestFragment.RequestCode requestCode =
                picker.request.findResult(PermissionRequestFragment.RequestCode.class);
        // A null result means cancelled, otherwise its d and e_4 are forwarded. The fragment is
        // removed either way, even without a RequestCode callback.
        if (requestCode != null) {
            if (activityResult == null) {
                // 取消事件
                requestCode.onCancel();
            } else {
                // 结果回调
                requestCode.onActivityResult(activityResult.d, activityResult.e_4);
            }
        }
        // 删除Fragment
        picker.removeSelf();
    }
}
