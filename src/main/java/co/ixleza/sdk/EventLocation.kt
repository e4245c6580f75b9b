/*
 * Holds one latitude and longitude pair; equality and hashing use both coordinates.
 */
package co.ixleza.sdk

/**
 * Model class of the last known coordinates
 */
data class EventLocation(val latitude: Double, val longitude: Double) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EventLocation) return false

        if (latitude != other.latitude) return false
        if (longitude != other.longitude) return false

        return true
    }

    override fun hashCode(): Int {
        var result = latitude.hashCode()
        result = 31 * result + longitude.hashCode()
        return result
    }
}
