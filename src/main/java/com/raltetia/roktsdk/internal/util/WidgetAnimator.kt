package com.raltetia.roktsdk.internal.util

/**
 * Animates a placement's widget; one is shared by everything a widget component injects.
 */
internal class WidgetAnimator
