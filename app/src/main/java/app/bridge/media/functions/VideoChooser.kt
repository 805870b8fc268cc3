/*
 * Implements the "chooseVideo" bridge function. run opens the picture selector in camera or
 * gallery mode for a single video, with an optional watermark, and passes this instance and the
 * request to VideoPickResultListener. deliverWithLocation decides whether to obtain a one-shot
 * WGS84 location through VideoLocationCallback before calling deliverVideo. deliverVideo stamps
 * the coordinates and a JWT into the MP4 metadata. It then extracts a thumbnail frame, reads the
 * duration and the thumbnail size, and replies with a BridgeVideoResp.
 */
package app.bridge.media.functions

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.os.Environment
import app.bridge.BridgeErrorCode
import app.bridge.function.BaseJSFunction
import app.bridge.media.GlideImageEngine
import app.bridge.media.MediaHelper
import app.bridge.media.Mp4Utils
import app.media.video.Mp4MetaDataEditor
import app.device.FileUtils2
import location.api.LocationFacade
import app.log.Logger
import app.util.AppUtils
import app.permission.ActionCallback
import app.permission.PermissionRequest2
import com.bratetia.bridge.api.IBridgeSource
import com.bratetia.bridge.api.IJSFunctionCallback
import com.bratetia.dgxqb.R
import com.bratetia.library.location.model.DGLocationOption
import com.bratetia.library.media.picture.PictureSelector
import com.bratetia.library.media.picture.config.PictureMimeType
import com.bratetia.library.media.watermark.Watermark
import com.bratetia.library.media.watermark.WatermarkBuilder
import com.bratetia.library.router.impl.service.DGServiceManager
import com.bratetia.library.uikit.utils.DGResource
import com.bratetia.module.base.service.IDGMediaService
import com.bratetia.module.media.bean.BridgeVideoReq
import com.bratetia.module.media.bean.BridgeVideoResp
import org.mp4parser.boxes.threegpp.ts26244.DescriptionBox
import org.mp4parser.boxes.threegpp.ts26244.LocationInformationBox
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

internal class VideoChooser : BaseJSFunction<BridgeVideoReq>() {

    /**
     * The metadata is saved before the thumbnail and duration are read, so those reads see the
     * edited file. lat and lon default to null, and in that case no location box is written and
     * createJwt receives nulls.
     */
    fun deliverVideo(source: IBridgeSource, videoReq: BridgeVideoReq, filePath: String
                     , originalFilePath: String, callback: IJSFunctionCallback
                     , lat: Double? = null, lon: Double? = null) {
        if (FileUtils2.isExist(filePath)) {
            val mJwtPayload = videoReq.jwtPayload
            var videoJwt: String? = null
            // The JWT embedded in the file is created only when the request carries a jwtPayload,
            // and no file path is given to it here.
            if (mJwtPayload != null) {
                videoJwt = MediaHelper.createJwt(lat, lon, mJwtPayload, null)
            }
            val videoFile = FileUtils2.toFile(filePath)
            // ps holds one editor shared by the location step and the JWT step, so the file is
            // parsed once and saved once.
            var ps: Mp4MetaDataEditor? = null
            // Write the location and the JWT into the MP4 user data boxes
            try {
                var videoEditor: Mp4MetaDataEditor? = null
                // A location box is written only when both coordinates are present.
                if (lat != null && lon != null) {
                    videoEditor = Mp4MetaDataEditor(filePath)

                    // An existing "loci" box is reused rather than duplicated, and also{} captures
                    // a newly added box so the apply below sets the coordinates either way.
                    var locBox: LocationInformationBox? = Mp4Utils.findBox(videoEditor.isoFile, "loci") as LocationInformationBox?
                    if (locBox == null) {
                        videoEditor.getOrCreateUserData().addBox(LocationInformationBox().also { locBox = it })
                    }

                    locBox?.apply {
                        setLatitude(lat)
                        setLongitude(lon)
                        language = "und"
                    }
                    ps = videoEditor
                }
                // A null or empty JWT leaves the description box untouched, and an editor is
                // opened here only if the location step did not create one.
                if (!videoJwt.isNullOrEmpty()) {
                    if (ps == null) {
                        ps = Mp4MetaDataEditor(filePath)
                    }
                    // As with loci, an existing "dscp" box is overwritten instead of adding a
                    // second one.
                    var descBox: DescriptionBox? = Mp4Utils.findBox(ps.isoFile, "dscp") as DescriptionBox?
                    if (descBox == null) {
                        ps.getOrCreateUserData().addBox(DescriptionBox().also { descBox = it })
                    }
                    descBox?.run {
                        language = "und"
                        description = videoJwt
                    }
                }
                // save runs only when an editor exists, meaning a location or a JWT was written.
                ps?.save()
            } catch (e: Exception) {
                Logger.error("设置视频MetaData失败${e}")
            }
            // The JWT returned to the page is built again, this time with the video's path.
            val videoJwt2 = videoReq.jwtPayload?.let { MediaHelper.createJwt(lat, lon, it, FileUtils2.toPath(videoFile)) }
            val videoPath = DGServiceManager.requiredGet(IDGMediaService::class.java).let {
                it.toSchemePath(videoFile)
            }
            // The thumbnail is named IMG_ followed by a 17-digit millisecond timestamp and .jpg,
            // inside the media service's pictures cache dir.
            val fileName = SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault()).format(System.currentTimeMillis())
            val imagePath = DGServiceManager.requiredGet(IDGMediaService::class.java).cacheDir(Environment.DIRECTORY_PICTURES) + File.separator + "IMG_" + fileName + ".jpg"
            // time is scaled by 1000 into milliseconds to compare with the duration metadata, so
            // time 3 gives 3000.
            val screenshot = 1000 * videoReq.time
            val thumbImage = if(FileUtils2.isExist(filePath)){
                val media = MediaMetadataRetriever()
                var bitmap: Bitmap? = null
                var saveFile: File? = null
                try {
                    media.setDataSource(filePath)
                    // A positive offset yields a frame only if it lies within the video. For
                    // example, 3000 ms becomes 3,000,000 µs for getFrameAtTime, and a 2500 ms
                    // video gives a null bitmap. Otherwise the retriever's default frame is used.
                    bitmap = if (screenshot != null && screenshot > 0) {
                        val dur = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong() ?: 0L
                        if (dur >= screenshot) media.getFrameAtTime(screenshot.toLong() * 1000, MediaMetadataRetriever.OPTION_CLOSEST) else null
                    } else {
                        media.frameAtTime
                    }
                    val save = AppUtils.saveBitmap(bitmap, imagePath, Bitmap.CompressFormat.JPEG, true)
                    // saveFile stays null unless saveBitmap reports success, so a failed save
                    // leaves the response without a thumbnail.
                    if (save) {
                        saveFile = FileUtils2.toFile(imagePath)
                    }
                } catch (e: Exception) {
                } finally {
                    // release has its own try, so a cleanup error cannot escape and replace the
                    // thumbnail result.
                    try {
                        media.release()
                    } catch (e: Exception) {
                    }
                }
                saveFile
            }else{
                null
            }
            val thumbnail = thumbImage?.let {
                DGServiceManager.requiredGet(IDGMediaService::class.java).toSchemePath(it)
            }

            // The duration in milliseconds is read with a separate retriever, and it falls back to
            // 0 when the file is gone, the key is missing or reading throws.
            val duration = if (FileUtils2.isExist(filePath)) {
                val retriever = MediaMetadataRetriever()
                try {
                    retriever.setDataSource(filePath)
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong() ?: 0L
                } catch (e: Exception) {
                    0L
                } finally {
                    try {
                        retriever.release()
                    } catch (e: Exception) {
                    }
                }
            } else {
                0L
            }
            // Width and height come from the thumbnail file, not from the video stream.
            // inJustDecodeBounds reads only the image header, and the result is 0x0 when there is
            // no thumbnail or it is not recognized as an image.
            val (width, height) = if (thumbImage == null) {
                Pair(0, 0)
            } else {
                if (FileUtils2.isImage(thumbImage)) {
                    BitmapFactory.Options().apply {
                        inJustDecodeBounds = true
                    }.also {
                        BitmapFactory.decodeFile(thumbImage.absolutePath, it)
                    }.let {
                        Pair(it.outWidth, it.outHeight)
                    }
                } else {
                    Pair(0, 0)
                }
            }
            // The size is File.length() of the video after the metadata edit.
            callback.onSuccess(BridgeVideoResp(videoPath, thumbnail, duration, videoFile.length(), width, height, videoJwt2))
        } else {
            callback.onFail(BridgeErrorCode.INNER_ERROR.errCode, "文件不存在:$filePath}")
        }
    }

    /**
     * When addLocation is false, the video is delivered with no coordinates. Otherwise coarse and
     * fine location permissions are requested. A grant starts a single wgs84 location request that
     * hands every argument to VideoLocationCallback, and a denial still delivers the video without
     * coordinates.
     */
    fun deliverWithLocation(source: IBridgeSource, req: BridgeVideoReq, filePath: String
                            , originalFilePath: String, callback: IJSFunctionCallback){
        if (!req.addLocation) {
            deliverVideo(source, req, filePath, originalFilePath, callback)
            return
        }
        val permissionRequest = PermissionRequest2(source.context())
        permissionRequest.permissions("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION")
        permissionRequest.request(object: ActionCallback{
            // The location request starts whatever the all flag reports, so granting only the
            // coarse permission also gets here.
            override fun onGranted(permissions: MutableList<String>?, all: Boolean) {
                LocationFacade.InstanceHolder.INSTANCE.requestLocation(DGLocationOption.Builder()
                        .setSetCoorType("wgs84")
                        .setOnceTask(true)
                        .build(), VideoLocationCallback(this@VideoChooser, source, req, filePath, originalFilePath, callback))
            }

            override fun onDenied(permissions: MutableList<String>?, all: Boolean) {
                deliverVideo(source, req, filePath, originalFilePath, callback)
            }

        })
    }

    override fun run(source: IBridgeSource, p: BridgeVideoReq, callback: IJSFunctionCallback) {
        val req = p
        // A watermark is built only when MediaHelper returns images for req.watermarks, and
        // otherwise it stays null.
        val waterImage = MediaHelper.toWatermarkImages(req.watermarks)
        var watermark: Watermark? = null
        if (waterImage != null) {
            watermark = WatermarkBuilder.create(source.context())
                    .loadWatermarkImages(waterImage)
                    .watermark
        }
        // Both branches write compressed output, camera captures and saved files into the media
        // service's movies cache dir, and limit the selection to one video.
        if (req.isSourceCamera) {
            val dir = DGServiceManager.requiredGet(IDGMediaService::class.java).cacheDir(Environment.DIRECTORY_MOVIES)
            PictureSelector.create(AppUtils.getActivityByContext(source.context()))
                    .openCamera(PictureMimeType.ofVideo())
                    .isUseCustomCamera(true)
                    .isAndroidQTransform(true)
                    .setCaptureLoadingColor(DGResource.getColorAccent())
                    .compressSavePath(dir)
                    .setOutputCameraPath(dir)
                    .setOutputSaveDir(dir)
                    .imageEngine(GlideImageEngine.createGlideEngine())
                    .theme(R.style.media_digittalgd_picture_style)
                    .isCompress(true)
                    .maxVideoSelectNum(1)
                    .maxSelectNum(1)
                    .watermark(watermark)
                    .isCameraFullScreen(watermark == null)
                    .videoMaxSecond(req.videoMaximumDuration)
                    .recordVideoSecond(req.videoMaximumDuration)
                    .forResult(VideoPickResultListener(callback, this, source, req))
        } else {
            val dir = DGServiceManager.requiredGet(IDGMediaService::class.java).cacheDir(Environment.DIRECTORY_MOVIES)
            PictureSelector.create(AppUtils.getActivityByContext(source.context()))
                    .openGallery(PictureMimeType.ofVideo())
                    .isUseCustomCamera(true)
                    .isAndroidQTransform(true)
                    .setCaptureLoadingColor(DGResource.getColorAccent())
                    .compressSavePath(dir)
                    .setOutputCameraPath(dir)
                    .setOutputSaveDir(dir)
                    .theme(R.style.media_digittalgd_picture_style)
                    .imageEngine(GlideImageEngine.createGlideEngine())
                    .isOriginalImageControl(true)
                    .compressQuality(req.quality)
                    .isCamera(req.isSourceCameraOrAlbum)
                    .isCompress(true)
                    .maxVideoSelectNum(1)
                    .maxSelectNum(1)
                    .watermark(watermark)
                    .isCameraFullScreen(watermark == null)
                    .videoMaxSecond(req.videoMaximumDuration)
                    .recordVideoSecond(req.videoMaximumDuration)
                    .forResult(VideoPickResultListener(callback, this, source, req))
        }
    }

    override fun funcName(): String {
        return "chooseVideo"
    }
}
