/*
 * Animation interpolator that overshoots and swings around 1 with shrinking swings, giving a
 * bounce.
 */
package com.cyvomex.avatarmaker.new2018.free.ultils;

import android.view.animation.Interpolator;

public class MyBounceInterpolator implements Interpolator {
    double mAmplitude = 1;
    double mFrequency = 10;

    public MyBounceInterpolator(double amplitude, double frequency) {
        this.mAmplitude = amplitude;
        this.mFrequency = frequency;
    }

    /**
     * At time 0 this returns 0; with amplitude 1 and frequency 10, time 1 gives about 1 + 0.368 *
     * 0.839, roughly 1.31.
     */
    @Override
    public float getInterpolation(float time) {
        // Damped cosine: 1 - e^(-t / amplitude) * cos(frequency * t)
        return (float) (-1 * Math.pow(Math.E, -time / mAmplitude) *
                Math.cos(mFrequency * time) + 1);
    }
}
