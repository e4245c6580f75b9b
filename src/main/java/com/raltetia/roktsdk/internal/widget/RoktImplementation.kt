/*
 * Holds the SDK's activity observer, request handlers and state repository as lateinit fields that
 * the members injector fills after construction. Reading any of them before injection throws
 * UninitializedPropertyAccessException.
 */
package com.raltetia.roktsdk.internal.widget

import com.raltetia.roktsdk.internal.requestutils.CloseRequestHandler
import com.raltetia.roktsdk.internal.requestutils.ExecuteRequestHandler
import com.raltetia.roktsdk.internal.requestutils.InitRequestHandler

/**
 * The SDK's working side; the app component injects its members.
 */
internal class RoktImplementation {
    lateinit var activityObserver: ActivityObserver

    lateinit var initRequestHandler: InitRequestHandler

    lateinit var executeRequestHandler: ExecuteRequestHandler

    lateinit var closeRequestHandler: CloseRequestHandler

    lateinit var applicationStateRepository: ApplicationStateRepository
}
