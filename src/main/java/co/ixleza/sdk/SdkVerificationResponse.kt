/*
 * Holds the server's verification settings. Only sdkEnabled and eventModifications are public as
 * stored, while environment and ttl_interval are read through derived getters that supply
 * defaults.
 */
package co.ixleza.sdk

class SdkVerificationResponse (
     private val name: String? = null,
     private val environment: String? = null,
     private val id: Int? = null,
     val sdkEnabled: Boolean? = null,
     private val ttl_interval: Int? = null,
     val eventModifications: Set<EventModification> = mutableSetOf()
) {
    /**
     * Recomputed on each read: it returns the first CollectorEndpoint whose getName equals
     * environment, or STAGING when environment is null or matches none.
     */
    val environmentType: CollectorEndpoint
        get() = CollectorEndpoint.values().find { it.getName() == environment } ?: CollectorEndpoint.STAGING

    /**
     * Falls back to 900 when ttl_interval is missing, so 60 becomes 60L and null becomes 900L.
     */
    val ttlInterval: Long
        get() = (ttl_interval ?: 900).toLong()

     override fun toString(): String {
         return "SDKVerificationResponse(" +
                 "name=$name, " +
                 "environment=$environment, " +
                 "id=$id, " +
                 "sdkEnabled=$sdkEnabled, " +
                 "ttl_interval=$ttl_interval, " +
                 "eventModifications=$eventModifications" +
                 ")"
     }

     /**
      * Compares all six stored fields, including the private ones, while the two derived getters
      * take no part.
      */
     override fun equals(other: Any?): Boolean {
         if (this === other) return true
         if (other !is SdkVerificationResponse) return false

         if (name != other.name) return false
         if (environment != other.environment) return false
         if (id != other.id) return false
         if (sdkEnabled != other.sdkEnabled) return false
         if (ttl_interval != other.ttl_interval) return false
         if (eventModifications != other.eventModifications) return false

         return true
     }

     override fun hashCode(): Int {
         var result = name?.hashCode() ?: 0
         result = 31 * result + (environment?.hashCode() ?: 0)
         result = 31 * result + (id?.hashCode() ?: 0)
         result = 31 * result + (sdkEnabled?.hashCode() ?: 0)
         result = 31 * result + (ttl_interval?.hashCode() ?: 0)
         result = 31 * result + eventModifications.hashCode()
         return result
     }
}
