/*
 * Hosts an OpenGL ES 1.x surface view, plus static GL helpers that take the current GL10: asset
 * texture upload, text drawn into power-of-two textures, text measuring, projection and viewport
 * setup, and conversion of captured pixels to a Bitmap. setupView wires in the context factory,
 * the config chooser and a TextureKind renderer, then hands the view's context to the shared
 * TextureManager. Touch events are sorted by action and forwarded to SampleGameNatives as
 * per-pointer touch or release calls. The capture rectangle, capture flag and buffers are static,
 * written by TextureKind and read when a frame is captured, so every instance shares them.
 */
package com.vellafen.tamagotchisp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.view.MotionEvent;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.opengles.GL10;

class GameBridge2 extends GLSurfaceView {
	private static final boolean DEBUG = true;
	static String TAG = "RenderView";
	/**
	 * Set through setCaptureRequested; TextureKind reads a frame only while this is true and
	 * pixelBuffer is non-null, then clears it so one request yields one image.
	 */
	public static boolean captureRequested = false;
	/**
	 * TextureKind reallocates pixelBytes and pixelBuffer on each surface change at
	 * renderWidth*4*renderHeight bytes; the capture path checks only whether pixelBuffer is
	 * non-null.
	 */
	public static byte[] pixelBytes = null;
	public static ByteBuffer pixelBuffer = null;
	/**
	 * Replaced on every capture and on every surface change.
	 */
	public static Bitmap captureBitmap = null;
	public static int captureOffset = 0;
	public static Context mContext = null;
	int surfaceWidth, surfaceHeight;
	//プレイ画面で使えるのは中央部分の640x730のみ
	public static final float designWidth = 640;				//ベース画像の幅
	public static final float designHeight = 730;			//ベース画像の高さ
	/**
	 * Top margin, play area and bottom margin add up to 100 + 730 + 130 = 960 design units of
	 * height; TextureKind scales all three by the same zoom ratio to carve out the capture
	 * rectangle.
	 */
	public static final float designBottomMargin = 130;	//全体から見た下側の余り
	public static final float designTopMargin = 100;		//全体から見た上側の余り
	
	private static final int glesVersion = 1;

	boolean useMultiTouch = true;

	//キャプチャ時に読み出す範囲のサイズ、位置
	public static int renderWidth = 480;
	/**
	 * These 480x640-at-origin defaults hold only until the first onSurfaceChanged overwrites them.
	 */
	public static int renderHeight = 640;
	public static int renderX = 0;
	public static int renderY = 0;
	
	static final int defaultTextSize = 16;
	
	/**
	 * Incremented by TextureKind on every onSurfaceChanged and returned by getReloadCounter, so a
	 * change in the value marks a new surface.
	 */
	public static int surfaceCount = 0;
	
	/**
	 * Static, so every view and the TextureKind renderer reload and look up textures in one table.
	 */
	static TextureManager textureManager = new TextureManager();

	public GameBridge2(Context context) {
		super(context);
		LogUtil.debug(TAG, String.format("SampleGameGLView constructor"));

		boolean translucent = false;
		int depth = 0;
		int stencil = 0;
		
		// Passing false, 0 and 0 gives an opaque 5-6-5 color config with no depth or stencil
		// buffer.
		setupView(translucent, depth, stencil);
	}

	//コンストラクタ
	public GameBridge2( Context context, boolean translucent, int depth, int stencil ) {
		super(context);
		setupView(translucent, depth, stencil);
	}

	//テクスチャのロード
	static TextureInfo loadTexture(GL10 gl, Context context, String textureFilename) {
		
		//拡張子を変更（無いのもあるけど）
		int ix = textureFilename.length();
		// The last four characters are dropped whatever they are, so "chara.bmp" yields
		// "chara.tgd" and "chara.png"; a name shorter than four characters makes substring throw
		// before any GL call.
		String textureFilenameTgd = textureFilename.substring(0, ix-4) + ".tgd";
		String textureFilenamePng = textureFilename.substring(0, ix-4) + ".png";
		
		TextureInfo textureInfo = null;

		// The texture name is generated and bound before decoding, so a failure later in the try
		// block deletes it in the catch and the method returns null.
		int[] texNames = new int[1];
		gl.glGenTextures(1, texNames, 0);//テクスチャの空きを生成し、そのIDを戻り値の配列texNamesに確保
		int textureId = texNames[0];//texNamesから0番目のIDを得る（OpenGLは数字で管理するらしい）
		
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);//texNamesのIdに対してこれ以降何かするよーって宣言？
		//フィルタ係数の設定のようです。
		//テクスチャ画像よりポリゴンの画像が大きい場合はGL_LINEAR, 逆の場合はGL_NEAREST にすればいいとか。
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		//テクスチャの繰り返し動作の設定のようです。テクスチャの境界より外側は端の色で埋められます。
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
		//テクスチャの色をそのまま使う
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
		
		//TGD、なければPNGから読み込み
		//(データ読み込みのはずだけど、どうやら出来上がっているのを読み込んで
		//OpenGLの中に移動するみたいな意味っぽい)
		try {
			// The .tgd asset is tried first, and only a FileNotFoundException falls back to .png;
			// any other exception goes to the outer catch.
			BufferedInputStream dataStream = null;
			try {
				dataStream = new BufferedInputStream(context.getAssets().open(textureFilenameTgd), 8*1024);
			} catch (FileNotFoundException e) {
				try {
					dataStream = new BufferedInputStream(context.getAssets().open(textureFilenamePng), 8*1024);
				} catch (FileNotFoundException e1) {
					LogUtil.error(TAG, "ERROR!! loadTexture: " + e1.toString());
					dataStream = null;
				}
			}

			// Both files are decoded by BitmapFactory. If decodeStream returns null, getWidth
			// throws, the texture is deleted and null is returned.
			Bitmap bitmap = BitmapFactory.decodeStream(dataStream);
			
			dataStream.close();
			
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			
			// Uploads level 0 into the texture bound above. Width and height were read beforehand
			// because the bitmap cannot be queried after recycle.
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
			
			bitmap.recycle();
			
			dataStream.close();
			textureInfo = new TextureInfo(textureId, w, h);
		} catch( Exception e ) {
			LogUtil.error(TAG, "ERROR!! loadTexture: " + e.toString());
			deleteTexture(gl, context, textureId);
		}
		return textureInfo;
	}

	//テクスチャへ文字列の描画
	static void drawTextLine(String text, int x, int y, Paint paint, Canvas canvas) {
		float textSize = paint.getTextSize();
		int canvasWidth = canvas.getWidth();
		// The first baseline is y + textSize - descent; for example textSize 16 with descent 4
		// puts it at y + 12, so the first line's descenders end near y + 16.
		float drawY = y + textSize - paint.getFontMetrics().descent;
		int textIndex = 0;
		
		while(true) {
			// breakText returns how many leading characters fit within the canvas width. It
			// returns 0 once the text is used up, which ends the loop; each drawn line moves the
			// baseline down by textSize.
			int count = paint.breakText(text.substring(textIndex), true, canvasWidth, null);
			
			if(count == 0) break;
		
			canvas.drawText(text.substring(textIndex, textIndex + count), x, drawY, paint);
			
			drawY += textSize;
			textIndex += count;
		}
	}

	static void checkEglError(String prompt, EGL10 egl) {
		int error;
		// eglGetError returns and clears one queued error per call, so the loop logs each in hex
		// until EGL_SUCCESS and never throws.
		while ((error = egl.eglGetError()) != EGL10.EGL_SUCCESS) {
			LogUtil.error(TAG, String.format("%s: EGL error: 0x%x", prompt, error));
		}
	}


	//initialize
	static void setupProjection(GL10 gl) {
		gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// Maps x 0..320 and y 0..480 with y growing downward from the top-left, whatever the
		// surface's pixel size; setViewport stretches this range over the whole surface.
		gl.glOrthof(0.0f, 320.0f, 480.0f, 0.0f, -1.0f, 1.0f);
		
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		
		gl.glEnable(GL10.GL_BLEND);
		// With GL_ONE as the source factor, incoming colors must already be multiplied by their
		// alpha.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
	}

	//surfaceChangedのサイズを当てはめ
	static void setViewport(GL10 gl, int surfaceWidth, int surfaceHeight) {
		gl.glViewport(0, 0, surfaceWidth, surfaceHeight);
	}


	//テクスチャの解放
	static void deleteTexture(GL10 gl, Context context, int textureId) {
		int[] texNames = new int[1];
		texNames[0] = textureId;
		gl.glDeleteTextures(1, texNames, 0);
	}
	
	public void setActivity(Context context) {
		// mContext is static, so the latest call wins across all instances.
		mContext = context;

	}

	//ビューのセットアップ
	private void setupView( boolean translucent, int depth, int stencil ) {

		if (translucent) {
			this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		}
		
		// GLSurfaceView throws if the context factory or config chooser is set after setRenderer,
		// so both come first.
		setEGLContextFactory(new EglContextFactory());

		// Translucent views get 8-8-8-8 with alpha; others get 5-6-5 with no alpha channel.
		setEGLConfigChooser(translucent ? new EglConfigChooser(8, 8, 8, 8, depth, stencil)
		: new EglConfigChooser(5, 6, 5, 0, depth, stencil));
		setRenderer(new TextureKind());
		
		//テクスチャ用Managerへコンテキスト（アプリ）を登録
		textureManager.setContext(getContext());
	}

	public boolean removeTexture(int textureKey) {
		return textureManager.deleteTexture(textureKey);
	}

	public boolean drawTextTexture(int textureKey, String text, int xP, int yP, int rotate, int size) {
		return textureManager.drawText(textureKey, text, xP, yP, rotate, size);
	}

	public int loadTexture(String arg) {
		// A leading "@" marks literal text: "@Hello" becomes a text texture showing "Hello", while
		// any other string is an asset file name. Either way the caller gets back a TextureManager
		// key.
		if(arg.startsWith("@")) {
			arg = arg.substring(1);
			
			return textureManager.loadTextTexture(arg);
			
		} else {
			return textureManager.loadTexture(arg);//argにはファイル名
		}
	}

	public void release(){

		// Stops the native side only if init has already run. Setting needsInit makes the next
		// onSurfaceChanged call SampleGameNatives.init again and skip the texture reload.
		if(!TextureKind.needsInit)
		{
			SampleGameNatives.stop();
		}
		TextureKind.needsInit = true;

	}

	public int loadTextTexture(String arg) {
		// Takes the text as is, with no "@" prefix check.
		return textureManager.loadTextTexture(arg);
	}
	
	public int getReloadCounter() {
		return surfaceCount;
	}
	
	public int getTextureId(int textureId) {
		return textureManager.getTextureId(textureId);
	}
	
	public int getTextureWidth(int textureId) {
		return textureManager.getTextureWidth(textureId);
	}
	
	public int getTextureHeight(int textureId) {
		return textureManager.getTextureHeight(textureId);
	}

	public void setCaptureRequested(boolean requested) {
		captureRequested = requested;
	}

	//glReadPixelsで読んだ画素のRとBを入れ替え、上下反転したビットマップを作る
	
	public static Bitmap createBitmap(int colors[], int width, int height, Bitmap.Config config) {
		
		// Rows give output red from source blue and output blue from source red, leaving green and
		// alpha alone; for example 0xFF112233 becomes 0xFF332211.
		ColorMatrix matrix = new ColorMatrix(new float[]{
				0,0,1,0,0,
				0,1,0,0,0,
				1,0,0,0,0,
				0,0,0,1,0});
		
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		
		Bitmap bitmap = Bitmap.createBitmap(width, height, config);
		Canvas canvas = new Canvas(bitmap);
		
		Matrix flipMatrix = new Matrix();
		// Scaling y by -1 then translating by height sends row y to height - y; with height 640,
		// source row 0 lands at the bitmap's bottom edge.
		flipMatrix.postScale(1, -1);//上下反転
		flipMatrix.postTranslate(0, height);
		canvas.concat(flipMatrix);
		
		// hasAlpha is false, so each pixel's alpha is ignored and the result is drawn opaque.
		canvas.drawBitmap(colors, 0, width, 0, 0, width, height, false, paint);
		
		return bitmap;
	}

	public int measureString(String message) {
		Paint textPaint = new Paint();
		textPaint.setTextSize(defaultTextSize);
		
		int size[] = measureTextSize(message, textPaint);
		
		// Width sits in the low 16 bits and height in the high 16: width 200 and height 32 give
		// 200 | (32 << 16) = 2097352. A width above 65535 would spill into the height bits.
		return (size[0] | (size[1] << 16)); 
	}

	static int[] measureTextSize(String text, Paint textPaint) {
		int textHeight = (int)textPaint.getTextSize();
		int textWidth = 0;
		int resultWidth = 0;
		int resultHeight = 0;

		int textIndex = 0;
		while(true) {
			// Lines wrap at 1024 pixels. Each line adds a full textSize to the height and the
			// width is that of the widest line, so empty text gives {0, 0}.
			int count = textPaint.breakText(text.substring(textIndex), true, 1024.0f, null);
			
			if(count == 0) break;
			
			textWidth = (int)textPaint.measureText(text.substring(textIndex, textIndex + count));
			
			if(resultWidth < textWidth)resultWidth = textWidth;
			resultHeight += textHeight;
			textIndex += count;
		}
		
		return new int[]{resultWidth, resultHeight};
	}

	static TextureInfo createTextTexture(GL10 gl, Context context, String text) {

		int[] texNames = new int[1];

		Paint textPaint = new Paint();
		textPaint.setTextSize(defaultTextSize);
		textPaint.setColor(Color.argb(0xff, 0xff, 0xff, 0xff));

		textPaint.setAntiAlias(false);
		
		int size[] = measureTextSize(text, textPaint);
		
		// The texture is square, with its side taken from the larger measurement.
		short textureSize = (short) (size[0] > size[1] ? size[0] : size[1]);
		int newTextureSize = 1;
		
		//２のべき乗に切り上げる
		if(textureSize > 0) {
			// Rounds up to a power of two, so 200x32 text makes a 256x256 bitmap. A zero size
			// leaves the bitmap at 1x1.
			while(newTextureSize < textureSize) {
				newTextureSize <<= 1;			}
		}
		
		// A new ARGB_8888 bitmap starts fully transparent, so only the white, non-antialiased
		// glyphs are opaque.
		Bitmap bitmap = Bitmap.createBitmap(newTextureSize, newTextureSize, Bitmap.Config.ARGB_8888);
		Canvas textCanvas = new Canvas(bitmap);
		
		drawTextLine(text, 0, 0, textPaint, textCanvas);
		
		gl.glGenTextures(1, texNames, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texNames[0]);
		
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		
		// Unbinding keeps later texture calls from changing this texture.
		gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
		
		// Records the padded power-of-two bitmap size, not the measured text size.
		TextureInfo i = new TextureInfo(
				texNames[0],
				bitmap.getWidth(), bitmap.getHeight());

		bitmap.recycle();
		
		return i;
	}

	//touch
	@Override public boolean onTouchEvent(MotionEvent event) {
		boolean handled = handleTouch(event);
		// Falls back to the superclass only for actions that handleTouch does not list; every
		// listed action is reported as handled.
		if (!handled) { handled = super.onTouchEvent(event); }
		return handled;
	}

	private boolean handleTouch(MotionEvent event) {
		boolean handled = false;
		// ACTION_MASK strips the pointer-index bits, so ACTION_POINTER_DOWN and ACTION_POINTER_UP
		// match for any finger.
		switch(event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			handled = onPointerDown(event);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			handled = onPointerUp(event);
			break;
		case MotionEvent.ACTION_MOVE:
			handled = onPointerMove(event);
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture is reported as a release of the indexed pointer.
			handled = onPointerUp(event);
			break;
		}
		return handled;
	}

	private boolean onPointerDown(MotionEvent event) {
		return useMultiTouch ? dispatchMultiTouch(event) : dispatchSingleTouch(event);
	}
	private boolean onPointerMove(MotionEvent event) {
		return useMultiTouch ? dispatchMultiTouch(event) : dispatchSingleTouch(event);
	}
	private boolean onPointerUp(MotionEvent event) {
		return useMultiTouch ? releaseMultiTouch(event) : releaseSingleTouch(event);
	}

	private boolean dispatchSingleTouch(MotionEvent event) {
		int count = event.getHistorySize();
		float x = event.getX();
		float y = event.getY();
		// The previous position is the oldest historical sample in this event's batch, or the
		// current position when there is no history.
		float prevX = count > 0 ? event.getHistoricalX(0) : x;
		float prevY = count > 0 ? event.getHistoricalY(0) : y;
		// Single-touch mode always reports pointer id 0.
		SampleGameNatives.GameInputSetTouches(0, x, y, prevX, prevY);
		return true;
	}
	private boolean dispatchMultiTouch(MotionEvent event) {
		// The index comes from the action's pointer bits. For ACTION_MOVE those bits are 0, so
		// only the pointer at index 0 is forwarded on moves.
		int index = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
		int count = event.getPointerCount();
		int history = event.getHistorySize();
		if (index >= 0 && index < count) {
			float x = event.getX(index);
			float y = event.getY(index);
			float prevX = history > 0 ? event.getHistoricalX(index, 0) : x;
			float prevY = history > 0 ? event.getHistoricalY(index, 0) : y;
			SampleGameNatives.GameInputSetTouches(event.getPointerId(index), x, y, prevX, prevY);
		}
		return true;
	}

	private boolean releaseSingleTouch(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		// Single-touch releases pass -1 as the pointer id.
		SampleGameNatives.GameInputReleaseTouches(-1, x, y);
		return true;
	}
	private boolean releaseMultiTouch(MotionEvent event) {
		int index = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
		int count = event.getPointerCount();
		// The bounds check skips the native call when the decoded index has no matching pointer.
		if (index >= 0 && index < count) {
			float x = event.getX(index);
			float y = event.getY(index);
			SampleGameNatives.GameInputReleaseTouches(event.getPointerId(index), x, y);
		}
		return true;
	}
}
