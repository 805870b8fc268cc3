package app.map.location

import android.os.Looper
import com.tencent.tencentmap.mapsdk.maps.LocationSource

class MapLocationSource(private val host: MapLocator) : LocationSource {
    private var savedManager = host.locationManager
    private var savedRequest = host.locationRequest
    /**
     * Stores the map's listener and starts updates, delivered on the main looper.
     */
    override fun activate(listener: LocationSource.OnLocationChangedListener) {
        host.listener = listener
        host.locationManager = host.locationManager ?: savedManager
        host.locationRequest = host.locationRequest ?: savedRequest
        host.locationManager?.requestLocationUpdates(
            host.locationRequest,
            host.locationListener,
            Looper.getMainLooper()
        )
    }

    /**
     * Nulls the manager and request, keeping them so a later activate requests updates again.
     */
    override fun deactivate() {
        savedManager = host.locationManager ?: savedManager
        savedRequest = host.locationRequest ?: savedRequest
        host.locationManager?.removeUpdates(host.locationListener)
        host.locationManager = null
        host.locationRequest = null
    }
}
