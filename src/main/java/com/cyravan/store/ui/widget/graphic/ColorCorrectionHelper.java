/*
 * Builds a colour filter that stretches the red, green and blue levels linearly so that a chosen
 * channel range fills 0 to 255, leaving alpha unchanged.
 */
package com.cyravan.store.ui.widget.graphic;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

public class ColorCorrectionHelper {

    public static final float COLOR_MAX = 255f;

    /**
     *
     * @param interval min - max values of channel
     * @return filter
     */
    public static ColorMatrixColorFilter getCorrectLevelsFilter(Interval interval) {
        // Example: min 20 and max 220 give scale 255/200 = 1.275 and translate -25.5, so a channel
        // value of 20 maps to 0 and 220 maps to 255. Equal bounds divide by zero in float
        // arithmetic.
        final float scale = COLOR_MAX / (interval.max - interval.min);
        final float translate = interval.min * scale * -1.0f;
        final ColorMatrix matrix = new ColorMatrix(new float[] {
                scale, 0f, 0f, 0f, translate,
                0f, scale, 0f, 0f, translate,
                0f, 0f, scale, 0f, translate,
                0f, 0f, 0f, 1f, 0f
        });
        return new ColorMatrixColorFilter(matrix);
    }

}
