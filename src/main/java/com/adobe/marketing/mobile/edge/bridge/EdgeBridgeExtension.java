package com.adobe.marketing.mobile.edge.bridge;

import com.adobe.marketing.mobile.Extension;

/**
 * The Edge Bridge extension class that {@link EdgeBridge#EXTENSION} hands to the core's
 * registration.
 */
class EdgeBridgeExtension extends Extension {
}
