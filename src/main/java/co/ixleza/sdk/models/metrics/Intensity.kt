/*
 * Holds a mutable sum, count and max, all starting at zero.
 */
package co.ixleza.sdk.models.metrics

import co.ixleza.sdk.TextBuilder

data class Intensity(var sum: Int = 0, var count: Int = 0, var max: Int = 0) {
    /**
     * Builds the same text a data class toString gives, through chained TextBuilder appends.
     */
    override fun toString(): String = TextBuilder.start("Intensity(sum=")
        .append(sum).append(", count=").append(count).append(", max=").append(max).append(')').toString()
}
