/*
 * Drives each frame and each surface change of the game view. onSurfaceChanged runs native init
 * the first time (and again after GameBridge2.release), sets the viewport, reloads textures on
 * later surfaces, then computes the capture rectangle and buffers in GameBridge2's static fields
 * from the native base screen size. When SampleGameActivity reports the game is not running,
 * onDrawFrame reloads dirty textures, resets the projection, and steps the native game unless the
 * keyguard hold is set; it also captures the frame when asked, saving it as a PNG through
 * SampleGameActivity. State passes through static fields of this class and GameBridge2.
 */
package com.vellafen.tamagotchisp;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

//====================================================================
//ゲームのレンダリングを行うObject
class TextureKind implements GLSurfaceView.Renderer {
	/**
	 * Shared static: true until the first onSurfaceChanged, and set again by GameBridge2.release to
	 * force native init on the next surface.
	 */
	public static boolean needsInit = true;

	public TextureKind() {
		LogUtil.debug(GameBridge2.TAG, String.format("SampleGameGLView.Renderer constructor"));
	}
	
	/**
	 * Set on every surface change, so the first frame afterwards reloads textures even when
	 * onSurfaceChanged has already reloaded them.
	 */
	public static boolean texturesDirty = false;

	/**
	 * Refreshed in each renderer callback with the GL instance it was handed.
	 */
	public static GL10 currentGl = null;
	public static GLSurfaceView glView = null;
	
	public void setGlView(GLSurfaceView glView) {
		// glView is static, so this replaces the value for every instance.
		this.glView = glView;
	}
	
	/**
	 * Reads the capture rectangle from the framebuffer, converts it with createBitmap, encodes it
	 * as PNG, and hands the bytes to saveCaptureImage with 1. Returns true only when a capture
	 * ran.
	 */
	public boolean captureFrame(GL10 gl) {
		boolean captured = false;
		if (GameBridge2.pixelBuffer != null && GameBridge2.captureRequested == true) {
			LogUtil.debug("SampleGameGLView", "Do Capture.");
			
			gl.glFlush();
			
			// One int per pixel holds its four RGBA bytes; a 480x640 rectangle needs 307200 ints.
			int[] pixelsRGBA = new int[GameBridge2.renderWidth * GameBridge2.renderHeight];
			
			IntBuffer buffer = IntBuffer.wrap(pixelsRGBA);
		    buffer.position(0);
			
			gl.glReadPixels(GameBridge2.renderX, GameBridge2.renderY, GameBridge2.renderWidth, GameBridge2.renderHeight, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, buffer);
			
			GameBridge2.captureBitmap = GameBridge2.createBitmap(pixelsRGBA, GameBridge2.renderWidth, GameBridge2.renderHeight, Bitmap.Config.ARGB_8888);
			
			GameBridge2.captureRequested = false;
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value 100 does not change the output.
			GameBridge2.captureBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
			
			SampleGameActivity.saveCaptureImage(1, stream.toByteArray());
			captured = true;
		}
		return captured;
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		TextureKind.currentGl = gl;
		if (SampleGameActivity.isGameRunning()) {
			
		} else {
			if (texturesDirty)
			{
				// Runs before setupProjection and the native step, so the frame is drawn with the
				// reloaded textures.
				GameBridge2.textureManager.reloadTextures();
				texturesDirty = false;
			}
			
			GameBridge2.setupProjection(gl);
			
			// keyguardHold true means the keyguard was locked; the native step is skipped and the
			// lock state re-polled every frame until it clears.
			if (SampleGameActivity.keyguardHold == false) {
				
				// The resume countdown ticks only once native init has run.
				if (!needsInit)
				{
					SampleGameActivity.tickResumeCountdown();
				}
				
				SampleGameNatives.step();
				if (GameBridge2.pixelBuffer != null && GameBridge2.captureRequested == true) {
					captureFrame(gl);
				}
			} else {
				// Re-polls the lock state; when it reports unlocked, the next frame resumes
				// stepping.
				SampleGameActivity.keyguardHold = SampleGameActivity.isKeyguardLocked();
			}
			
		}
	}
	
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		LogUtil.debug(GameBridge2.TAG, String.format("Renderer onSurfaceChanged"));
		TextureKind.currentGl = gl;
		
		//初めて呼ばれたときのみネイティブ側の初期化を実行する
		if(needsInit) {
			// Native init receives the surface size in pixels.
			SampleGameNatives.init(width, height);
			
			LogUtil.debug(
					"onSurfaceChanged",
					"base_sc_w = " + SampleGameNatives.GetBaseScreenWidth()
					);
			LogUtil.debug(
					"onSurfaceChanged",
					"base_sc_h = " + SampleGameNatives.GetBaseScreenHeight()
					);
		}
		
		GameBridge2.setViewport(gl, width, height);
		
		//２回目以降はテクスチャを再読み込みする
		if (!needsInit)
		{
			GameBridge2.textureManager.reloadTextures();			
		}
		texturesDirty = true;

		++GameBridge2.surfaceCount;
		
		// Cleared only after both checks, so the first surface runs init and skips the reload,
		// while later surfaces do the reverse.
		needsInit = false;
		
		//キャプチャ範囲の計算
		//ベース画像から今のscreen sizeへの変換率
		float refWidth = SampleGameNatives.GetBaseScreenWidth()*2;
		float refHeight = SampleGameNatives.GetBaseScreenHeight()*2;
		
		//ベース幅が640なら横幅基準、それ以外は縦幅基準
		float zoomRatio = (refWidth == GameBridge2.designWidth)
			? width/refWidth
			: height/refHeight;
		
		LogUtil.debug(
				"onSurfaceChanged",
				"Screen Ratio = "+zoomRatio
				);
		
		int realWidth = (int) (GameBridge2.designWidth * zoomRatio);
		int realHeight = (int) (GameBridge2.designHeight * zoomRatio);
		int realBottomMargin = (int) (GameBridge2.designBottomMargin * zoomRatio);
		int realTopMargin = (int) (GameBridge2.designTopMargin * zoomRatio);

		LogUtil.debug(
				"onSurfaceChanged",
				"real size, top,bottom = "
				+realWidth+","
				+realHeight+","
				+realBottomMargin+","
				+realTopMargin
				);
		//ベース横幅以下
		if(refWidth <= GameBridge2.designWidth)
		{
			// A doubled base width up to 640 captures the full surface width, so 1080 wide gives
			// renderX 0. Wider bases capture a centered strip of realWidth.
			GameBridge2.renderX = 0;
			GameBridge2.renderWidth = width;
		}
		//ベース横幅より大きい
		else
		{
			GameBridge2.renderX = (width-realWidth)/2;
			GameBridge2.renderWidth = realWidth;
		}
		GameBridge2.renderY = realTopMargin;
		GameBridge2.renderHeight = height-realTopMargin;
		//下側の余りも削る
		GameBridge2.renderHeight -= realBottomMargin;
		//余った分は縦中央に寄せる
		if(GameBridge2.renderHeight > realHeight)
		{
			// Continuing the example: 1920 - 168 - 219 = 1533 exceeds 1231, so renderY = 168 +
			// 302/2 = 319 and renderHeight = 1231.
			GameBridge2.renderY += (GameBridge2.renderHeight - realHeight)/2;
			GameBridge2.renderHeight = realHeight;
		}
		
		LogUtil.debug(
				"onSurfaceChanged",
				"real rect = "
				+GameBridge2.renderX+","
				+GameBridge2.renderY+","
				+GameBridge2.renderWidth+","
				+GameBridge2.renderHeight
				);
		
		// Buffers are resized to the new rectangle at 4 bytes per pixel. Resetting the flag drops
		// any capture request made before the surface changed.
		GameBridge2.pixelBytes = new byte[GameBridge2.renderWidth * 4 * GameBridge2.renderHeight];
		GameBridge2.pixelBuffer = ByteBuffer.wrap(GameBridge2.pixelBytes);
		GameBridge2.captureBitmap = Bitmap.createBitmap(GameBridge2.renderWidth, GameBridge2.renderHeight, Bitmap.Config.ARGB_8888);
		GameBridge2.captureOffset = 0;
		GameBridge2.captureRequested = false;
		
		// Starts the hold from the current lock state, so onDrawFrame skips stepping until the
		// device is unlocked.
		if (SampleGameActivity.isKeyguardLocked())
			SampleGameActivity.keyguardHold = true;
		else
			SampleGameActivity.keyguardHold = false;
	}

	
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		LogUtil.debug(GameBridge2.TAG, String.format("Renderer onSurfaceCreated"));
		// Only records the GL instance; init, texture reloads and capture setup wait for
		// onSurfaceChanged.
		TextureKind.currentGl = gl;
	}
}
