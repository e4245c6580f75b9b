/*
 * Holds display attributes: color, bit width, pixel depth, brightness and its intensities, glyph
 * counts, row and column counts, and an enabled flag. Subclasses or package code write the
 * protected fields directly, while outside callers read them through getters; color is the only
 * field with a public setter.
 */
package com.lanvotro.instrument.internal;

import androidx.annotation.NonNull;

import java.util.Arrays;

public class DisplayStats {
    protected int color;
    protected int bitWidth;
    protected int pixelDepth;
    protected int brightness;
    protected Float[] brightnessIntensities;
    protected boolean enabled;
    protected int[] glyphCounts;
    protected int rowCount;
    protected int columnCount;

    public final void setColor(int color) {
        this.color = color;
    }

    /**
     * Returns the stored array itself, so changes a caller makes show up in this object.
     */
    public int[] getGlyphCounts() {
        return glyphCounts;
    }

    public final int getColor() {
        return color;
    }

    public final int getBitWidth() {
        return bitWidth;
    }

    public final int getPixelDepth() {
        return pixelDepth;
    }

    public final int getBrightness() {
        return brightness;
    }

    public final Float[] getBrightnessIntensities() {
        return brightnessIntensities;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final int getRowCount() {
        return rowCount;
    }

    public final int getColumnCount() {
        return columnCount;
    }

    @NonNull
    @Override
    public String toString() {
        // Arrays.toString prints "null" for a missing array, and the color is formatted by
        // Utils.colorToString.
        return "c=" + Utils.colorToString(color) + " br=" + brightness + " brii=" + Arrays.toString(brightnessIntensities) + " bw" + bitWidth + " gC=" + Arrays.toString(glyphCounts);
    }
}
