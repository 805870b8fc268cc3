/*
 * Converts SDK fixes into android.location.Location values for the map's listener and records the
 * last coordinates on the MapLocator.
 */
package app.map.location

import android.location.Location
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import com.tencent.tencentmap.mapsdk.maps.model.LatLng

class TencentLocationAdapter(private val host: MapLocator) : TencentLocationListener {

    override fun onLocationChanged(location: TencentLocation, error: Int, reason: String) {
        // Fixes with an error code, and fixes that arrive before the map activates the source, are
        // dropped and leave lastLatLng unchanged.
        if (error == TencentLocation.ERROR_OK) {
            host.listener?.let { listener ->
                host.lastLatLng = LatLng(location.latitude, location.longitude)

                // Only provider, latitude, longitude, accuracy and bearing are copied.
                val loc = Location(location.provider)
                loc.latitude = location.latitude
                loc.longitude = location.longitude
                loc.accuracy = location.accuracy
                loc.bearing = location.bearing

                host.listener?.onLocationChanged(loc)
            }
        }
    }

    override fun onStatusUpdate(name: String, status: Int, desc: String) {}

}
