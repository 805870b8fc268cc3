/*
 * Serves the JS bridge call "chooseImage". It opens PictureSelector either on the camera or on the
 * gallery and then post-processes the picked files. run builds an optional watermark from the
 * request's watermark list and points the selector's output and compression at the media service's
 * pictures cache directory. It hands results to an ImagePickResultListener that receives this
 * handler, the request, the source and the callback. saveImages is the later step, and
 * PermissionResultHandler calls it directly. For each path it may draw the watermarks onto an
 * upright copy saved next to the original, then writes GPS and JWT data into EXIF and collects one
 * BridgeImageResp per existing file, all returned in a single onSuccess call under "tempFiles".
 */
package app.bridge.media.functions

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.os.Build
import android.os.Environment
import com.bratetia.bridge.api.IBridgeSource
import com.bratetia.bridge.api.IJSFunctionCallback
import com.bratetia.dgxqb.R
import com.bratetia.library.base.FrameworkFacade
import com.bratetia.library.media.picture.PictureSelector
import com.bratetia.library.media.picture.config.PictureMimeType
import com.bratetia.library.media.watermark.WatermarkBuilder
import com.bratetia.library.router.impl.service.DGServiceManager
import com.bratetia.library.uikit.utils.DGResource
import com.bratetia.module.base.service.IDGMediaService
import com.bratetia.module.media.bean.BridgeImageReq
import com.bratetia.module.media.bean.BridgeImageResp
import app.bridge.function.BaseJSFunction
import app.bridge.media.MediaHelper
import app.bridge.media.GlideImageEngine
import app.util.AppUtils
import app.device.FileUtils2
import app.device.TextUtils2
import app.device.ImageType
import app.log.Logger
import support.exif.GpsFormat
import java.io.File
import java.io.IOException

class ImageBridgeHandler : BaseJSFunction<BridgeImageReq>() {
    override fun run(
        source: IBridgeSource,
        param: BridgeImageReq,
        callback: IJSFunctionCallback
    ) {
        val imageReq = param
        // toWatermarkImages can yield null. In that case there is no builder and no watermark, and
        // each selector below opens its camera full-screen only when watermark is null.
        val watermarkBuilder =
            MediaHelper.toWatermarkImages(imageReq.watermarks)?.let {
                WatermarkBuilder.create(
                    source.context()
                ).loadWatermarkImages(it)
            }
        val watermark = watermarkBuilder?.watermark
        // In the camera branch, count limits the selection. Compression quality and original-size
        // options are configured only in the gallery branch.
        if (imageReq.isSourceCamera) {
            val dir = DGServiceManager.requiredGet(IDGMediaService::class.java)
                .cacheDir(Environment.DIRECTORY_PICTURES)
            val picSelector =
                PictureSelector.create(AppUtils.getActivityByContext(source.context()))
                    .openCamera(PictureMimeType.ofImage()).isUseCustomCamera(true)
                    .isAndroidQTransform(true).setCaptureLoadingColor(DGResource.getColorAccent())
                    .compressSavePath(dir)
                    .setOutputCameraPath(dir)
                    .setOutputSaveDir(dir)
                    .imageEngine(GlideImageEngine.createGlideEngine())
                    .theme(R.style.media_digittalgd_picture_style)
            picSelector.isAndroidQTransform(true).watermark(watermark)
                .isCameraFullScreen(watermark == null).maxSelectNum(imageReq.count).forResult(
                    ImagePickResultListener(callback, imageReq, this, source)
                )
        } else {
            val dir = DGServiceManager.requiredGet(
                IDGMediaService::class.java
            ).cacheDir(Environment.DIRECTORY_PICTURES)
            // isCamera lets the gallery also offer a camera entry when the request allows camera
            // or album. Compression is on by default, with the request's quality applied
            // unconditionally.
            val picSelector =
                PictureSelector.create(AppUtils.getActivityByContext(source.context()))
                    .openGallery(PictureMimeType.ofImage()).isUseCustomCamera(true)
                    .isAndroidQTransform(true).setCaptureLoadingColor(DGResource.getColorAccent())
                    .compressSavePath(dir)
                    .setOutputCameraPath(dir)
                    .setOutputSaveDir(dir)
                    .theme(R.style.media_digittalgd_picture_style)
                    .imageEngine(GlideImageEngine.createGlideEngine())
                    .isAndroidQTransform(true).isOriginalImageControl(true)
                    .compressQuality(imageReq.quality)
                    .isCamera(imageReq.isSourceCameraOrAlbum).watermark(watermark)
                    .isCameraFullScreen(watermark == null).maxSelectNum(imageReq.count)
                    .isCompress(true)
            //用户自定义压缩
            if (imageReq.isSizeCompressed) {
                val imageQuality = imageReq.quality
                // Custom quality is re-applied only when it is strictly between 0 and 100, and a
                // valid value also turns off the original-image toggle. A value of 100 or out of
                // range leaves the earlier chain settings as they were.
                if (imageQuality > 0 && imageQuality < 100) {
                    picSelector.compressQuality(imageQuality).isOriginalImageControl(false)
                }
            }
            //原图控制
            if (imageReq.isSizeOriginal) {
                // This runs after the custom compression block, so asking for original size wins.
                // It re-enables the toggle and turns compression off even when a custom quality
                // was set.
                picSelector.isOriginalImageControl(true)
                    .isCompress(false)
            }

            picSelector.forResult(
                ImagePickResultListener(
                    callback,
                    imageReq,
                    this,
                    source
                )
            )
        }
    }

    override fun funcName(): String {
        return "chooseImage"
    }

    /**
     * Processes the files in list order. latitude and longitude default to null, and when they are
     * null no GPS tags are written and the JWT is built with null coordinates.
     */
    fun saveImages(
        source: IBridgeSource,
        imageReq: BridgeImageReq,
        filePathList: MutableList<String>,
        originalFilePathMap: MutableMap<String, String>,
        callback: IJSFunctionCallback,
        latitude: Double? = null,
        longitude: Double? = null
    ) {
        val watermarks = MediaHelper.toWatermarkImages(imageReq.watermarks)
        val resultList = mutableListOf<BridgeImageResp>()
        for (filePath in filePathList) {
            // Holds the watermarked copy when one was saved. It stays null when there are no
            // watermarks, the list is empty, the path does not resolve to a file, or saving fails,
            // and then the original file is used.
            var newFileTemp: File? = null;
            if (watermarks != null) {
                val newFileOrigin = FileUtils2.toFile(filePath)
                if (newFileOrigin != null && watermarks.isNotEmpty()) {
                    val originBitmap = BitmapFactory.decodeFile(newFileOrigin.absolutePath)
                    // 读取 Exif 中记录的旋转角度
                    val degree = try {
                        when (ExifInterface(newFileOrigin.absolutePath).getAttributeInt(
                            ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_NORMAL
                        )) {
                            ExifInterface.ORIENTATION_ROTATE_180 -> 180
                            ExifInterface.ORIENTATION_ROTATE_90 -> 90
                            ExifInterface.ORIENTATION_ROTATE_270 -> 270
                            else -> 0
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                        -1
                    }
                    val rotateBitmap = if (degree > 0) {
                        if (AppUtils.isBitmapInvalid(originBitmap)) {
                            null
                        } else if (degree != 0) {
                            // The matrix form of createBitmap maps the bounds through the
                            // rotation, so turning a 4000x3000 bitmap by 90 degrees yields
                            // 3000x4000, with filtering on.
                            val matrix = Matrix()
                            matrix.setRotate(degree.toFloat(), 0f, 0f)
                            val rotated = Bitmap.createBitmap(
                                originBitmap,
                                0,
                                0,
                                originBitmap.width,
                                originBitmap.height,
                                matrix,
                                true
                            )
                            // As in cropping, the source is recycled only when rotation produced a
                            // separate bitmap.
                            if (!originBitmap.isRecycled && rotated != originBitmap) {
                                originBitmap.recycle()
                            }
                            rotated
                        } else {
                            originBitmap
                        }
                    } else {
                        originBitmap
                    }
                    // Watermarks are drawn onto the upright bitmap so they appear in reading
                    // orientation on the saved copy.
                    val waterImage =
                        WatermarkBuilder.create(FrameworkFacade.platform.app, rotateBitmap)
                            .loadWatermarkImages(watermarks).watermark.outputImage
                    // 取不含扩展名的文件名
                    var fileName = newFileOrigin.path
                    // This strips the directory and extension. For "/a/b/photo.jpg", lastSep is 4
                    // and lastPoi is 10, which gives "photo". For "/a.b/photo", the dot comes
                    // before the last separator, so the else branch also gives "photo".
                    if (TextUtils2.isSpace(fileName)) {
                        fileName = ""
                    } else {
                        val lastPoi = fileName.lastIndexOf('.')
                        val lastSep = fileName.lastIndexOf(File.separator)
                        fileName = if (lastSep == -1) {
                            if (lastPoi != -1) fileName.substring(0, lastPoi) else fileName
                        } else if (lastPoi != -1 && lastSep <= lastPoi) {
                            fileName.substring(lastSep + 1, lastPoi)
                        } else {
                            fileName.substring(lastSep + 1)
                        }
                    }
                    // The copy is named from the parent path, the base name, "_", the current
                    // millis and the original extension. This leaves the original untouched and
                    // gives each run a new name.
                    val newFilePathWithWatermark =
                        FileUtils2.getParentPath(newFileOrigin) +
                                fileName +
                                "_" + System.currentTimeMillis() + "." +
                                FileUtils2.getExtension(newFileOrigin.path)
                    // The encoding follows the detected source type: PNG stays PNG, and WebP uses
                    // WEBP_LOSSLESS from API 30 and the older WEBP constant below that. Every
                    // other type becomes JPEG, and all are written at quality 100.
                    val compressFormat = when (AppUtils.getImageType(newFileOrigin)) {
                        ImageType.TYPE_PNG -> Bitmap.CompressFormat.PNG
                        ImageType.TYPE_WEBP -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) Bitmap.CompressFormat.WEBP_LOSSLESS else Bitmap.CompressFormat.WEBP
                        else -> Bitmap.CompressFormat.JPEG
                    }
                    newFileTemp =
                        if (AppUtils.saveBitmapToFile(
                                waterImage,
                                FileUtils2.toFile(newFilePathWithWatermark),
                                compressFormat,
                                100,
                                false
                            )
                        ) {
                            FileUtils2.toFile(
                                newFilePathWithWatermark
                            )
                        } else {
                            null
                        }
                }
            }

            val newFile = newFileTemp ?: FileUtils2.toFile(filePath)

            // Paths whose file is missing are skipped without an error, so resultList can be
            // shorter than filePathList.
            if (FileUtils2.exists(newFile)) {
                // This first JWT has no file hash, because it is embedded in EXIF and the hash can
                // only be taken after that write.
                var jwt: String? = null
                if (imageReq.jwtPayload != null) {
                    jwt = MediaHelper.createJwt(
                        latitude,
                        longitude,
                        imageReq.jwtPayload!!,
                        null
                    )
                }
                val imagePath = newFile!!.absolutePath
                try {
                    val exif = ExifInterface(imagePath)
                    // 设置纬度信息
                    if (latitude != null) {
                        // GpsFormat turns decimal degrees into the EXIF rational form, and the
                        // sign goes into the REF tag. For example, a latitude of -33.9 writes "S".
                        exif.setAttribute(
                            ExifInterface.TAG_GPS_LATITUDE, GpsFormat.toExifRational(latitude)
                        )
                        exif.setAttribute(
                            ExifInterface.TAG_GPS_LATITUDE_REF,
                            if (latitude < 0) "S" else "N"
                        )
                    }
                    //设置经度信息
                    if (longitude != null) {
                        exif.setAttribute(
                            ExifInterface.TAG_GPS_LONGITUDE, GpsFormat.toExifRational(
                                longitude
                            )
                        )
                        exif.setAttribute(
                            ExifInterface.TAG_GPS_LONGITUDE_REF,
                            if (longitude < 0) "W" else "E"
                        )
                    }
                    //设置图片jwt(user_comment)
                    if (jwt != null) {
                        exif.setAttribute(ExifInterface.TAG_USER_COMMENT, jwt)
                    }
                    // saveAttributes rewrites the file in place. Any failure in this block is only
                    // logged, and the file is still reported below.
                    exif.saveAttributes()
                } catch (e: Exception) {
                    Logger.error("设置图片ExifInterface失败$e")
                }
                val fileCache = FileUtils2.toFile(newFile.absolutePath)

                // 返回信息计算
                if (imageReq.jwtPayload != null) {
                    // The returned JWT is rebuilt with the hash of the file as it is now, after
                    // the EXIF changes. It therefore differs from the one stored in the user
                    // comment.
                    jwt = MediaHelper.createJwt(
                        latitude,
                        longitude,
                        imageReq.jwtPayload!!,
                        FileUtils2.getFileHash(fileCache)
                    )
                }
                // The web side receives the scheme path from the media service, not the local file
                // path.
                val schemePath = DGServiceManager.requiredGet(IDGMediaService::class.java)
                    .toSchemePath(fileCache!!)
                var width = 0
                var height = 0
                if (FileUtils2.exists(fileCache)) {
                    val opt = BitmapFactory.Options()
                    // A bounds-only decode reads the dimensions without allocating pixels. If the
                    // file is missing, width and height stay 0; otherwise they are whatever
                    // BitmapFactory reports, which is -1 when decoding fails.
                    opt.inJustDecodeBounds = true
                    BitmapFactory.decodeFile(
                        fileCache.absolutePath,
                        opt
                    )
                    width = opt.outWidth
                    height = opt.outHeight
                }
                resultList.add(
                    BridgeImageResp(
                        schemePath,
                        fileCache.length(),
                        width,
                        height,
                        jwt
                    )
                )
            }
        }
        // The callback fires once with every processed file, even when the list is empty.
        callback.onSuccess(mapOf("tempFiles" to resultList))
    }
}
