/*
 * Three speed levels, each with a fixed multiplier: half, normal, and one and a half times.
 */
package com.umeng.umzid.pro;

/**
 * [速度量级]
 *
 */
public enum SpeedLevel {

    LOW(0.5f),
    NORMAL(1.0f),
    HIGH(1.50f),
    ;

    private final float multiplier;
    SpeedLevel(float multiplier) {
        this.multiplier = multiplier;
    }

}
