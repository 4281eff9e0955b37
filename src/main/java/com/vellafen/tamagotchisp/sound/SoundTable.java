/*
 * Lists every sound by index with its type, loop flag, resource id and file name; the index is the
 * sound number that SoundManager's methods take. Types 1 to 3 are streamed through MediaPlayer and
 * the rest are loaded into the SoundPool.
 */
package com.vellafen.tamagotchisp.sound;

public class SoundTable {
	/**
	 * Compared by SoundManager.isStreamed: BGM, jingle and theme stream, the others are pooled.
	 */
	public static final int TYPE_BGM			= 1;
	public static final int TYPE_JINGLE			= 2;
	public static final int TYPE_THEME			= 3;
	public static final int TYPE_STREAM			= 4;
	public static final int TYPE_SE				= 5;
	public static final int TYPE_VOICE			= 6;

	/**
	 * Limits how many entries preload scans and how many streams the SoundPool plays at once.
	 */
	public static final int MAX_SOUNDS			= 16;
	/**
	 * Splits the table for volume control: setBgmVolume covers indices below it and setSeVolume
	 * the rest.
	 */
	public static final int STREAM_COUNT		= 4;

	/**
	 * Order sets the sound numbers, and a null entry would end the volume loops early. Streamed
	 * entries are looked up under sound_bgm/ and pooled ones under sound_se/, so the jingle at 15
	 * is read from sound_bgm/.
	 */
	public static final SoundInfo SOUNDS[] = {
/* BGM */
/* 00 */	new SoundInfo( TYPE_BGM,	1, 0,	"title" ),
/* 01 */	new SoundInfo( TYPE_BGM,	1, 1,	"gameplay" ),
/* 02 */	new SoundInfo( TYPE_BGM,	1, 2,	"imadokiminigame" ),
/* 03 */	new SoundInfo( TYPE_BGM,	1, 3,	"imadokiminigame" ),

/* SE */
/* 04 */	new SoundInfo( TYPE_SE,		0, 4,	"gameend" ),
/* 05 */	new SoundInfo( TYPE_SE,		0, 5,	"gameopen" ),
/* 06 */	new SoundInfo( TYPE_SE,		1, 6,	"gameplay_se" ),
/* 07 */	new SoundInfo( TYPE_SE,		0, 7,	"henshin" ),
/* 08 */	new SoundInfo( TYPE_SE,		0, 8,	"okori" ),
/* 09 */	new SoundInfo( TYPE_SE,		0, 9,	"reset" ),
/* 10 */	new SoundInfo( TYPE_SE,		0, 10,	"shibou" ),
/* 11 */	new SoundInfo( TYPE_SE,		0, 11,	"sousa" ),
/* 12 */	new SoundInfo( TYPE_SE,		0, 12,	"tanjou" ),
/* 13 */	new SoundInfo( TYPE_SE,		0, 13,	"wagamama_shitsuke" ),
/* 14 */	new SoundInfo( TYPE_SE,		0, 14,	"yobidashi" ),

/* JINGLE */
/* 15 */	new SoundInfo( TYPE_JINGLE,	0, 15,	"yorokobi.wav" ),
	};
}
