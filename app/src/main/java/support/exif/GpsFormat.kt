package support.exif

import kotlin.math.abs

/**
 * GPS coordinates in EXIF's rational form.
 */
object GpsFormat {
    /**
     * Degrees, minutes and seconds of the absolute value as "d/1,m/1,s/1000" (seconds to three
     * decimals), e.g. 23.5 gives "23/1,30/1,0/1000". The sign goes into the *_REF tag.
     */
    fun toExifRational(value: Double): String {
        var rest = abs(value)
        val degrees = rest.toInt()
        rest = (rest - degrees) * 60
        val minutes = rest.toInt()
        val seconds = Math.round((rest - minutes) * 60 * 1000)
        return "$degrees/1,$minutes/1,$seconds/1000"
    }
}
