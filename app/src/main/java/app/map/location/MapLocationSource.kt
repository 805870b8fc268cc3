package app.map.location

import android.os.Looper
import com.tencent.tencentmap.mapsdk.maps.LocationSource

class MapLocationSource(private val host: MapLocator) : LocationSource {
    /**
     * Stores the map's listener and starts updates, delivered on the main looper.
     */
    override fun activate(listener: LocationSource.OnLocationChangedListener) {
        host.listener = listener
        host.locationManager?.requestLocationUpdates(
            host.locationRequest,
            host.locationListener,
            Looper.getMainLooper()
        )
    }

    /**
     * Stops updates. The manager and request stay, so a later activate requests updates again.
     */
    override fun deactivate() {
        host.locationManager?.removeUpdates(host.locationListener)
    }
}
