/*
 * Exports log files for the JavaScript bridge under the name exportLogs. run upper-cases the
 * requested module and picks a branch that either copies or zips one log directory into the media
 * service's documents cache. Each branch then reports the scheme path of that result through the
 * callback. When needShare is true, it passes the saved path to shareFile, which works out a URI
 * and MIME type and opens the system share chooser. Module names that match no branch fail with an
 * invalid-parameter code.
 */
package app.bridge.functions

import android.content.Context
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import androidx.core.content.FileProvider
import app.bridge.BridgeErrorCode
import app.bridge.function.BaseJSFunction
import app.device.FileUtils2
import app.device.ScreenUtils
import com.bratetia.bridge.api.IBridgeSource
import com.bratetia.bridge.api.IJSFunctionCallback
import com.bratetia.library.router.impl.service.DGServiceManager
import com.bratetia.module.base.service.IDGMediaService
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.Locale

class ExportLogsFunction : BaseJSFunction<JSONObject>() {
	/**
	 * Does nothing when FileUtils2 rejects the path. On API 24 and up the file is exposed through
	 * the FileProvider whose authority is the package name plus .provider, because plain file URIs
	 * cannot be handed to other apps there. Older versions pass a file URI directly.
	 */
	fun shareFile(context: Context, path: String) {
		if (FileUtils2.isPathValid(path)) {
			val file = File(path)
			val intent = Intent(Intent.ACTION_SEND)
			var uri = if (Build.VERSION.SDK_INT >= 24) {
				FileProvider.getUriForFile(
					context.applicationContext,
					context.packageName + ".provider",
					file
				)
			} else {
				Uri.fromFile(file)
			}
			if (Build.VERSION.SDK_INT >= 24) intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

			intent.putExtra(Intent.EXTRA_STREAM, uri)
			try {
				val mediaMetadataRetriever = MediaMetadataRetriever()
				try {
					mediaMetadataRetriever.setDataSource(path)
					val documentType =
						mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE)
					intent.setType(documentType)
				} finally {
					// Releasing in finally frees the retriever whether or not extraction throws.
					mediaMetadataRetriever.release()
				}
			} catch (e: java.lang.Exception) {
				intent.setType("*/*")
			}
			// Assigning flags drops the read grant added above, so it is added again on the next
			// line. NEW_TASK lets the chooser start from a context that may not be an Activity.
			intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
			context.startActivity(Intent.createChooser(intent, ""))
		}
	}

	override fun run(
		source: IBridgeSource,
		param: JSONObject?,
		callback: IJSFunctionCallback
	) {
		val params: JSONObject = param as JSONObject
		val module = params.optString("module")
		// Locale.ROOT makes the match independent of the device language, so hwcloudlink becomes
		// HWCLOUDLINK.
		val logModule = module.uppercase(Locale.ROOT)
		// optBoolean yields false when needShare is missing, so sharing only happens when it is
		// asked for.
		val share = params.optBoolean("needShare")
		when (logModule) {
			"" -> {
				try {
					var rootPath: String =
						source.context().filesDir.absolutePath + File.separator + ""
					// An invalid root fails at once, with the path itself as the message.
					if (!FileUtils2.isPathValid(rootPath)) {
						callback.onFail(
							BridgeErrorCode.INNER_ERROR.errCode,
							"$rootPath"
						)
						return
					}

					val saveLogZipPath =
						DGServiceManager.requiredGet(IDGMediaService::class.java)
							.cacheDir(Environment.DIRECTORY_DOCUMENTS) + File.separator + ""
					// This branch copies the directory as it is rather than compressing it, so the
					// reported path points at a plain copy.
					FileUtils2.copyFileOrDir(rootPath, saveLogZipPath)

					val result = HashMap<Any, Any?>()
					result["path"] =
						DGServiceManager.requiredGet(IDGMediaService::class.java)
							.toSchemePath(saveLogZipPath)
					// The result is reported before sharing starts, so the chooser opens only
					// after JavaScript already has the path.
					callback.onSuccess(result)
					if (share) {
						val context = source.context()
						shareFile(context, saveLogZipPath)

					}
				} catch (e: Exception) {
					callback.onFail(
						BridgeErrorCode.INNER_ERROR.errCode,
						"获取日志异常:" + e.message
					)
				}
			}
			// HWCloudLink 日志导出
			"HWCLOUDLINK" -> {
				// Only IOException is caught in this branch, so any other exception propagates out
				// of run without a callback.
				try {
					val root: String =
						source.context().filesDir.absolutePath + File.separator + "HWCloudLink" + File.separator + "App"
					if (!FileUtils2.isPathValid(root)) {
						callback.onFail(
							BridgeErrorCode.INNER_ERROR.errCode,
							"$root"
						)
						return
					}
					val saveLogZipPath =
						DGServiceManager.requiredGet(IDGMediaService::class.java)
							.cacheDir(Environment.DIRECTORY_DOCUMENTS) + File.separator + "HWCloudLinkLog.zip"

					// Zips filesDir/HWCloudLink/App into HWCloudLinkLog.zip in the documents
					// cache.
					ScreenUtils.compressDirectory(root, saveLogZipPath)
					val result = HashMap<Any, Any?>()
					result["path"] =
						DGServiceManager.requiredGet(IDGMediaService::class.java)
							.toSchemePath(saveLogZipPath)
					callback.onSuccess(result)
					if (share) {
						val context = source.context()
						shareFile(context, saveLogZipPath)

					}
				} catch (e: IOException) {
					e.printStackTrace()
					callback.onFail(
						BridgeErrorCode.INNER_ERROR.errCode,
						"HWCloudLink log异常:" + e.message
					)

				}

			}
			"" -> {
				// The day's log name is the current date in yyyy-MM-dd form, using the default
				// locale, followed by .log.txt.
				val filename = SimpleDateFormat(
					"yyyy-MM-dd",
					Locale.getDefault()
				).format(System.currentTimeMillis()) + ".log.txt"
				val logpath =
					"${source.context().getExternalFilesDir("")}" + "/log/" + filename
				// The day's log is copied under crypto_module so that it is included in the zip
				// built below. This step sits outside the try, so its failures skip the callback.
				val deletePath = source.context().filesDir
					.toString() + "/crypto_module/temp_sdkLog"
				FileUtils2.ensureDirectory(FileUtils2.toFile(deletePath))
				FileUtils2.copyFileOrDir(
					logpath,
					deletePath + "" + filename
				)

				val cryptoModule = source.context().filesDir
					.toString() + "/crypto_module"
				try {
					val saveLogZipPath =
						DGServiceManager.requiredGet(IDGMediaService::class.java)
							.cacheDir(Environment.DIRECTORY_DOCUMENTS) + "/netcaLog.zip"

					// The whole crypto_module directory, including the copied log, is packed into
					// netcaLog.zip.
					ScreenUtils.compressDirectory(cryptoModule, saveLogZipPath)
					val result = HashMap<Any, Any?>()
					result["path"] =
						DGServiceManager.requiredGet(IDGMediaService::class.java)
							.toSchemePath(saveLogZipPath)
					callback.onSuccess(result)
					if (share) {
						val context = source.context()
						shareFile(context, saveLogZipPath)

					}
				} catch (e: Exception) {
					callback.onFail(
						BridgeErrorCode.INNER_ERROR.errCode,
						"压缩文件异常:" + e.message
					)
				}
			}
			"" -> {
				try {
					val externalCacheDir = source.context().externalCacheDir
					var cacheDir: String? = externalCacheDir?.canonicalPath
					// 外部缓存目录不可用时退回到外部存储下的包名目录
					if (TextUtils.isEmpty(cacheDir)) {
						cacheDir = Environment.getExternalStorageDirectory()
							.toString() + "/" + source.context().packageName
					}
					val root: String? = if (cacheDir != null) cacheDir + "" else null
					if (!FileUtils2.isPathValid(root)) {
						callback.onFail(
							BridgeErrorCode.INNER_ERROR.errCode,
							"$root"
						)
						return
					}
					val saveLogZipPath =
						DGServiceManager.requiredGet(IDGMediaService::class.java)
							.cacheDir(Environment.DIRECTORY_DOCUMENTS) + File.separator + ""

					// Compresses the external cache directory, or the fallback package directory,
					// into the documents cache.
					ScreenUtils.compressDirectory(root, saveLogZipPath)
					val result = HashMap<Any, Any?>()
					result["path"] =
						DGServiceManager.requiredGet(IDGMediaService::class.java)
							.toSchemePath(saveLogZipPath)
					callback.onSuccess(result)
					if (share) {
						val context = source.context()
						shareFile(context, saveLogZipPath)

					}
				} catch (e: IOException) {
					e.printStackTrace()
					callback.onFail(
						BridgeErrorCode.INNER_ERROR.errCode,
						"" + e.message
					)
				}
			}
			else -> callback.onFail(
				BridgeErrorCode.INVALID_PARAMETER_TYPE.errCode,
				"$logModule"
			)
		}
	}

	override fun funcName(): String = "exportLogs"
}
