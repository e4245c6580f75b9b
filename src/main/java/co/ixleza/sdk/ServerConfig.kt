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

    /**
     * A back end's host (and port) that both addresses use instead of the environments' hosts
     * while set, e.g. one run on this machine; null keeps the environments' hosts.
     */
    private var host: String? = null

    @JvmStatic
    fun setHost(newHost: String?) {
        host = newHost
    }

    @JvmStatic
    fun setStaging(isStaging: Boolean?) {
        // Only an explicit true selects staging, and null or false selects production.
        environment = if (true == isStaging) STAGING else PROD
    }
    fun getTagDomain(): String {
        host?.let { return it }
        return when(environment) {
            STAGING -> "tag.stg.sdk-host.example"
            PROD -> "tag.sdk-host.example"
        }
    }

    fun setEventCollectorEnvironment(newEventCollectorEnvironment: CollectorEndpoint) {
        eventCollectorEnvironment = newEventCollectorEnvironment
    }

    fun getEventCollectorUrl(): String {
        host?.let { return "https://$it/" }
        return eventCollectorEnvironment.url
    }
}
