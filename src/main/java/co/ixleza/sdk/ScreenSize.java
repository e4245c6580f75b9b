/*
 * Value holding a width and a height set in the constructor; no method here changes them, and
 * equality and hashing use both.
 */
package co.ixleza.sdk;

import org.jetbrains.annotations.NotNull;

public final class ScreenSize {
    private int width;
    private int height;

    /**
     * Build a new size value
     */
    public ScreenSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Height of the screen
     */
    public final int getHeight() {
        return this.height;
    }

    /**
     * Width of the screen
     */
    public final int getWidth() {
        return this.width;
    }

    @NotNull
    @Override
    public String toString() {
        // For example, width 1080 and height 1920 print Size(width=1080, height=1920).
        return TextBuilder.start("Size(width=")
            .append(this.width)
            .append(", height=")
            .append(this.height)
            .append(')')
            .toString();
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ScreenSize)) return false;

        ScreenSize stats = (ScreenSize) other;

        if (this.width != stats.width) return false;
        if (this.height != stats.height) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Width is weighted by 31, so order matters: (1080, 1920) hashes to 33480+1920 = 35400,
        // while (2, 1) gives 63 and (1, 2) gives 33.
        return Integer.hashCode(this.width) * 31 + Integer.hashCode(this.height);
    }
}
