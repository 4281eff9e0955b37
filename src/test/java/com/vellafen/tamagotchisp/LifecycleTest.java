/*
 * Tests the activity's lifecycle and input as Android and the GL thread would drive them. It
 * checks layout choice and the one-time copy of sounds, behaviour during a phone call, the licence
 * dialogs, and the frame loop's gating behind the licence and keyguard. It also covers touch
 * forwarding to the natives, the back key in each game part, the alarm scheduled on pause and
 * cleared on resume, and cleanup on destroy. The natives record what they receive in static fields
 * of SampleGameNatives, which the base class resets before each test.
 */
package com.vellafen.tamagotchisp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;

public class LifecycleTest extends GameTestBase {
    /**
     * Returns a dialog button's label as a plain string for comparison.
     */
    private static String button(AlertDialog dialog, int which) {
        return dialog.getButton(which).getText().toString();
    }

    @Test
    public void startPicksLayoutByDisplayAndCopiesSoundsOnce() throws Exception {
        // The default qualifiers pick the portrait layout. The first launch is expected to copy
        // the sound asset into private files and write copyend.dat holding the marker value.
        launch();
        ViewGroup window = activity.findViewById(R.id.gamewindow);
        assertEquals("portrait", window.getTag());
        assertTrue(window.getChildAt(0) instanceof GameBridge2);
        assertSame(activity, SampleGameNatives.listener);
        File copied = activity.getFileStreamPath("gameend");
        assertTrue(copied.exists());
        assertEquals(SampleGameActivity.copyMarkerValue, Files.readAllBytes(activity.getFileStreamPath("copyend.dat").toPath())[0]);

        // Deleting the copied file and launching again shows the marker stops a second copy: the
        // file stays missing.
        copied.delete();
        destroy();
        // The land qualifier makes the next launch inflate the landscape layout, which still holds
        // the game view as its first child.
        RuntimeEnvironment.setQualifiers("land");
        launch();
        window = activity.findViewById(R.id.gamewindow);
        assertEquals("landscape", window.getTag());
        assertTrue(window.getChildAt(0) instanceof GameBridge2);
        assertFalse(copied.exists());
    }

    @Test
    public void startDuringACallSendsTheTaskBack() {
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // A ringing call at launch is expected to move the task to the back.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        launch();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    @Test
    public void licenceRefusalOffersRetryAndExit() {
        launch();
        // Without allowLicence, the launch is expected to show the refusal dialog while the game
        // still counts as running. Its positive button opens a new dialog whose Exit button
        // finishes the activity.
        AlertDialog refusal = latestDialog();
        assertEquals("The licence of this app could not be confirmed.", shadowOf(refusal).getMessage());
        assertTrue(SampleGameActivity.isGameRunning());
        click(refusal, DialogInterface.BUTTON_POSITIVE);
        AlertDialog again = latestDialog();
        assertNotSame(refusal, again);
        assertTrue(again.isShowing());
        assertEquals("Exit", button(again, DialogInterface.BUTTON_NEGATIVE));
        click(again, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void licenceAllowClearsRunningAndErrorOffersNoRetry() {
        launch();
        // Allowing the licence clears the running flag.
        allowLicence();
        assertFalse(SampleGameActivity.isGameRunning());

        LicenseChecker checker = new LicenseChecker();
        checker.init(activity, activity.getApplicationContext(), SampleGameActivity.mHandler, "pkg", "id");
        // After the callback's g call with 3, the test expects a showing dialog with its positive
        // button hidden and only Exit offered.
        new LicenseCallback(checker).g(3);
        AlertDialog error = latestDialog();
        assertTrue(error.isShowing());
        assertEquals(View.GONE, error.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        assertEquals("Exit", button(error, DialogInterface.BUTTON_NEGATIVE));
    }

    @Test
    public void frameLoopInitsOnceStepsBehindLicenceAndSetsCaptureRect() throws Exception {
        launch();
        TextureKind renderer = renderer();
        // A frame before the licence is allowed should not step the game. After it is allowed, one
        // frame gives one step. A second surface change must not run init again, but the reload
        // counter reaches 2, one per surface change, and the capture rectangle is set for the
        // 720x1280 surface.
        renderer.onSurfaceChanged(gl, 720, 1280);
        renderer.onDrawFrame(gl);
        assertEquals(0, SampleGameNatives.steps);

        allowLicence();
        renderer.onDrawFrame(gl);
        assertEquals(1, SampleGameNatives.steps);
        renderer.onSurfaceChanged(gl, 720, 1280);
        assertEquals(1, SampleGameNatives.initCount);
        assertEquals(720, SampleGameNatives.width);
        assertEquals(2, activity.OnGetReloadCounter());
        assertArrayEquals(new int[]{0, 212, 720, 821}, new int[]{GameBridge2.renderX, GameBridge2.renderY,
                GameBridge2.renderWidth, GameBridge2.renderHeight});
    }

    @Test
    public void lockedKeyguardHoldsTheStepUntilItClears() throws Exception {
        launch();
        KeyguardManager keyguard = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
        // While the keyguard restricts input, frames do not step. After it clears, the test
        // expects two frames to give only one step.
        shadowOf(keyguard).setinRestrictedInputMode(true);
        TextureKind renderer = surface(720, 1280);
        renderer.onDrawFrame(gl);
        assertEquals(0, SampleGameNatives.steps);
        shadowOf(keyguard).setinRestrictedInputMode(false);
        renderer.onDrawFrame(gl);
        renderer.onDrawFrame(gl);
        assertEquals(1, SampleGameNatives.steps);
    }

    @Test
    public void touchSendsPointerAndPreviousPositionThenReleases() {
        launch();
        GameBridge2 view = activity.gameView;
        // lastTouch holds pointer id, x, y, previous x and previous y. On a down the previous
        // point equals the current one, so 10, 20 appears twice.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
        assertArrayEquals(new float[]{0, 10, 20, 10, 20}, SampleGameNatives.lastTouch, 0);
        MotionEvent move = MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 20, 0);
        // The batch adds a second sample, so the move reports its latest point 30, 40 with the
        // down point 10, 20 as the previous one.
        move.addBatch(20, 30, 40, 1, 1, 0);
        view.onTouchEvent(move);
        assertArrayEquals(new float[]{0, 30, 40, 10, 20}, SampleGameNatives.lastTouch, 0);
        view.onTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 30, 40, 0));
        assertArrayEquals(new float[]{0, 30, 40}, SampleGameNatives.lastRelease, 0);
    }

    @Test
    public void secondFingerReportsItsIdAndCancelReleases() {
        launch();
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[0].id = 0;
        ids[1].id = 5;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[1].x = 50;
        at[1].y = 60;
        // Pointer index 1 is packed into the action bits above the shift. The test expects the
        // touch to report the pointer's id 5, not its index 1, with its own coordinates.
        int secondDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        activity.gameView.onTouchEvent(MotionEvent.obtain(0, 0, secondDown, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        assertArrayEquals(new float[]{5, 50, 60, 50, 60}, SampleGameNatives.lastTouch, 0);
        // A cancel is expected to release pointer 0 at the event's position 7, 8.
        activity.gameView.onTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_CANCEL, 7, 8, 0));
        assertArrayEquals(new float[]{0, 7, 8}, SampleGameNatives.lastRelease, 0);
    }

    @Test
    public void backInPartZeroAsksBeforeExit() {
        launch();
        // In part 0, back is consumed and asks for confirmation. No closes the dialog and leaves
        // the activity running, while Yes finishes it.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        AlertDialog ask = latestDialog();
        assertEquals("Quit the game?", shadowOf(ask).getMessage());
        assertEquals("Yes", button(ask, DialogInterface.BUTTON_POSITIVE));
        click(ask, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(ask.isShowing());
        assertFalse(activity.isFinishing());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backInOtherPartGoesToTheGame() {
        launch();
        AlertDialog before = latestDialog();
        // In part 2, back is expected to send app request 3 to the game and open no dialog, so the
        // latest dialog stays the one from launch.
        SampleGameNatives.part = 2;
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Arrays.asList(3), SampleGameNatives.appRequests);
        assertSame(before, latestDialog());
    }

    @Test
    public void pauseSetsNextAlarmAndResumeCountsTenFrames() throws Exception {
        launch();
        TextureKind renderer = surface(720, 1280);
        long future = AlarmTest.time(3600);
        // With one past and one future record, pausing should schedule only the future time, aimed
        // at the alarm receiver. Resuming should cancel it.
        SampleGameNatives.alarmRecords = AlarmTest.records(AlarmTest.time(-3600), future);
        controller.pause();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(future, alarm.getTriggerAtMs());
        assertEquals(mvAlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        controller.resume();
        assertEquals(0, alarms.getScheduledAlarms().size());
        // Request 2 is expected only on the eleventh frame after resume, not during the first ten.
        for (int frame = 0; frame < 10; frame++) {
            renderer.onDrawFrame(gl);
        }
        assertFalse(SampleGameNatives.appRequests.contains(2));
        renderer.onDrawFrame(gl);
        assertTrue(SampleGameNatives.appRequests.contains(2));
    }

    @Test
    public void destroyEndsNativesReleasesAndSchedulesAlarm() throws Exception {
        // Every media file reports a 60-second length, so sound 0 is still playing when tested
        // before destroy.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        launch();
        surface(720, 1280).onDrawFrame(gl);
        activity.OnPlaySound(0);
        assertTrue(activity.OnTestSound(0));
        AlertDialog licence = latestDialog();
        controller.pause().stop();
        long future = AlarmTest.time(7200);
        // The records are set after stop, so the alarm scheduled at destroy must come from them.
        // Destroy should also end and stop the natives once each, mark GL for init again and stop
        // the sound.
        SampleGameNatives.alarmRecords = AlarmTest.records(future);
        controller.destroy();

        assertEquals(1, SampleGameNatives.terms);
        assertEquals(1, SampleGameNatives.stops);
        assertTrue(TextureKind.needsInit);
        assertFalse(activity.OnTestSound(0));
        AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        assertEquals(future, shadowOf(am).getNextScheduledAlarm().getTriggerAtMs());
        // Pressing the licence dialog's retry after destroy is expected to open no new dialog.
        click(licence, DialogInterface.BUTTON_POSITIVE);
        assertSame(licence, latestDialog());
    }
}
