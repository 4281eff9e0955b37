/*
 * Checks that the activity's sound calls drive Android media players for music and jingles, and
 * the sound pool for effects. Before each test, every media source is given a fixed length, and
 * each player created is recorded in creation order, so tests can pick players by index. Each test
 * launches the activity and draws one frame before it makes any sound call.
 */
package com.vellafen.tamagotchisp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import com.vellafen.tamagotchisp.sound.SoundManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

public class SoundTest extends GameTestBase {
    private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

    @Before
    public void media() {
        // Every data source reports a 60000 ms duration with no preparation delay, so a player
        // made from any asset can prepare and play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The list is an instance field, so each test counts only the players it creates itself.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    /** Launches and lets the first frame resume the sounds, as after any start. */
    private void start() throws Exception {
        launch();
        // Drawing one frame on a 720x1280 surface is what resumes sound, so play calls made before
        // this point may not start.
        surface(720, 1280).onDrawFrame(gl);
    }

    @Test
    public void bgmPlaysFromAssetsUntilStopped() throws Exception {
        start();
        activity.OnPlaySound(0);
        assertTrue(activity.OnTestSound(0));
        activity.OnStopSound(0);
        assertFalse(activity.OnTestSound(0));
        activity.OnPlaySound(99);
        // Id 0 made the only player; stopping it and then asking for id 99 must not create another
        // one.
        assertEquals(1, players.size());
    }

    @Test
    public void volumeCallsReachOnlyTheirOwnRange() throws Exception {
        start();
        activity.OnPlaySound(0);
        activity.OnPlaySound(15);
        // Players appear in play order, so index 0 is id 0 and index 1 is id 15.
        ShadowMediaPlayer bgm = players.get(0), jingle = players.get(1);
        activity.OnSetBgmVolume(0.2f);
        activity.OnSetSeVolume(0.5f);
        assertEquals(0.2f, bgm.getLeftVolume(), 0);
        activity.OnSetBgmVolume(0.3f);
        // Setting the music volume after the effect volume must leave the jingle at 0.5, not 0.3.
        assertEquals(0.5f, jingle.getLeftVolume(), 0);
        // The shared volume call overrides both ranges, so both players end at 0.9.
        activity.OnSetVolume(0.9f);
        assertEquals(0.9f, bgm.getLeftVolume(), 0);
        assertEquals(0.9f, jingle.getLeftVolume(), 0);
    }

    @Test
    public void effectPlaysThroughThePoolFromItsCopy() throws Exception {
        // The path SoundManager builds for the copy under the app's files on a device.
        File copy = new File("/data/data/com.vellafen.tamagotchisp/files/gameend");
        copy.getParentFile().mkdirs();
        // A one-byte file is enough, because the path only has to exist.
        Files.write(copy.toPath(), new byte[]{1});
        try {
            start();
            activity.OnSetSeVolume(0.5f);
            activity.OnPlaySound(4);
            Field manager = SampleGameActivity.class.getDeclaredField("soundManager");
            manager.setAccessible(true);
            Field pool = SoundManager.class.getDeclaredField("soundPool");
            pool.setAccessible(true);
            // soundManager is read with a null target, so it must be a static field of the
            // activity.
            SoundPool soundPool = (SoundPool) pool.get(manager.get(null));
            assertTrue(shadowOf(soundPool).wasPathPlayed(copy.getPath()));
            // The first playback of the copy carries the effect volume set before the play call.
            assertEquals(0.5f, shadowOf(soundPool).getPathPlaybacks(copy.getPath()).get(0).leftVolume, 0);
        } finally {
            // Deleting in finally keeps the copy from leaking into later tests when an assertion
            // fails.
            copy.delete();
        }
    }
}
