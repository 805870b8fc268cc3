/*
 * Holds a pending video delivery until a location lookup completes, then passes it to
 * VideoChooser.deliverVideo with the reported latitude and longitude. All six constructor
 * arguments are stored only to be handed on unchanged in onLocation.
 */
package app.bridge.media.functions;

import com.bratetia.bridge.api.IBridgeSource;
import com.bratetia.bridge.api.IJSFunctionCallback;
import com.bratetia.library.location.model.DGLatLng;
import com.bratetia.library.location.model.DGLocationInfo;
import com.bratetia.module.media.bean.BridgeVideoReq;

import location.api.LocationCallback;

public final class VideoLocationCallback implements LocationCallback {
    public final VideoChooser videoChooser;
    public final IBridgeSource source;
    public final BridgeVideoReq videoReq;
    public final String filePath;
    public final String originalFilePath;
    public final IJSFunctionCallback callback;


    public VideoLocationCallback(VideoChooser videoChooser, IBridgeSource source, BridgeVideoReq videoReq, String filePath, String originalFilePath, IJSFunctionCallback callback) {
        this.videoChooser = videoChooser;
        this.source = source;
        this.videoReq = videoReq;
        this.filePath = filePath;
        this.originalFilePath = originalFilePath;
        this.callback = callback;
    }

    @Override
    public final void onLocation(boolean enabled, DGLocationInfo info) {
        Double longitude = null;
        DGLatLng location;
        Double latitude;
        // A missing info or latLng leaves both coordinates null. The enabled flag plays no part,
        // so the video is delivered even when no position came back.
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
        videoChooser.deliverVideo(source, videoReq, filePath, originalFilePath, callback, latitude, longitude);
    }
}
