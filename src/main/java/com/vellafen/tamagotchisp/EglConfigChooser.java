/*
 * Chooses the EGL config for a GL surface in two passes. First, eglChooseConfig lists every config
 * that meets the six sizes as minimums. Then the loop reads each listed config's real sizes and
 * returns the first whose colour channels match exactly and whose depth and stencil are at least
 * the asked sizes. If no listed config passes, it throws IllegalArgumentException.
 */
package com.vellafen.tamagotchisp;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Picks the EGL config whose colour channels have exactly the given sizes and whose depth and
 * stencil buffers are at least the given sizes.
 */
class EglConfigChooser implements GLSurfaceView.EGLConfigChooser {
	/**
	 * Bit sizes fixed at construction: the four colour sizes must match exactly, while depth and
	 * stencil are lower bounds.
	 */
	private final int red, green, blue, alpha, depth, stencil;

	EglConfigChooser(int red, int green, int blue, int alpha, int depth, int stencil) {
		this.red = red;
		this.green = green;
		this.blue = blue;
		this.alpha = alpha;
		this.depth = depth;
		this.stencil = stencil;
	}

	@Override public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
		// eglChooseConfig answers every config with at least these sizes, larger ones included.
		int[] attributes = {
				EGL10.EGL_RED_SIZE, red, EGL10.EGL_GREEN_SIZE, green, EGL10.EGL_BLUE_SIZE, blue,
				EGL10.EGL_ALPHA_SIZE, alpha, EGL10.EGL_DEPTH_SIZE, depth, EGL10.EGL_STENCIL_SIZE, stencil,
				EGL10.EGL_NONE
		};
		// The first eglChooseConfig call passes a null array and size 0, so it only writes the
		// number of matches into count[0]. The second call fills an array of exactly that size.
		// With zero matches the array is empty and control goes straight to the throw.
		int[] count = new int[1];
		egl.eglChooseConfig(display, attributes, null, 0, count);
		EGLConfig[] configs = new EGLConfig[count[0]];
		egl.eglChooseConfig(display, attributes, configs, configs.length, count);
		for (EGLConfig config : configs) {
			// The exact colour test drops the larger formats eglChooseConfig let through. For
			// example, asking 5, 6, 5, 0 rejects an 8, 8, 8, 8 config even though it was listed.
			if (value(egl, display, config, EGL10.EGL_RED_SIZE) == red
					&& value(egl, display, config, EGL10.EGL_GREEN_SIZE) == green
					&& value(egl, display, config, EGL10.EGL_BLUE_SIZE) == blue
					&& value(egl, display, config, EGL10.EGL_ALPHA_SIZE) == alpha
					&& value(egl, display, config, EGL10.EGL_DEPTH_SIZE) >= depth
					&& value(egl, display, config, EGL10.EGL_STENCIL_SIZE) >= stencil) {
				return config;
			}
		}
		throw new IllegalArgumentException("No EGL config with the asked sizes");
	}

	/**
	 * A failed attribute query yields 0. That fails the exact colour test for any nonzero asked
	 * size, and passes a depth or stencil test only when 0 or less was asked.
	 */
	private static int value(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute) {
		int[] result = new int[1];
		return egl.eglGetConfigAttrib(display, config, attribute, result) ? result[0] : 0;
	}
}
