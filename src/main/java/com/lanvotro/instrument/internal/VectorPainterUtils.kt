/*
 * Computes a content hash and renders a bitmap for a Compose VectorPainter by reading its internal
 * fields and methods through ReflectionUtils. hashPainter walks the root GroupComponent tree with
 * hashGroup and mixes in the effective color filter and alpha. renderToBitmap sizes an ARGB_8888
 * bitmap from the viewport and root scale, draws the root group into a DrawCache, then draws that
 * cache onto a canvas backed by the bitmap. Both methods fall back from the current color filter
 * to the painter's intrinsic one.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.lanvotro.instrument.internal

import android.annotation.SuppressLint
import android.graphics.Bitmap
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.CanvasDrawScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.vector.DrawCache
import androidx.compose.ui.graphics.vector.GroupComponent
import androidx.compose.ui.graphics.vector.PathComponent
import androidx.compose.ui.graphics.vector.VNode
import androidx.compose.ui.graphics.vector.VectorComponent
import androidx.compose.ui.graphics.vector.VectorPainter
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import java.lang.reflect.InvocationTargetException
import java.util.Objects

@SuppressLint("UnsafeOptInUsageError")
class VectorPainterUtils {
  private class BitmapSize(val width: Int, val height: Int)

  /**
   * Folds the path data of each PathComponent into the running hash depth-first, in child order,
   * so reordering paths changes the result. Nested groups carry the running value through the
   * recursion, and other node kinds leave it unchanged.
   */
  private fun hashGroup(about: GroupComponent, hash: Int): Int {
    @Suppress("UNCHECKED_CAST") val children = ReflectionUtils.readFieldOrNull(
      about,
      "children"
    ) as List<VNode>
    var current = hash
    for (node in children) {
      if (node is PathComponent) {
        val pathData = node.pathData
        current = Objects.hash(current, pathData.hashCode())
      } else if (node is GroupComponent) {
        current = hashGroup(node, current)
      }
    }
    return current
  }

  /**
   * Returns 0 when any read or cast throws, and also when the tree hash itself is 0, in which case
   * the filter and alpha are not mixed in. Callers therefore get 0 both for failure and for a tree
   * hash of 0.
   */
  fun hashPainter(about: VectorPainter): Int {
    try {
      val rootGroup =
        ReflectionUtils.readFieldOrNull(about, "vector", "root") as GroupComponent
      val alpha = ReflectionUtils.readFieldOrNull(about, "currentAlpha") as Float?
      val initialHash = hashGroup(rootGroup, 0)
      val alteredNativeColorFilter = (ReflectionUtils.readFieldOrNull(
        about, "currentColorFilter"
      ) as ColorFilter? ?: about.intrinsicColorFilter)?.nativeColorFilter
      return if (initialHash != 0) Objects.hash(initialHash, alteredNativeColorFilter, alpha)
      else initialHash
    } catch (e: Throwable) {
      return 0
    }
  }

  companion object {
    @JvmStatic
    @Throws(InvocationTargetException::class, IllegalAccessException::class)
    fun renderToBitmap(
      density: Density, layoutDirection: LayoutDirection, about: VectorPainter
    ): Bitmap {
      val rootGroup = ReflectionUtils.readFieldOrNull(about, "vector", "root") as GroupComponent
      val vector = ReflectionUtils.readFieldOrNull(about, "vector") as VectorComponent
      val viewportSizeGetter = ReflectionUtils.findMethodMatching(
        "getViewportSize-[-_a-zA-Z0-9]{7}\\\$ui_release", VectorComponent::class.java
      )

      val viewportWidth: Float
      val viewportHeight: Float
      // The packed viewport size holds the width's float bits in the upper 32 bits and the
      // height's in the lower 32. Without the packed getter, separate width and height getters are
      // looked up and must exist.
      if (viewportSizeGetter != null) {
        val packedSize = viewportSizeGetter.invoke(vector) as Long
        viewportWidth = Float.fromBits((packedSize shr 32).toInt())
        viewportHeight = Float.fromBits(packedSize.toInt())
      } else {
        viewportWidth =
          ReflectionUtils.findMethodMatching("getViewportWidth", VectorComponent::class.java)!!
            .invoke(vector) as Float
        viewportHeight =
          ReflectionUtils.findMethodMatching("getViewportHeight", VectorComponent::class.java)!!
            .invoke(vector) as Float
      }
      // Pixel size is the viewport times the root scale, rounded: a 24 by 24 viewport with scaleX
      // 2 and scaleY 1.5 gives a 48 by 36 bitmap.
      val bitmapSize = BitmapSize(
        Math.round(viewportWidth * rootGroup.scaleX), Math.round(viewportHeight * rootGroup.scaleY)
      )
      val alpha = ReflectionUtils.readFieldOrNull(about, "currentAlpha") as Float?
      val bitmap = Bitmap.createBitmap(bitmapSize.width, bitmapSize.height, Bitmap.Config.ARGB_8888)
      val drawScope = CanvasDrawScope()
      // Points the draw scope at the bitmap, so the final drawInto writes its pixels there.
      drawScope.drawParams.canvas = Canvas(bitmap.asImageBitmap())
      val drawCache = DrawCache()
      val drawCachedImageMethod = ReflectionUtils.findMethodMatching(
        "drawCachedImage-[-_a-zA-Z0-9]{7}", DrawCache::class.java
      )!!
      val params = mutableListOf<Any>(
        IntSize(bitmapSize.width, bitmapSize.height).packedValue, density, layoutDirection, { drawScope: DrawScope ->
          with(rootGroup) {
            drawScope.draw()
          }
        })
      if (drawCachedImageMethod.parameterCount == 5) {
        // Some versions take an extra leading int parameter
        params.add(0, 0)
      }
      // Renders the root group into the cache's own image at the bitmap size. drawInto then draws
      // that image with the alpha and color filter applied.
      drawCachedImageMethod.invoke(drawCache, *params.toTypedArray())
      val colorFilter = ReflectionUtils.readFieldOrNull(about, "currentColorFilter")
      drawCache.drawInto(
        drawScope, alpha!!, (colorFilter as ColorFilter?) ?: about.intrinsicColorFilter
      )
      return bitmap
    }
  }
}
