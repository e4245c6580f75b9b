package com.raltetia.roktsdk.internal.requestutils

/**
 * Sends a widget's events for its session.
 */
internal class WidgetEventHandler(
    private val sessionId: String,
    private val eventRequestHandler: EventRequestHandler
)
