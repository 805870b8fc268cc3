/*
 * Wraps a latitude and longitude and converts them to GCJ-02 by adding the offset from
 * CoordTransform. Points outside China are returned unchanged.
 */
package location.coord;

import geo.util.CoordTransform;

/**
 * 地图坐标点，透露出坐标可以经过转换的信息
 */
public class ConvertedCoordinate extends Coordinate {

    public ConvertedCoordinate(double lat, double lng) {
        this.latitude = lat;
        this.longitude = lng;
    }

    public CoordinatePoint toGcj02() {
        if (CoordTransform.isOutOfChina(latitude, longitude)) {
            return new CoordinatePoint(latitude, longitude);
        }
        // data[0] is added to the latitude and data[1] to the longitude.
        double[] data = CoordTransform.gcj02Offset(latitude, longitude);
        double latRet = latitude + data[0];
        double lngRet = longitude + data[1];
        return new CoordinatePoint(latRet, lngRet);
    }
}
