/*
 * Answers getSystemInfo from JavaScript with a map of device, app, permission, network, memory and
 * location facts. Values fixed for the process, such as brand, model, version, screen size in dp,
 * language and OS version, are gathered once when the object is built. run then writes the
 * remaining keys into that same map on each call and returns it. Keys a call does not write keep
 * their values from earlier calls. The callback form defers to the base class.
 */
package app.bridge.functions

import android.Manifest
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import app.analytics.StatConfig
import app.bridge.function.BaseJSFunction
import app.bridge.request.BridgeEnvironment
import app.channel.ChannelStore
import app.kit.base.device.info.NetworkInfo
import app.kit.base.device.info.DeviceInfo
import app.device.PermissionUtils
import app.device.ScreenUtils
import app.device.UdidUtils
import location.api.LocationFacade
import location.coord.Coordinate
import location.coord.CoordinatePoint
import app.util.AppUtils
import app.scan.ui.ScanUtils
import app.storage.StorageUtils
import com.bratetia.bridge.api.IBridgeSource
import com.bratetia.bridge.api.IJSFunctionCallback
import com.bratetia.bridge.api.JSFunctionResp
import com.bratetia.library.router.impl.service.DGServiceManager
import com.bratetia.module.base.service.IDGAuthService
import org.json.JSONObject

class SystemInfoFunction : BaseJSFunction<JSONObject>() {

	/**
	 * run writes into this one map and passes the map itself to the response, so it persists
	 * across calls.
	 */
	private val systemInfo: MutableMap<String, Any?>

	init {
		systemInfo = mutableMapOf(
			"brand" to Build.BRAND,
			"" to DeviceInfo.get().value,
			"model" to Build.MODEL,
			"clientVersion" to AppUtils.getVersionName(),
			"screenHeight" to (ScreenUtils.screenHeight() / ScreenUtils.density()).toInt(),
			"screenWidth" to (ScreenUtils.screenWidth() / ScreenUtils.density()).toInt(),
			"pixelRatio" to ScreenUtils.density(),
			"language" to AppUtils.getLocale(ScreenUtils.application().resources.configuration)?.toLanguageTag(),
			"system" to UdidUtils.getOsVersion(),
		)
	}

	override fun run(source: IBridgeSource, param: JSONObject?): JSFunctionResp {
		val jsonObject: JSONObject = param as JSONObject


		// 基础字段
		DGServiceManager.get(BridgeEnvironment::class.java)?.also {
			systemInfo["launchFrom"] = it.getLaunchFromCode()
			systemInfo["isFirstLaunch"] = ChannelStore.reported
			systemInfo["environment"] = it.environment()
			systemInfo["sessionId"] = it.getSessionId()
			systemInfo["channel"] = ChannelStore.defaultChannel
			systemInfo["installChannel"] = ChannelStore.defaultChannel
			systemInfo["promotionChannel"] = ChannelStore.channel
			systemInfo["microphoneAuthorized"] = PermissionUtils.isGranted(Manifest.permission.RECORD_AUDIO)
			systemInfo["locationAuthorized"] = PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
			systemInfo["storageAuthorized"] = PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
			systemInfo["cameraAuthorized"] = PermissionUtils.isGranted(Manifest.permission.CAMERA)
		}

		// The window size is 0 when the source has no view, and is converted to dp like the screen
		// size.
		systemInfo["windowHeight"] = ((source.uiController().sourceView()?.height ?: 0) / ScreenUtils.density()).toInt()
		systemInfo["windowWidth"] = ((source.uiController().sourceView()?.width ?: 0) / ScreenUtils.density()).toInt()
		systemInfo["notificationAuthorized"] = NotificationManagerCompat.from(ScreenUtils.application()).areNotificationsEnabled()
		// uid is null when no auth service is registered.
		systemInfo["uid"] = DGServiceManager.get(IDGAuthService::class.java)?.getUid()
		systemInfo["deviceId"] = UdidUtils.getUdid()
		systemInfo[""] = StorageUtils.getFreeSpace().toInt()
		StatConfig.Holder.instance.also {
			systemInfo[""] = it.ipv4
			systemInfo["ipv6"] = it.ipv6
		}

		systemInfo["carrier"] = NetworkInfo.getCarrier()

		systemInfo[""] = ScanUtils.getAppPssMb()
		systemInfo["freeMemory"] = ScanUtils.getAvailableMemoryMb()
		systemInfo["totalMemory"] = ScanUtils.getTotalMemoryMb()

		// A known location becomes a "latitude,longitude" string. When cootType does not match,
		// the point first goes through CoordinatePoint.
		LocationFacade.InstanceHolder.INSTANCE.getLastKnownLocation()?.also {
			systemInfo[""] = if (it.cootType == "") {
				"${it.latLng?.latitude},${it.latLng?.longitude}"
			} else {
				val coordinate: Coordinate = CoordinatePoint(it.latLng)

				"${coordinate.latitude},${coordinate.longitude}"
			}
		} ?: run {
			// With no location, the key is explicitly set to null so an earlier call's value does
			// not linger.
			systemInfo[""] = null
		}


		return JSFunctionResp.success(systemInfo)
	}

	/**
	 * Defers entirely to the callback handling of BaseJSFunction.
	 */
	override fun run(source: IBridgeSource, param: JSONObject?, callback: IJSFunctionCallback) {
		super.run(source, param, callback)
	}

	override fun funcName(): String = "getSystemInfo"
}
