/*
 * When run, writes a bitmap to the given path as JPEG and reports the result to the JS callback.
 * On success, the callback receives a map whose single key imageFile holds the file's scheme path,
 * byte length and pixel size. If saving fails, it gets the inner error code and a fixed message
 * instead.
 */
package app.bridge.media.functions;

import android.graphics.Bitmap;

import com.bratetia.bridge.api.IJSFunctionCallback;
import com.bratetia.library.router.impl.service.DGServiceManager;
import com.bratetia.module.base.service.IDGMediaService;
import com.bratetia.module.media.bean.BridgeImageResp;

import app.util.AppUtils;
import app.bridge.BridgeErrorCode;

import java.io.File;
import java.util.Collections;

public final class SaveBitmapTask implements Runnable {
    public final Bitmap bitmap;
    public final String filePath;
    public final IJSFunctionCallback callback;

    @Override
    public final void run() {
        String path = this.filePath;
        if (AppUtils.saveBitmap(bitmap, path, Bitmap.CompressFormat.JPEG, true)) {
            File file = new File(path);
            IDGMediaService mediaService = DGServiceManager.requiredGet(IDGMediaService.class);
            // The length is read from the file just written, so it is the compressed JPEG size,
            // not the bitmap's in-memory size.
            BridgeImageResp resp = new BridgeImageResp(mediaService.toSchemePath(file), file.length(), bitmap.getWidth(), bitmap.getHeight(), null);
            callback.onSuccess(Collections.singletonMap("imageFile", resp));
        } else {
            callback.onFail(BridgeErrorCode.INNER_ERROR.getErrCode(), "截取图片失败");
        }

    }

    public SaveBitmapTask(Bitmap bitmap, String filePath, IJSFunctionCallback callback) {
        this.bitmap = bitmap;
        this.filePath = filePath;
        this.callback = callback;
    }
}
