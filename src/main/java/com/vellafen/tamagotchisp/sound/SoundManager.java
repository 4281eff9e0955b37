/*
 * Plays the sounds listed in SoundTable by index. BGM, jingle and theme entries go through a
 * per-sound MediaPlayer held by a SoundPlayer, and all other types go through one shared
 * SoundPool. The map of players, keyed by table index, is the shared state: streamed players are
 * created on first play and dropped by stop, release or unloadUnused, while pooled players exist
 * only after preload has loaded their sample. Per-index volumes are stored here and applied at
 * each play. setContext must run before preload or a first streamed play, since both read the
 * context, and every method is synchronized on the manager.
 */
package com.vellafen.tamagotchisp.sound;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SoundManager {
	/**
	 * Maps an Integer table index to its SoundPlayer; an absent key means nothing is loaded for
	 * that sound.
	 */
	private volatile HashMap players;
	private Context				context			= null;
	/**
	 * Created lazily by preload and released by releaseAll; stays null if no pooled sound
	 * qualifies.
	 */
	private SoundPool			soundPool		= null;
	/**
	 * Set by pauseAll and cleared by resumeAll; while set, play ignores every request.
	 */
	private boolean				paused			= false;
	/**
	 * Scratch value for preload's loop: the pool id of the sample being loaded, where 0 means no
	 * load succeeded.
	 */
	private int					soundId;
	/** The level last set for each SoundTable index, used by every later play. */
	private float[]				volumes			= new float[SoundTable.SOUNDS.length];

	final public static String	TAG				= "SoundManager";

	public SoundManager() {
			players			= new HashMap();
			Arrays.fill(volumes, 1.0f);
	}

	public synchronized void preload () {
		// Caps the loop at the table size or MAX_SOUNDS, whichever is smaller; with 16 entries and
		// a cap of 16 all are checked, the four BGM entries and the jingle at 15 are skipped as
		// streamed, and 4 to 14 get loaded.
		int len = SoundTable.SOUNDS.length<SoundTable.MAX_SOUNDS ? SoundTable.SOUNDS.length:SoundTable.MAX_SOUNDS;

		int i;
		for (i=0; i < SoundTable.MAX_SOUNDS; i++) {
			if (i>=len) break;
			SoundInfo info = SoundTable.SOUNDS[i];
			if (info == null)			continue;
			if (isStreamed(i))			continue;
			if (info.fileName.length() == 0) continue;

			if (null == soundPool) {
				// Up to MAX_SOUNDS samples may play at once on the music stream.
				soundPool = new SoundPool (SoundTable.MAX_SOUNDS, AudioManager.STREAM_MUSIC, 0);
			}

			Integer idx = i;
			// Indices that already have a player are skipped, so calling preload again only fills
			// gaps.
			SoundPlayer sp = (SoundPlayer) players.get(idx);
			if (null != sp) continue; /* SoundPlayer instance exists */

			int resId = info.resourceId;

			try {
				// Reset per entry so an earlier entry's id cannot pass for this one's success.
				soundId = 0;
				// A copy in the app's files directory takes priority over the packaged asset under
				// sound_se/.
				String file = "/data/data/" + context.getPackageName() + "/files/" + info.fileName;
				if (fileExists(file)) {
					soundId = soundPool.load( file, 1 );
				}
				if (soundId == 0) {
					AssetFileDescriptor fd = context.getAssets().openFd("sound_se/" + info.fileName);
					soundId = soundPool.load( fd, 1 );
					fd.close();
				}
			} catch (IllegalArgumentException e)
			{
				e.printStackTrace();
			}catch (IllegalStateException e)
			{
				e.printStackTrace();
			}catch (IOException e)
			{
				e.printStackTrace();
			}
			// A failed load, by exception or a 0 id, leaves no player, so play treats the index as
			// silent.
			if (soundId == 0) continue;
			// Created as non-streamed, so the player only tracks flags and ids while the pool does
			// the playing.
			sp = new SoundPlayer(context, resId, false, info.fileName );
			players.put(idx, sp);
			sp.setSoundId( soundId );
		}
	}


	/**
	 * Frees streamed players that are not playing, skipping BGM types; with the shown table only
	 * the jingle at index 15 can be released this way, and its next play recreates it.
	 */
	public synchronized void unloadUnused () {
		int len = SoundTable.SOUNDS.length<SoundTable.MAX_SOUNDS ? SoundTable.SOUNDS.length:SoundTable.MAX_SOUNDS;

		int i;
		for (i=0; i < SoundTable.MAX_SOUNDS; i++) {
			if (i>=len) break;

			SoundInfo info = SoundTable.SOUNDS[i];
			if (info == null)				continue;
			if (info.type == SoundTable.TYPE_BGM)	continue;

			SoundPlayer sp = (SoundPlayer) players.get(i);
			if (sp == null)		continue;	// SoundPlayer instance not exists
			if (isStreamed(i) == false)	continue;
			if (sp.isPlaying())	continue;

			// Unload unused Streamed data
			this.release(i);
		}
	}


	/**
	 * Pauses each index, and the flag also blocks play until resumeAll.
	 */
	public synchronized void pauseAll() {
		paused = true;
		int i;
		int len = SoundTable.SOUNDS.length;
		for (i=0; i < len; i++) {
			this.pause(i);
		}
	}


	public synchronized void resumeAll() {
		paused = false;
		int i;
		int len = SoundTable.SOUNDS.length;
		for (i=0; i < len; i++) {
			this.resume(i);
		}
	}
	/**
	 * Stopping a streamed sound also releases its player, while pooled sounds keep their loaded
	 * sample.
	 */
	public synchronized void stopAll() {
		int i;
		int len = SoundTable.SOUNDS.length;
		for (i=0; i < len; i++) {
			this.stop(i);
		}
	}

	/**
	 * Stores the level for each index up to the first null entry and applies it at once to loaded
	 * sounds; a pooled sound only changes its most recent stream id.
	 */
	public synchronized void setAllVolume(float volume) {
		int len = SoundTable.SOUNDS.length;
		int stop = 0;
		int i;
		for(i=0;i<len;i++){
			if(stop!=0) {
				break;
			}
			if(SoundTable.SOUNDS[i]!=null){
				volumes[i] = volume;
				Integer idx = i;
				SoundPlayer sp = (SoundPlayer) players.get(idx);
				if ( isStreamed(i) ) {
					if ( sp != null ) {
						sp.setVolume(volume);
					}
				} else {
					if ( (sp != null) && (soundPool!=null) ) {
						soundPool.setVolume(sp.getStreamId(),volume,volume);
					}
				}
			} else {
				// After a null entry the loop ends, so later entries keep their old level.
				stop = 1;
			}
		}
	}
	/**
	 * Like setAllVolume, but limited to the first STREAM_COUNT indices or the whole table if
	 * shorter: with 16 entries and a count of 4, indices 0 to 3.
	 */
	public synchronized void setBgmVolume(float volume) {
		int len = SoundTable.SOUNDS.length;
		int max = 0;
		if(SoundTable.STREAM_COUNT>len) {
			max = len;
		}else{
			max = SoundTable.STREAM_COUNT;
		}
		int stop = 0;
		int i;
		for(i=0;i<max;i++){
			if(stop!=0) {
				break;
			}
			if(SoundTable.SOUNDS[i]!=null){
				volumes[i] = volume;
				Integer idx = i;
				SoundPlayer sp = (SoundPlayer) players.get(idx);
				if ( isStreamed(i) ) {
					if ( sp != null ) {
						sp.setVolume(volume);
					}
				} else {
					if ( (sp != null) && (soundPool!=null) ) {
						soundPool.setVolume(sp.getStreamId(),volume,volume);
					}
				}
			} else {
				stop = 1;
			}
		}
	}

	/**
	 * Samples already in the SoundPool are kept; only each player's MediaPlayer is rebuilt.
	 */
	public synchronized void setContext(Context new_context) {
	this.context = new_context;
	/* reload all players so that they play with the new context */
	this.reloadAll(new_context);
}


	/**
	 * Covers indices from STREAM_COUNT to the end, so with the shown table 4 to 15, which includes
	 * the jingle at 15.
	 */
	public synchronized void setSeVolume(float volume) {
		int len = SoundTable.SOUNDS.length;
		int stop = 0;
		int i;
		for(i=SoundTable.STREAM_COUNT;i<len;i++){
			if(stop!=0) {
				break;
			}
			if(SoundTable.SOUNDS[i]!=null){
				volumes[i] = volume;
				Integer idx = i;
				SoundPlayer sp = (SoundPlayer) players.get(idx);
				if ( isStreamed(i) ) {
					if ( sp != null ) {
						sp.setVolume(volume);
					}
				} else {
					if ( (sp != null) && (soundPool!=null) ) {
						soundPool.setVolume(sp.getStreamId(),volume,volume);
					}
				}
			} else {
				stop = 1;
			}
		}
	}

	/*
	 * all reload
	 */
	public synchronized void reloadAll(Context con) {
		// Each reload first releases the player, so a sound that was playing stops and its paused
		// state is cleared.
		Set set = players.entrySet();
		Iterator iterator = set.iterator();
		while (iterator.hasNext())
		{
			Map.Entry mapEntry = (Map.Entry) iterator.next();
			SoundPlayer sp = (SoundPlayer) mapEntry.getValue();
			if ( sp != null )
				sp.reload(con);
		}
	}


	/**
	 * Afterwards the map is empty and the pool gone, so pooled sounds stay silent until preload
	 * runs again and creates a new pool.
	 */
	public synchronized void releaseAll(Context con) {
		Set set = players.entrySet();
		Iterator iterator = set.iterator();
		while (iterator.hasNext()) {
			Map.Entry mapEntry = (Map.Entry) iterator.next();
			SoundPlayer sp = (SoundPlayer) mapEntry.getValue();
			if ( sp != null )
				sp.release();
		}
		if(soundPool!=null) {
			soundPool.release();
			soundPool = null;
		}
		players.clear();
	}


	/**
	 * True only for BGM, jingle and theme types; TYPE_STREAM, SE and voice entries go to the pool.
	 * The index is not bounds-checked here, so callers check it first.
	 */
	public synchronized boolean isStreamed(int soundNo) {
			boolean b=false;
			SoundInfo soundInfo = SoundTable.SOUNDS[soundNo];
			if (soundInfo != null) {
				int type = soundInfo.type;
				if((SoundTable.TYPE_BGM==type)||(SoundTable.TYPE_JINGLE==type)||(SoundTable.TYPE_THEME==type)) {
					b = true;
				}
			}
		return b;
	}


	public synchronized void play(int soundNo) {
		if (paused == true)							return;
		if (soundNo >= SoundTable.SOUNDS.length)			return;
		SoundInfo soundInfo = SoundTable.SOUNDS[soundNo];
		if (soundInfo == null) return;
		Integer idx = soundNo;
		SoundPlayer sp = (SoundPlayer) players.get(idx);
		int resId = soundInfo.resourceId;
		// A streamed player is built on first use, and the stored volume is set on every play, so
		// a freshly built MediaPlayer gets it too.
		if ( isStreamed(soundNo) ) {
			if (sp == null) {
				sp = new SoundPlayer(context, resId, true, soundInfo.fileName);
				players.put(idx, sp);
			}
			sp.setVolume(volumes[soundNo]);
			sp.play(soundInfo.loop!=0);

		} else {
			// Pooled sounds play only if preload created their player.
			if (sp != null ) {
				boolean loop=(soundInfo.loop!=0);
				sp.play(loop);
				// SoundPool loop count: -1 repeats forever and 0 plays once, so the looping SE at
				// index 6 gets -1.
				int l=0;
				if(loop){
					l=-1;
				}
				// The returned stream id is kept so pause, resume, stop and volume changes reach
				// this playback; each play replaces it.
				sp.setStreamId( soundPool.play( sp.getSoundId(), volumes[soundNo], volumes[soundNo], 1, l, 1.0f) );
			}
		}
	}


	public synchronized void pause(int soundNo) {
		if (soundNo >= SoundTable.SOUNDS.length) return;

		SoundInfo soundInfo = SoundTable.SOUNDS[soundNo];
		if (soundInfo == null) return;

		Integer idx = soundNo;
		SoundPlayer sp = (SoundPlayer) players.get(idx);

		if ( isStreamed(soundNo) ) {
			if ( sp != null )
				sp.pause();
		} else {
			// Pooled sounds also pause the pool stream, using the id from the last play.
			if(sp != null) {
				sp.pause();
				if (soundPool != null) {
					soundPool.pause(sp.getStreamId());
				}
			}
		}
	}

	/**
	 * Only streamed sounds report state; a pooled sound always gives false.
	 */
	public synchronized boolean isPlaying(int soundNo) {
		if (soundNo >= SoundTable.SOUNDS.length) return false;

		SoundInfo soundInfo = SoundTable.SOUNDS[soundNo];
		if (soundInfo == null) return false;
		Integer idx = soundNo;
		SoundPlayer sp = (SoundPlayer) players.get(idx);

		if ( isStreamed(soundNo) ) {
			if ( sp != null ) {
				return sp.isPlaying();
			}
		} else {
			// cant operate non-Streamed data
		}
		return false;
	}


	/**
	 * Removing the entry means a streamed sound is rebuilt on its next play, while a pooled one
	 * stays silent until preload loads it again.
	 */
	public synchronized void release(int soundNo) {
		if (soundNo >= SoundTable.SOUNDS.length) return;

		Integer idx = soundNo;
		SoundPlayer sp = (SoundPlayer) players.get(idx);
		if(sp != null) {
				sp.release();
					players.remove(idx);
		}
	}


	public synchronized void resume(int soundNo) {
		if (soundNo >= SoundTable.SOUNDS.length) return;

		SoundInfo soundInfo = SoundTable.SOUNDS[soundNo];
		if (soundInfo == null) return;

		Integer idx = soundNo;
		SoundPlayer sp = (SoundPlayer) players.get(idx);

		if ( isStreamed(soundNo) ) {
			if ( sp != null )
				sp.resume();
		} else {
			if(sp != null) {
				sp.resume();
				if (soundPool != null) {
					soundPool.resume(sp.getStreamId());
				}
			}
		}
	}


	public synchronized void stop(int soundNo){
		if (soundNo >= SoundTable.SOUNDS.length) return;

		SoundInfo soundInfo = SoundTable.SOUNDS[soundNo];
		if (soundInfo == null) return;

		Integer idx = soundNo;
		SoundPlayer sp = (SoundPlayer) players.get(idx);

		// A streamed stop also releases the player, so the next play creates and prepares a new
		// MediaPlayer.
		if ( isStreamed(soundNo) ) {
			if (sp != null) {
				sp.stop();
				release(soundNo);
			}
		} else {
			if(sp != null) {
				sp.stop();
				if (soundPool != null) {
					soundPool.stop(sp.getStreamId());
				}
			}
		}
	}

	public synchronized boolean fileExists(String fileName) {
		File f = new File( fileName );
		return f.exists();
	}

}
