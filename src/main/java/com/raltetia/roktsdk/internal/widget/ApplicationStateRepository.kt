package com.raltetia.roktsdk.internal.widget

import java.util.concurrent.ConcurrentHashMap

/**
 * The SDK-wide state: each execute's placement state bag, by execute id.
 */
internal class ApplicationStateRepository {
    private val placementStateBags = ConcurrentHashMap<String, PlacementStateBag>()

    fun addPlacementStateBag(executeId: String, placementStateBag: PlacementStateBag) {
        placementStateBags[executeId] = placementStateBag
    }

    fun getPlacementStateBag(executeId: String): PlacementStateBag? = placementStateBags[executeId]
}
