package com.vellafen.tamagotchisp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.opengl.GLUtils;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * Keeps the game's textures under int handles, the index of each here. A handle stays valid when
 * the surface is recreated: reloadTextures loads every texture again from its asset or its text.
 * GL work runs on TextureKind.currentGl, so these are called on the GL thread.
 */
class TextureManager {
	/** The handle given for a texture that could not be loaded. */
	static final int INVALID_HANDLE = -1;

	private Context context;
	/**
	 * A handle is its index here. Entries are never removed, only set to null, so handles are
	 * never reused and later ones keep their index.
	 */
	private final ArrayList<Entry> entries = new ArrayList<Entry>();

	private static class Entry {
		final String source;
		final boolean text;
		TextureInfo info;

		Entry(String source, boolean text, TextureInfo info) {
			this.source = source;
			this.text = text;
			this.info = info;
		}
	}

	void setContext(Context context) {
		this.context = context;
	}

	synchronized int loadTexture(String fileName) {
		return add(fileName, false);
	}

	synchronized int loadTextTexture(String text) {
		return add(text, true);
	}

	private int add(String source, boolean text) {
		TextureInfo info = load(source, text);
		// A failed load adds no entry and so takes no index.
		if (info == null) {
			return INVALID_HANDLE;
		}
		entries.add(new Entry(source, text, info));
		return entries.size() - 1;
	}

	private TextureInfo load(String source, boolean text) {
		// This is read on each call, so the GL of the current surface is the one used.
		GL10 gl = TextureKind.currentGl;
		return text ? GameBridge2.createTextTexture(gl, context, source)
				: GameBridge2.loadTexture(gl, context, source);
	}

	private Entry get(int handle) {
		// An out-of-range or deleted handle gives null; callers then answer false or 0.
		return (handle >= 0 && handle < entries.size()) ? entries.get(handle) : null;
	}

	synchronized boolean deleteTexture(int handle) {
		Entry entry = get(handle);
		if (entry == null) {
			return false;
		}
		GameBridge2.deleteTexture(TextureKind.currentGl, context, entry.info.textureId);
		// The entry is set to null rather than removed, so the indexes of later handles stay as
		// they are.
		entries.set(handle, null);
		return true;
	}

	/**
	 * Draws text into the texture's bitmap at x, y, turned by rotate degrees around that point, and
	 * uploads it in place of the texture's image.
	 */
	synchronized boolean drawText(int handle, String text, int x, int y, int rotate, int size) {
		Entry entry = get(handle);
		if (entry == null) {
			return false;
		}
		// A new transparent bitmap, the size of the loaded one: the text replaces the whole image
		// instead of drawing over it.
		Bitmap bitmap = Bitmap.createBitmap(entry.info.width, entry.info.height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// The rotation is set before drawing, so everything drawn after it turns around (x, y).
		canvas.rotate(rotate, x, y);
		Paint paint = new Paint();
		paint.setTextSize(size);
		paint.setColor(Color.WHITE);
		GameBridge2.drawTextLine(text, x, y, paint, canvas);
		GL10 gl = TextureKind.currentGl;
		gl.glBindTexture(GL10.GL_TEXTURE_2D, entry.info.textureId);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		// The texture is unbound so that later GL calls cannot change it.
		gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
		// texImage2D has already uploaded the pixels, so the bitmap can be freed.
		bitmap.recycle();
		return true;
	}

	/** Loads every texture again under its handle, as after the GL context was lost. */
	synchronized void reloadTextures() {
		for (Entry entry : entries) {
			if (entry != null) {
				TextureInfo info = load(entry.source, entry.text);
				// If the reload fails, the entry keeps its previous name and size.
				if (info != null) {
					entry.info = info;
				}
			}
		}
	}

	synchronized int getTextureId(int handle) {
		Entry entry = get(handle);
		return entry == null ? 0 : entry.info.textureId;
	}

	synchronized int getTextureWidth(int handle) {
		Entry entry = get(handle);
		return entry == null ? 0 : entry.info.width;
	}

	synchronized int getTextureHeight(int handle) {
		Entry entry = get(handle);
		return entry == null ? 0 : entry.info.height;
	}
}
