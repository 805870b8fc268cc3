/*
 * Plain latitude and longitude point; one built from a null DGLatLng keeps the inherited fields at
 * their default values.
 */
package location.coord;

import com.bratetia.library.location.model.DGLatLng;

public class CoordinatePoint extends Coordinate {
    public CoordinatePoint(double lat, double lng) {
        this.latitude = lat;
        this.longitude = lng;
    }

    public CoordinatePoint(DGLatLng latLng) {
        if (latLng != null) {
            this.latitude = latLng.latitude;
            this.longitude = latLng.longitude;
        }
    }
}
