package com.raltetia.roktsdk.internal.widget

/**
 * Follows the host app's activities for the placements held in the repository.
 */
internal class ActivityObserver(private val applicationStateRepository: ApplicationStateRepository)
