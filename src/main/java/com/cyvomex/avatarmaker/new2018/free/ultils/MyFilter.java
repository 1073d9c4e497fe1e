/*
 * Builds Android color-matrix filters that recolor artwork toward a chosen color. Each builder
 * starts from an identity matrix whose offset column holds a base RGB. It replaces each offset
 * with the target channel minus the base channel, and blends the alpha scale with the target's
 * alpha. getColorFilter wraps the hair-front matrix in a ColorMatrixColorFilter for drawing.
 */
package com.cyvomex.avatarmaker.new2018.free.ultils;

import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

public class MyFilter {
    public static ColorFilter getColorFilter(int c) {
        return new ColorMatrixColorFilter(new ColorMatrix(getHairFColorByint(c)));
    }

    /**
     * Offsets sit at indices 4, 9 and 14 of the row-major 4x5 matrix. A pixel equal to the base
     * (63, 61, 74) comes out as exactly the target color, and every other pixel shifts by the same
     * difference. For target red 200 the offset is 137, so red 100 becomes 237, and results clamp
     * at 255.
     */
    public static float[] getHairFColorByint(int color) {
        float[] _ColorMatrix = new float[]
                {
                        1f, 0f, 0f, 0f, 63f,
                        0f, 1f, 0f, 0f, 61f,
                        0f, 0f, 1f, 0f, 74f,
                        0f, 0f, 0f, 1f, 0f,

                };
        _ColorMatrix[4] = Color.red(color) - _ColorMatrix[4];
        _ColorMatrix[9] = Color.green(color) - _ColorMatrix[9];
        _ColorMatrix[14] = Color.blue(color) - _ColorMatrix[14];

        // Index 18 sets the alpha scale to 0.5 plus half the target alpha fraction, so target
        // alpha 255 keeps alpha unchanged and alpha 0 still leaves half opacity.
        _ColorMatrix[18] = _ColorMatrix[18] / 2 + (getAlphaScale(Color.alpha(color)) / 2);
        return _ColorMatrix;
    }

    /**
     * Same base and arithmetic as the hair-front builder, so both return equal matrices for the
     * same color.
     */
    public static float[] getHairBColorByint(int color) {
        float[] _ColorMatrix = new float[]
                {
                        1f, 0f, 0f, 0f, 63f,
                        0f, 1f, 0f, 0f, 61f,
                        0f, 0f, 1f, 0f, 74f,
                        0f, 0f, 0f, 1f, 0f,

                };
        _ColorMatrix[4] = Color.red(color) - _ColorMatrix[4];
        _ColorMatrix[9] = Color.green(color) - _ColorMatrix[9];
        _ColorMatrix[14] = Color.blue(color) - _ColorMatrix[14];

        _ColorMatrix[18] = _ColorMatrix[18] / 2 + (getAlphaScale(Color.alpha(color)) / 2);
        return _ColorMatrix;
    }

    protected float[] getHairMColorByint(int color) {
        float[] _ColorMatrix = new float[]
                {
                        1f, 0f, 0f, 0f, 63f,
                        0f, 1f, 0f, 0f, 61f,
                        0f, 0f, 1f, 0f, 74f,
                        0f, 0f, 0f, 1f, 0f,

                };
        _ColorMatrix[4] = Color.red(color) - _ColorMatrix[4];
        _ColorMatrix[9] = Color.green(color) - _ColorMatrix[9];
        _ColorMatrix[14] = Color.blue(color) - _ColorMatrix[14];

        _ColorMatrix[18] = _ColorMatrix[18] / 2 + (getAlphaScale(Color.alpha(color)) / 2);
        return _ColorMatrix;
    }

    /**
     * Same arithmetic with base (255, 240, 224): target red 255 gives a red offset of 0, and
     * darker targets give negative offsets that darken every pixel.
     */
    protected float[] getBodyAndFaceColorByint(int color) {
        float[] _ColorMatrix = new float[]
                {
                        1f, 0f, 0f, 0f, 255f,
                        0f, 1f, 0f, 0f, 240f,
                        0f, 0f, 1f, 0f, 224f,
                        0f, 0f, 0f, 1f, 0f,

                };
        _ColorMatrix[4] = Color.red(color) - _ColorMatrix[4];
        _ColorMatrix[9] = Color.green(color) - _ColorMatrix[9];
        _ColorMatrix[14] = Color.blue(color) - _ColorMatrix[14];

        _ColorMatrix[18] = _ColorMatrix[18] / 2 + (getAlphaScale(Color.alpha(color)) / 2);

        return _ColorMatrix;
    }

    /**
     * Same arithmetic with base (58, 60, 50).
     */
    protected float[] getEyeFColorByint(int color) {
        float[] _ColorMatrix = new float[]
                {
                        1f, 0f, 0f, 0f, 58f,
                        0f, 1f, 0f, 0f, 60f,
                        0f, 0f, 1f, 0f, 50f,
                        0f, 0f, 0f, 1f, 0f,

                };
        _ColorMatrix[4] = Color.red(color) - _ColorMatrix[4];
        _ColorMatrix[9] = Color.green(color) - _ColorMatrix[9];
        _ColorMatrix[14] = Color.blue(color) - _ColorMatrix[14];

        _ColorMatrix[18] = _ColorMatrix[18] / 2 + (getAlphaScale(Color.alpha(color)) / 2);
        return _ColorMatrix;

    }

    private static float getAlphaScale(float colorAlpha) {
        return colorAlpha / 255f;
    }
}
