/*
 * Holds one location manager, request, listener and LocationSource for a map. MapLocationSource
 * stores the map's listener and starts updates, and TencentLocationAdapter forwards each good fix
 * to that listener.
 */
package app.map.location

import app.lifecycle.tracking.BaseViewModel
import com.bratetia.library.base.FrameworkFacade
import com.tencent.map.geolocation.TencentLocationListener
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.map.geolocation.TencentLocationRequest
import com.tencent.tencentmap.mapsdk.maps.LocationSource
import com.tencent.tencentmap.mapsdk.maps.model.LatLng

class MapLocator : BaseViewModel() {

    var locationManager: TencentLocationManager?

    var locationRequest: TencentLocationRequest?

    var locationListener: TencentLocationListener

    var locationSource: LocationSource

    var listener: LocationSource.OnLocationChangedListener? = null

    /**
     * A plain field for Java callers. It stays null until the first successful fix that arrives
     * while a map listener is set.
     */
    @JvmField
    var lastLatLng: LatLng? = null

    init {
        TencentLocationManager.setUserAgreePrivacy(true)
        locationManager = TencentLocationManager.getInstance(FrameworkFacade.platform.app)
        // Repeating request with an interval of 3000 and GPS allowed.
        locationRequest = TencentLocationRequest.create().setInterval(3000).setAllowGPS(true)
        locationListener = TencentLocationAdapter(this)

        locationSource = MapLocationSource(this)
    }

}
