/*
 * Waits for a location lookup to finish and then resumes a pending image save by calling
 * ImageBridgeHandler.saveImages with the reported latitude and longitude. The constructor stores
 * every argument that saveImages needs, so the whole request travels with the callback across the
 * asynchronous lookup. onLocation is the only place these fields are read, and they are passed on
 * unchanged.
 */
package app.bridge.media.functions;

import com.bratetia.bridge.api.IBridgeSource;
import com.bratetia.bridge.api.IJSFunctionCallback;
import com.bratetia.library.location.model.DGLatLng;
import com.bratetia.library.location.model.DGLocationInfo;
import com.bratetia.module.media.bean.BridgeImageReq;

import location.api.LocationCallback;

import java.util.List;
import java.util.Map;

public final class ImageLocationCallback implements LocationCallback {
    public final ImageBridgeHandler chooseImage;
    public final IBridgeSource source;
    public final BridgeImageReq imageReq;
    public final List filePathList;
    public final Map originalFilePathMap;
    public final IJSFunctionCallback callback;


    public ImageLocationCallback(ImageBridgeHandler chooseImage, IBridgeSource source, BridgeImageReq imageReq, List filePathList, Map originalFilePathMap, IJSFunctionCallback callback) {
        this.chooseImage = chooseImage;
        this.source = source;
        this.imageReq = imageReq;
        this.filePathList = filePathList;
        this.originalFilePathMap = originalFilePathMap;
        this.callback = callback;
    }

    @Override
    public final void onLocation(boolean enabled, DGLocationInfo info) {
        Double longitude = null;
        DGLatLng location;
        Double latitude;
        // When info or its latLng is missing, both coordinates stay null. The enabled flag is
        // never read, so the images are saved whether or not a position came back.
        if (info != null && (location = info.latLng) != null) {
            latitude = location.latitude;
        } else {
            latitude = null;
        }
        if (info != null) {
            DGLatLng latLng = info.latLng;
            if (latLng != null) {
                longitude = latLng.longitude;
            }
        }
        chooseImage.saveImages(source, imageReq, filePathList, originalFilePathMap, callback, latitude, longitude);
    }
}
