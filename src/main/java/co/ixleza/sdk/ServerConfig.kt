package co.ixleza.sdk

import co.ixleza.sdk.Environment.PROD
import co.ixleza.sdk.Environment.STAGING

object ServerConfig {

    /**
     * Both settings start at staging and change independently, so the tag domain and collector URL
     * can target different environments.
     */
    private var environment: Environment = STAGING
    private var eventCollectorEnvironment: CollectorEndpoint = CollectorEndpoint.STAGING

    @JvmStatic
    fun setStaging(isStaging: Boolean?) {
        // Only an explicit true selects staging, and null or false selects production.
        environment = if (true == isStaging) STAGING else PROD
    }
    fun getTagDomain(): String {
        return when(environment) {
            STAGING -> "tag.stg.sdk-host.example"
            PROD -> "tag.sdk-host.example"
        }
    }

    fun setEventCollectorEnvironment(newEventCollectorEnvironment: CollectorEndpoint) {
        eventCollectorEnvironment = newEventCollectorEnvironment
    }

    fun getEventCollectorUrl(): String {
        return eventCollectorEnvironment.url
    }
}
