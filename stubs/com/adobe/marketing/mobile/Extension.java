/*
 * Stand-in for the mobile core library's Extension base class, which no public registry serves:
 * the type that extension classes handed to the core's registration extend. Nothing else of the
 * core is called.
 */
package com.adobe.marketing.mobile;

public abstract class Extension {
}
