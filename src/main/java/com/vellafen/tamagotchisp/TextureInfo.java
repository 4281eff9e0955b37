package com.vellafen.tamagotchisp;

/**
 * One texture in GL: its GL name and the size of the bitmap it was made from.
 */
class TextureInfo {
	/**
	 * TextureManager answers 0 in place of this when a handle has no texture.
	 */
	final int textureId;
	final int width;
	final int height;

	TextureInfo(int textureId, int width, int height) {
		this.textureId = textureId;
		this.width = width;
		this.height = height;
	}
}
