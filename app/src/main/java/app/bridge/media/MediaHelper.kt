/*
 * Builds cache file paths for new videos and images, signs an HS256 JWT that carries location, md5
 * and app-key claims, and turns bridge watermark descriptors into watermark images. It also picks
 * a bitmap compression format from a file's detected image type and saves edited bitmaps.
 * saveBitmap ties the pieces together: the original path's image type chooses both the new file's
 * extension (through createImagePath) and its encoding (through getCompressFormat). The result is
 * then wrapped with the media service's scheme path, the file size and the bitmap's dimensions.
 */
package app.bridge.media

import android.graphics.Bitmap
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import android.util.Base64
import app.device.ImageType
import app.json.convert.CompositeConverterFactory
import app.json.convert.Converter2
import app.log.Logger
import app.util.AppUtils
import com.bratetia.library.media.watermark.bean.WatermarkImage
import com.bratetia.library.router.impl.service.DGServiceManager
import com.bratetia.module.base.service.IDGMediaService
import com.bratetia.module.media.bean.BridgeImageResp
import com.bratetia.module.media.bean.BridgeWatermark
import com.bratetia.module.network.DGJwtHelper
import io.jsonwebtoken.SignatureAlgorithm
import io.jsonwebtoken.impl.DefaultJwtBuilder
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.Locale

object MediaHelper {
    /**
     * 创建视频文件缓存路径
     * @param type 视频格式，默认为 mp4
     */
    fun createVideoPath(type: String = "mp4"): String {
        val timeStamp =
            SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault()).format(System.currentTimeMillis())
        // The path is the media service's Movies cache dir, a separator, "VID_", a millisecond
        // timestamp, a dot and the type; with the default type the file ends in ".mp4".
        return DGServiceManager.requiredGet(IDGMediaService::class.java).cacheDir(
            Environment.DIRECTORY_MOVIES
        ) + File.separator + "VID_" + timeStamp + "." + type
    }

    /**
     * 根据经纬度生成jwt字符串
     */
    fun createJwt(
        lat: Double?,
        lot: Double?,
        extmp: MutableMap<String, Any>?,
        md5: String?
    ): String {
        val appSecret = DGJwtHelper.getJwtSecret()
        val appKey = DGJwtHelper.getJwtKey()
        // require is inline, so the `return ""` in its lambda returns from createJwt itself: an
        // empty secret logs and yields an empty token instead of throwing.
        require(!TextUtils.isEmpty(appSecret)) {
            Logger.log("----->配置appSecret不存在")
            return ""
        }
        // The secret's bytes are Base64 URL-safe encoded here and the result is passed to signWith
        // as the key string.
        val base64SecretBytes = Base64.encodeToString(appSecret.toByteArray(), Base64.URL_SAFE)
        val header = HashMap<String, Any>()
        header["alg"] = SignatureAlgorithm.HS256.value;
        header["typ"] = "JWT";
        // 有效载荷
        var claims = extmp ?: LinkedHashMap()
        if (!claims.containsKey("iat")) {
            // iat is in whole seconds, e.g. 12_345_678 ms becomes 12_345; like nbf and exp it is
            // set only when the caller did not supply it.
            claims["iat"] = System.currentTimeMillis() / 1000
        }
        if (!claims.containsKey("nbf")) {
            claims["nbf"] = 0
        }
        if (!claims.containsKey("exp")) {
            claims["exp"] = 64092211200L
        }
        // Both coordinates must be non-null, e.g. 31.2 and 121.5 give "31.2, 121.5".
        if (!claims.containsKey("lbs") && lat != null && lot != null) {
            claims["lbs"] = "$lat, $lot"
        }
        // 是否需要添加md5
        if (md5 != null) {
            // md5 and appKey overwrite any values the caller put under those keys.
            claims["md5"] = md5
        }
        claims["appKey"] = appKey
        var payload: String? = null;
        try {
            // If no converter is available, or converting throws, payload stays null and an empty
            // string is returned.
            val converter: Converter2<Any, String>? = CompositeConverterFactory.Holder.INSTANCE.requestConverter()
            if (converter != null) {
                payload = converter.convert(claims)
            }
        } catch (e: java.lang.Exception) {
            Logger.log("-----生成JWT出错")
        }
        if (payload == null) {
            return ""
        }
        // The payload is passed as an already-serialized string, so the JSON shape of the claims
        // comes from the converter, not from the JWT builder.
        return DefaultJwtBuilder().setHeader(header)
            .setPayload(payload)
            .signWith(SignatureAlgorithm.HS256, base64SecretBytes)
            .compact();
    }

    /**
     * 创建图片文件缓存路径
     * @param type 图片格式
     */
    fun createImagePath(type: String): String {
        val timeStamp =
            SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault()).format(System.currentTimeMillis())
        return DGServiceManager.requiredGet(IDGMediaService::class.java).cacheDir(
            Environment.DIRECTORY_PICTURES
        ) + File.separator + "IMG_" + timeStamp + "." + type
    }


    /**
     * PNG keeps PNG, WEBP uses lossless WEBP on API 30 (R) and above and plain WEBP below, and
     * every other or unknown type falls back to JPEG.
     */
    fun getCompressFormat(filePath: String): Bitmap.CompressFormat {
        return when (AppUtils.getImageType(filePath)) {
            ImageType.TYPE_PNG -> Bitmap.CompressFormat.PNG
            ImageType.TYPE_WEBP -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    Bitmap.CompressFormat.WEBP_LOSSLESS
                } else {
                    Bitmap.CompressFormat.WEBP
                }
            }

            else -> Bitmap.CompressFormat.JPEG
        }
    }

    fun toWatermarkImages(waterMarks: List<BridgeWatermark>?): List<WatermarkImage>? {
        // Returns null for null or empty input; otherwise the list may still be empty if every
        // item is skipped.
        if (waterMarks.isNullOrEmpty()) return null;
        var result: MutableList<WatermarkImage>? = ArrayList();
        for (wmItem in waterMarks!!) {
            if (!wmItem.image.isNullOrEmpty()) {
                // skip mime type string if presents
                val imgBase64 = if (wmItem.image.contains(",")) {
                    // For a data URI such as "data:image/png;base64,AAAA" this keeps "AAAA", the
                    // segment after the first comma.
                    wmItem.image.split(",")[1]
                } else {
                    wmItem.image
                }
                try {
                    // 加载图片
                    val byteArray: ByteArray = Base64.decode(imgBase64, Base64.NO_WRAP)
                    val originalBitmap: Bitmap? = AppUtils.decodeBitmap(byteArray, 0)
                    // Bytes that do not decode to a bitmap are skipped.
                    if (originalBitmap == null) {
                        continue;
                    }
                    var wmImg: WatermarkImage? =
                        WatermarkImage(originalBitmap)
                            .setGravity(wmItem.position)
                            .setPositionX(wmItem.x)
                            .setPositionY(wmItem.y)
                            .setSize(wmItem.designSize)
                    if (null == wmImg) {
                        continue;
                    }
                    result?.add(wmImg)
                } catch (e: Exception) {
                    // 图片Base64格式不正确无法解析，跳过
                }
            }
        }
        return result;
    }

    fun saveBitmap(newBitmap: Bitmap, originalPath: String): BridgeImageResp? {
        var result: BridgeImageResp? = null
        // The extension and the compression format both follow the original file's type, not
        // anything stored in the bitmap.
        val type = AppUtils.getImageType(originalPath)
        val path = createImagePath(type.value)
        if (AppUtils.saveBitmapToFile(
                newBitmap,
                path,
                getCompressFormat(originalPath),
                true
            )
        ) {
            val imageFile = File(path)
            val schemePath: String? = DGServiceManager
                .requiredGet(IDGMediaService::class.java).toSchemePath(imageFile)
            result = BridgeImageResp(
                schemePath, imageFile.length(),
                newBitmap.width, newBitmap.height
            )
        }
        // Null means the bitmap could not be written; otherwise the response carries the scheme
        // path, file length and width and height.
        return result
    }
}
