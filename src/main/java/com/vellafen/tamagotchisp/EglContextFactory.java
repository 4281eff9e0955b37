/*
 * Supplies GLSurfaceView with a rendering context built from one attribute pair, logs any pending
 * EGL errors before and after creating it, and destroys the context when the view asks.
 */
package com.vellafen.tamagotchisp;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

class EglContextFactory implements GLSurfaceView.EGLContextFactory {
	private static int contextClientVersion = 0x3098;
  
    @Override public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
    	
    	//OpenGL ES 1.x
    	LogUtil.warning(GameBridge2.TAG, String.format("creating OpenGL ES %d.x context", 1));
    	
    	GameBridge2.checkEglError("Before eglCreateContext", egl);
    	
    	// EGL reads this list as key/value pairs until EGL_NONE, so the key held in
    	// contextClientVersion gets the value 1.
    	int[] attributes = new int[] {
    			contextClientVersion, 1,
    			EGL10.EGL_NONE
    	};
    	
    	EGLContext context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attributes);

    	GameBridge2.checkEglError("After eglCreateContext", egl);
    	return context;
    }

	@Override public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
		egl.eglDestroyContext(display, context);
	}
}
