package com.adobe.marketing.mobile.edge.bridge;

import androidx.annotation.NonNull;

import com.adobe.marketing.mobile.Extension;

/**
 * Public API class of the Edge Bridge module. This class can be used to provide Edge related information through Edge
 * extension
 */
public class EdgeBridge {
	/**
	 * Extension class handed to the Mobile Core registration calls.
	 */
	public static final Class<? extends Extension> EXTENSION = EdgeBridgeExtension.class;
	@NonNull
	public static String extensionVersion() {
		// This version string is reported as part of the extension's identity.
		return "2.1.0";
	}
}
