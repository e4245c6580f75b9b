/*
 * Defines the closed set of analytics events the SDK records, each turning its constructor data
 * into a string-keyed parameter map under a wire name. Senders read eventName, parameters and
 * sometimes the dispatch flag and copy them into a stored entity; VisitTracker, for example, puts
 * a heartbeat's name and parameters into an EventEntity and sets the dispatch flag itself.
 * Nullable inputs never reach the map as nulls: they are either left out or replaced with
 * "undefined". Because the class is sealed, a `when` over an event can cover every subclass
 * without an else branch.
 */
package co.ixleza.sdk.models

import co.ixleza.sdk.ContextInfo
import co.ixleza.sdk.EventLocation
import co.ixleza.sdk.LoginMethod
import co.ixleza.sdk.MetricsReport
import co.ixleza.sdk.Order
import co.ixleza.sdk.ProductCategory

/**
 * Each event supplies its wire name, its key/value parameters and whether it is sent at once.
 * Parameters are rebuilt on every read, so callers may mutate the returned map without affecting
 * the event.
 */
sealed class TrackingEvent {

    /**
     * Names are not unique: UnsupportedOsHeartbeatEvent and MetricsHeartbeatEvent both use
     * "heartbeat", so only their parameter key prefixes tell them apart.
     */
    abstract val eventName: String

    /**
     * Values are non-null String, so each subclass must resolve optional data before it builds the
     * map, either by skipping the key or by using a fallback text.
     */
    abstract val parameters: HashMap<String, String>

    abstract val needsImmediateDispatch: Boolean

    class PageViewEvent(private val url: String, val pageType: String?) : TrackingEvent() {

        override val eventName = "pageview"
        override val needsImmediateDispatch = false

        override val parameters: HashMap<String, String>
            get() {
                val params = hashMapOf("pageview:url" to url)
                // page_type is only present when given; for example, url "u" with a null pageType
                // yields the single entry pageview:url=u.
                pageType?.let { params["page_type"] = it }
                return params
            }
    }

    class VisitEvent(val contextInfo: ContextInfo, val location: EventLocation?) : TrackingEvent() {

        override val eventName = "visit"
        override val needsImmediateDispatch: Boolean = true

        override val parameters: HashMap<String, String>
            get() {
                // sdk:versionname is the only key always present; every other key depends on a
                // nullable field, so the map holds between 1 and 14 entries.
                val params = hashMapOf("sdk:versionname" to contextInfo.sdkVersionName.toString())
                // Width and height are added or left out together, so there is never one
                // resolution axis without the other.
                contextInfo.screenSize?.let {
                    params["visit:resolutionx"] = it.width.toString()
                    params["visit:resolutiony"] = it.height.toString()
                }
                contextInfo.modelName?.let { params["useragent:modelname"] = it }
                contextInfo.osName?.let { params["useragent:platform"] = it }
                contextInfo.osVersion?.let { params["useragent:version"] = it }
                // toLong() turns the install date into whole-number text; if the value is a
                // floating type, the fraction is dropped, so 12.0 becomes "12" and not "12.0".
                contextInfo.appInstallDate?.let { params["app:installdate"] = it.toLong().toString() }
                contextInfo.deviceType?.let { params["useragent:devicetype"] = it }
                contextInfo.appVersionName?.let { params["app:versionname"] = it }
                contextInfo.appVersionCode?.let { params["app:versionbuild"] = it }
                contextInfo.appId?.let { params["app:id"] = it }
                // Latitude and longitude come only from the separate location argument, not from
                // contextInfo, and are added as a pair.
                location?.let {
                    params["geo:latitude"] = it.latitude.toString()
                    params["geo:longitude"] = it.longitude.toString()
                }
                contextInfo.aaid?.let { params["visit:maid"] = it }
                return params
            }
    }

    class ViewItemEvent(private val itemId: String, private val itemGroupId: String) : TrackingEvent() {
        override val eventName = "view item"
        override val needsImmediateDispatch = false
        override val parameters: HashMap<String, String>
            get() = hashMapOf(
                    "item:id" to itemId,
                    "item:itemgroupid" to itemGroupId
            )
    }

    class AddToCartEvent(private val itemId: String) : TrackingEvent() {
        override val eventName = "add to cart"
        override val needsImmediateDispatch = false
        override val parameters: HashMap<String, String>
            get() = hashMapOf("item:id" to itemId)
    }

    /**
     * A stateless singleton: every read returns a fresh, empty map.
     */
    object EmptyCartEvent : TrackingEvent() {
        override val eventName = "empty_cart"
        override val needsImmediateDispatch = false
        override val parameters: HashMap<String, String>
            get() = hashMapOf()
    }

    class ViewCategoryEvent(private val category: ProductCategory) : TrackingEvent() {
        override val eventName = "view category"
        override val needsImmediateDispatch = false
        override val parameters: HashMap<String, String>
            get() = hashMapOf(
                    "items:ids" to category.itemIds.joinToString(),
                    "page:title" to category.title,
                    "page:url" to category.url.toString()
            )
    }

    class UserLoginEvent(
            private val email: String,
            private val loginMethod: LoginMethod,
            private val emailHashed: Boolean,
            private val fromPurchase: Boolean
    ) : TrackingEvent() {
        override val eventName = "user"
        /**
         * A login raised with fromPurchase set is not sent at once; otherwise it is.
         */
        override val needsImmediateDispatch = !fromPurchase
        override val parameters: HashMap<String, String>
            get() = hashMapOf(
                    (if (emailHashed) "user:emailhash" else "user:email") to email,
                    "user:method" to loginMethod.text,
                    "user:source" to "LoggedIn",
                    "user:origin" to if (fromPurchase) "1" else "0"
            )
    }

    class SelectSkuEvent(private val itemGroupId: String, private val feedId: String) : TrackingEvent() {
        override val eventName = "select_sku"
        override val needsImmediateDispatch = false
        override val parameters: HashMap<String, String>
            get() = hashMapOf(
                    "item:itemgroupid" to itemGroupId,
                    "item:feedid" to feedId
            )
    }

    class ViewSearchEvent(private val category: ProductCategory) : TrackingEvent() {
        override val eventName = "view search"
        override val needsImmediateDispatch = false
        override val parameters: HashMap<String, String>
            get() = hashMapOf(
                    "items:ids" to category.itemIds.joinToString(),
                    "page:title" to category.title,
                    "page:url" to category.url.toString()
            )
    }

    /**
     * Conversions are always sent at once.
     */
    class ConversionEvent(val order: Order) : TrackingEvent() {
        override val eventName = "conversion"
        override val needsImmediateDispatch = true
        override val parameters: HashMap<String, String>
            get() = hashMapOf(
                    "email" to order.customer.email,
                    "conversion:source" to "sdk",
                    "conversion:goal" to order.goal,
                    "conversion:phone" to order.customer.phone,
                    "conversion:order_id" to order.orderId,
                    "conversion:currency" to order.invoice.currency.symbol,
                    "conversion:tax" to order.invoice.tax.toDouble().toString(),
                    "conversion:shipping" to order.invoice.shipping.toDouble().toString(),
                    "conversion:amount" to order.invoice.amount.toDouble().toString(),
                    "conversion:item" to "[ ${order.productsJSON.joinToString { x -> x.toString() }} ]"
            ).apply {
                // Optional order fields are added after the base map is built, so a key is left
                // out, not blank, when its source is null; coupons ["A","B"] give "A, B".
                order.coupons?.let {
                    this["conversion:coupon"] = it.joinToString()
                }
                order.invoice.totalDiscount?.toDouble()?.let {
                    this["conversion:total_discount"] = it.toString()
                }
                order.paymentMethod?.let {
                    this["conversion:pay_method"] = it
                }
            }
    }

    class UnsupportedOsHeartbeatEvent(private val osVersion: String?): TrackingEvent() {
        override val eventName = "heartbeat"
        override val needsImmediateDispatch = false
        override val parameters: HashMap<String, String>
            get() = hashMapOf(
                "device_metrics:unsupportedosversion" to (osVersion ?: "undefined")
            )
    }

    class MetricsHeartbeatEvent(private val metricsReport: MetricsReport): TrackingEvent() {
        override val eventName = "heartbeat"
        override val needsImmediateDispatch = false
        override val parameters: HashMap<String, String>
            get() = hashMapOf(
                    "app_metrics:maidtracking" to metricsReport.optOutStateReport.isMaidTracking.toString(),
                    "app_metrics:locationtracking" to metricsReport.optOutStateReport.isLocationTracking.toString(),
                    "app_metrics:deviceapptracking" to metricsReport.optOutStateReport.isDeviceAppTracking.toString(),
                    "user_metrics:networkintensity" to metricsReport.userMetricsReport.networkIntensity.toString(),
                    "user_metrics:postresults" to metricsReport.userMetricsReport.postResults.toString(),
                    "user_metrics:sdkerrors" to "[ ${metricsReport.userMetricsReport.sdkErrors.joinToString()} ]",
                    "device_metrics:offlineduration" to metricsReport.deviceMetricsReport.offlineDuration.toString(),
                    "device_metrics:maidaccess" to metricsReport.deviceMetricsReport.maidAccess.toString(),
                    "device_metrics:locationaccess" to metricsReport.deviceMetricsReport.locationAccess.toString(),
                    "device_metrics:osversion" to metricsReport.deviceMetricsReport.osVersion
            )
    }

    class ErrorEvent(private val key: String, private val value: String?): TrackingEvent() {
        override val eventName = "mobile sdk error"
        override val needsImmediateDispatch = false
        override val parameters: HashMap<String, String>
            get() = hashMapOf(
                    "error:key" to key,
                    "error:value" to (value ?: "undefined")
            )
    }
}
