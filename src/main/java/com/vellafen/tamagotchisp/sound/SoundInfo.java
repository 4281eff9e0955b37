/*
 * Holds one sound's type, loop flag, resource id and file name; SoundTable builds one per index
 * and the sound classes read its fields.
 */
package com.vellafen.tamagotchisp.sound;

/*
 * データ形式など、サウンドに関する情報を持つ構造体
 */
public class SoundInfo {
	/*
	 * サウンドの形式を指定
	 */
	public int type;
	/*
	 * 0... ループ無効
	 * 1... ループ有効
	 * 他は適宜
	 */
	public int loop;
	public int resourceId;
	public String fileName;


	public SoundInfo(int type, int loop, int resourceId, String fileName) {
		this.type = type;
		this.loop = loop;
		this.resourceId = resourceId;
		this.fileName = fileName;
	}
}
