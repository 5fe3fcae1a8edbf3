/*
 * Wraps each Camera.Parameters color-effect constant in a static method of the same name, so a
 * caller picks an effect by calling a method. Each method only sets the effect on the given
 * parameters, which takes hold once the caller passes them back to the camera with setParameters.
 * Nine effects are covered.
 */
package com.syvidor.light.app_lock_abstract.camera;

import android.hardware.Camera;

public class CameraTheme {

    /**
     * Clears any color effect set earlier on these parameters.
     */
    public static void EFFECT_NONE(Camera.Parameters parameters) {
        parameters.setColorEffect(Camera.Parameters.EFFECT_NONE);
    }

    public static void EFFECT_MONO(Camera.Parameters parameters) {
        parameters.setColorEffect(Camera.Parameters.EFFECT_MONO);
    }

    public static void EFFECT_NEGATIVE(Camera.Parameters parameters) {
        parameters.setColorEffect(Camera.Parameters.EFFECT_NEGATIVE);
    }

    public static void EFFECT_SEPIA(Camera.Parameters parameters) {
        parameters.setColorEffect(Camera.Parameters.EFFECT_SEPIA);
    }

    public static void EFFECT_SOLARIZE(Camera.Parameters parameters) {
        parameters.setColorEffect(Camera.Parameters.EFFECT_SOLARIZE);
    }

    public static void EFFECT_POSTERIZE(Camera.Parameters parameters) {
        parameters.setColorEffect(Camera.Parameters.EFFECT_POSTERIZE);
    }

    public static void EFFECT_WHITEBOARD(Camera.Parameters parameters) {
        parameters.setColorEffect(Camera.Parameters.EFFECT_WHITEBOARD);
    }

    public static void EFFECT_BLACKBOARD(Camera.Parameters parameters) {
        parameters.setColorEffect(Camera.Parameters.EFFECT_BLACKBOARD);
    }

    public static void EFFECT_AQUA(Camera.Parameters parameters) {
        parameters.setColorEffect(Camera.Parameters.EFFECT_AQUA);
    }

}
