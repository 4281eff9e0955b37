/*
 * Wraps one sound from the table and tracks whether it is playing, paused or looping. For a
 * streamed sound it owns a MediaPlayer, prepared by reload from the app's files directory or else
 * from the sound_bgm/ asset folder, and pause saves the position that resume seeks back to. For a
 * pooled sound there is no MediaPlayer: only the flags live here, while SoundManager drives the
 * SoundPool with the sound and stream ids stored on this object. The playback methods catch
 * exceptions and print them with the sound's name.
 */
package com.vellafen.tamagotchisp.sound;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.File;
import java.io.IOException;

public class SoundPlayer {
	/**
	 * Set to 600 when streamed playback starts and to 0 by reload; not changed elsewhere in this
	 * class.
	 */
	public int cooldown;

	private MediaPlayer mediaPlayer = null;
	private boolean playing = false;
	private boolean looping = false;
	private boolean paused = false;
	private boolean streamed = false;
	private int resourceId;
	private String fileName;
	/**
	 * Playback position in milliseconds, saved by play and pause and used by resume.
	 */
	private int position;
	/**
	 * Set to the file name only for streamed players, so pooled ones log a null name.
	 */
	private String name;
	private int soundId;
	private int streamId;


	public SoundPlayer(Context context, int resourceId, boolean streamed, String fileName) {
	this.resourceId = resourceId;
	this.streamed = streamed;
	this.fileName = fileName;
	position = 0;
	soundId = 0;
	streamId = 0;
	// For a pooled sound reload creates nothing; it only clears the flags.
	reload(context);
}

public synchronized int getSoundId() { return soundId; }
public synchronized int getStreamId() { return streamId; }
public synchronized boolean isStreamed() { return streamed; }

/**
 * Pooled sounds always give false; a streamed one asks the MediaPlayer, so a sound that ended by
 * itself reads false even though playing is still set.
 */
public synchronized boolean isPlaying() {
	boolean b = false;
	if (playing) {
		try {
			if (isStreamed()) {
				b = mediaPlayer.isPlaying();
			}
		} catch (Exception e) {
			System.err.println("sound test: " + name + " " + e.toString() );
		}
	}
	return b;
}

/*
 * (re)creates the MediaPlayer, from the files directory or else from the assets
 */
public void reload(Context context) {
	// The old MediaPlayer is released first so a reload never keeps two.
	release();

	if (isStreamed()) {
		mediaPlayer = new MediaPlayer();
		boolean isError = false;
		try {
			String file = "/data/data/" + context.getPackageName() + "/files/" + fileName;
			if (fileExists(file)) {
				mediaPlayer.setDataSource(file);
				mediaPlayer.prepare();
			} else {
				isError = true;
			}
		} catch (IllegalArgumentException e)
		{
			e.printStackTrace();
			isError = true;
		}catch (IllegalStateException e)
		{
			e.printStackTrace();
			isError = true;
		}catch (IOException e)
		{
			// An IOException from the local file also falls back to the asset, on the same
			// MediaPlayer instance, reset first.
			isError = true;
		}
		if (isError) try {
			mediaPlayer.reset();
			AssetFileDescriptor fd = context.getAssets().openFd("sound_bgm/" + fileName);
			// Offset and length select the sound inside the asset's file descriptor, which is
			// closed once the data source is set.
			mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			fd.close();
			mediaPlayer.prepare();
		} catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		}catch (IllegalStateException e)
		{
			e.printStackTrace();
		}catch (IOException e)
		{			 e.printStackTrace();
		}
		name = fileName;
	}
	cooldown = 0;
}


public synchronized void setVolume(float volume) {
	try {
		if (isStreamed()) {
			if(mediaPlayer != null) {
				mediaPlayer.setVolume(volume, volume);
			}
		}
	} catch (Exception e) {
		System.err.println("sound setVolume: " + name + " " + e.toString() );
	}
}
public synchronized void play(boolean loop)
{
	// A paused player ignores play; only resume or a release clears the flag.
	if (paused) return;
	try {
		if (isStreamed()) {
			mediaPlayer.setLooping(loop);
			mediaPlayer.start();
			position = mediaPlayer.getCurrentPosition();
			playing = true;
			looping = loop;
			paused = false;
			cooldown = 600;
		} else {
			playing = true;
			looping = loop;
			paused = false;
		}
	} catch (Exception e) {
		System.err.println("sound play: " + name + " " + e.toString() );
	}
}

public synchronized String getName ()
{
	return name;
}

public synchronized void pause()
{
	if (!playing) return;
	if (paused) return;
	try {
		// If the MediaPlayer has already finished, playing drops to false and the player is not
		// marked paused. A pooled sample has no MediaPlayer and stays playing.
		if (isStreamed()) playing = mediaPlayer.isPlaying();
		if (playing) {
			if (isStreamed()) {
				// Saved so resume can seek back here.
				position = mediaPlayer.getCurrentPosition();
				mediaPlayer.pause();
			}
			paused = true;
		}
	} catch (Exception e) {
		System.err.println("sound pause: " + name + " " + e.toString() );
	}
}

public synchronized void setSoundId  ( int soundId  ) { this.soundId  = soundId;  }

/* close mediaPlayer */
public synchronized void release()
{
	try {
		if (isStreamed()) {
			if (mediaPlayer != null) {
				try {
					mediaPlayer.stop();
				} catch (IllegalStateException e) {
					// A player that never got prepared cannot stop; it is released all the same.
				}
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}
		// Flags are reset for pooled players too, which is how reload clears their state.
		playing = false;
		paused = false;
	} catch (Exception e) {
		System.err.println("sound release: " + name + " " + e.toString() );
	}
}


public synchronized void resume()
{
	if (!playing) return;
	if (!paused) return;
	try {
		if (isStreamed()) {
			// Seeks to the saved position and reapplies looping before starting again.
			mediaPlayer.seekTo(position);
			mediaPlayer.setLooping(looping);
			mediaPlayer.start();
		}
		paused = false;
	} catch (Exception e) {
		System.err.println("sound resume: " + name + " " + e.toString() );
	}
}


public synchronized void setStreamId ( int streamId ) { this.streamId = streamId; }


public synchronized void stop() {
	if (!playing) return;
	try {
		// The flag drops first, so a failure below still leaves the player marked stopped.
		playing = false;
		if (isStreamed()) {
			// Pausing and rewinding instead of calling MediaPlayer.stop keeps the player prepared,
			// so start works again without another prepare.
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			}
			mediaPlayer.seekTo(0);
		}
	} catch (Exception e) {
		System.err.println("sound stop: " + name + " " + e.toString() );
	}
}

public boolean fileExists( String fileName ) {
	File f = new File( fileName );
	return f.exists();
}

}
