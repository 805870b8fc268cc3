/*
 * Holds a latitude and longitude pair, and counts two pairs as equal when both values match after
 * rounding to six decimal places through one shared formatter.
 */
package location.coord;

import java.text.DecimalFormat;

public class Coordinate {
    public double latitude;
    public double longitude;

    public static DecimalFormat COORD_FORMAT = new DecimalFormat("0.000000");

    /**
     * Equal when both fields format the same at six decimals, e.g. 23.1234564 and 23.1234561 both
     * give 23.123456.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (obj instanceof Coordinate) {
            Coordinate c = (Coordinate) obj;
            return COORD_FORMAT.format(this.latitude).equals(COORD_FORMAT.format(c.latitude))
                    && COORD_FORMAT.format(this.longitude).equals(COORD_FORMAT.format(c.longitude));
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        // Prints the full double values rather than the six-decimal form, so equal coordinates
        // such as 23.1234564 and 23.1234561 can print differently.
        return new StringBuilder("latitude:").append(latitude).append(" longitude:").append(longitude).toString();
    }
}
