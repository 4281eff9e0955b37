/*
 * Drives the activity's bridge calls that the game uses and checks what the test expects of each
 * one. These cover asset and local-file streams with integer handles, saved game data, the alert
 * view and its polled answer, the web view and its links, screen capture and saving it to
 * Pictures, and the first-run flag. They also cover the vibrator, game threads, system time, the
 * fatal-error call and the custom dialog. Most tests call launch first and idle the main looper
 * before inspecting dialogs or views that the activity posts to the UI thread.
 */
package com.vellafen.tamagotchisp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

public class BridgeTest extends GameTestBase {
    private byte[] asset(String name) throws Exception {
        // Reads the whole asset in one go, as the reference that streamed reads are compared
        // against.
        return activity.getAssets().open(name).readAllBytes();
    }

    /** How many assets the app holds open, as its AssetManager counts them. */
    private int openAssets() throws Exception {
        // Reads the private mNumRefs field by reflection, so this helper depends on the
        // AssetManager under Robolectric declaring that field.
        Field refs = AssetManager.class.getDeclaredField("mNumRefs");
        refs.setAccessible(true);
        return (Integer) refs.get(activity.getAssets());
    }

    @Test
    public void resourceStreamReadsInAskedSizesSkipsAndCloses() throws Exception {
        launch();
        byte[] whole = asset("sound_se/gameend");
        int handle = activity.OnInputStreamOpenResourceFile("sound_se/gameend");
        // Reads 2500 bytes, then skips 44 to reach position 2544, then reads with size 0, which
        // the test expects to return everything left. OnReadFile with offset 10 and size 20 should
        // give bytes 10 to 29. An unchanged open count afterwards shows it closed its stream, and
        // an unknown asset name should give handle -1.
        assertArrayEquals(Arrays.copyOf(whole, 2500), activity.OnInputStreamRead(handle, 2500));
        assertEquals(44, activity.OnInputStreamSkip(handle, 44));
        assertArrayEquals(Arrays.copyOfRange(whole, 2544, whole.length), activity.OnInputStreamRead(handle, 0));
        assertEquals(0, activity.OnInputStreamClose(handle));
        int open = openAssets();
        assertArrayEquals(Arrays.copyOfRange(whole, 10, 30), activity.OnReadFile("sound_se/gameend", 10, 20));
        assertEquals(open, openAssets());
        assertEquals(-1, activity.OnInputStreamOpenResourceFile("none"));
    }

    @Test
    public void localFilesAndGameDataRoundTrip() {
        launch();
        byte[] data = {1, 2, 3, 4, 5};
        // Round trip through the local-file streams: the write reports 5 bytes and the close
        // returns 0. Reading back with size 0 returns the whole file.
        int out = activity.OnOutputStreamOpenLocalFile("local.dat");
        assertEquals(5, activity.OnOutputStreamWrite(out, data));
        assertEquals(0, activity.OnOutputStreamClose(out));
        int in = activity.OnInputStreamOpenLocalFile("local.dat");
        assertArrayEquals(data, activity.OnInputStreamRead(in, 0));

        assertTrue(activity.OnWriteGameData("save.dat", data));
        assertArrayEquals(data, activity.OnReadGameData("save.dat", 0));
        assertNull(activity.OnReadGameData("missing.dat", 0));
        // Handle 999 was never opened, so each stream call is expected to report failure: -1 for
        // skip and write, null for read.
        assertEquals(-1, activity.OnInputStreamSkip(999, 1));
        assertNull(activity.OnInputStreamRead(999, 1));
        assertEquals(-1, activity.OnOutputStreamWrite(999, data));
    }

    @Test
    public void alertViewReportsTheButtonPressed() {
        launch();
        // OnUpdateAlertView is polled for the answer. It should give -1 before the dialog is shown
        // and while no button has been pressed, 0 after the positive button and 1 after the
        // negative one. The dialog exists only once the main looper runs posted work.
        activity.OnSetAlertView("Title", "Feed the pet?", "Yes", "No");
        assertEquals(-1, activity.OnUpdateAlertView());
        idle();
        AlertDialog alert = latestDialog();
        assertEquals("Title", shadowOf(alert).getTitle());
        assertEquals("Feed the pet?", shadowOf(alert).getMessage());
        assertEquals("No", alert.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals(-1, activity.OnUpdateAlertView());
        click(alert, DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, activity.OnUpdateAlertView());

        activity.OnSetAlertView("Title", "Sleep?", "Yes", "No");
        idle();
        click(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, activity.OnUpdateAlertView());

        // A null negative label is expected to leave that button hidden (GONE) rather than absent.
        activity.OnSetAlertView("Title", "Done", "OK", null);
        idle();
        assertEquals(View.GONE, latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void webViewShowsBundledPageAndSendsLinksToTheBrowser() {
        // These qualifiers make a 720x1280 pixel screen, since 360 by 640 dp at xhdpi doubles both
        // sides.
        RuntimeEnvironment.setQualifiers("w360dp-h640dp-xhdpi");
        launch();
        ViewGroup window = activity.findViewById(R.id.gamewindow);
        // A name without a scheme is expected to load the bundled help.html from assets into a
        // second child of the game window, and the call itself returns -1.
        assertEquals(-1, activity.OnSetWebView("help", 0, 100, 0, 300));
        idle();
        WebView web = (WebView) window.getChildAt(1);
        assertEquals("file:///android_asset/help.html", shadowOf(web).getLastLoadedUrl());
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) web.getLayoutParams();
        // 720x1280: scale 720/640, offY (568 - 480) / 2.
        assertArrayEquals(new int[]{720, (int) (300 * 1.125f), (int) ((100 + 44) * 1.125f), 0},
                new int[]{params.width, params.height, params.topMargin, params.leftMargin});

        // The client returning true means the WebView does not load the link itself; the test
        // expects a browser intent for it instead.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://example.com/a"));
        assertEquals("http://example.com/a", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.OnClearWebView();
        idle();
        assertEquals(1, window.getChildCount());

        // A full URL is expected to go straight to the browser with ACTION_VIEW, adding no
        // WebView, so the window keeps its single child.
        activity.OnSetWebView("http://example.com/b", 0, 100, 0, 300);
        idle();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://example.com/b", browser.getDataString());
        assertEquals(1, window.getChildCount());
    }

    @Test
    public void captureIsSavedToPicturesOnSave() throws Exception {
        launch();
        // surface allows the licence and creates a 720x1280 surface. The capture asked for is
        // written during the next frame, and its file must begin with the four PNG signature
        // bytes.
        TextureKind renderer = surface(720, 1280);
        activity.OnStartCapture(0);
        renderer.onDrawFrame(gl);
        byte[] capture = Files.readAllBytes(activity.getFileStreamPath(SampleGameActivity.captureFileName).toPath());
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(capture, 4));

        // Confirming the save dialog should copy the capture byte for byte into the public
        // Pictures directory as its only file and hand that path to the media scanner.
        assertTrue(activity.OnSelectSNS());
        idle();
        AlertDialog ask = latestDialog();
        assertEquals("Save this picture to the gallery?", shadowOf(ask).getMessage());
        click(ask, DialogInterface.BUTTON_POSITIVE);
        assertEquals("The picture was saved.", shadowOf(latestDialog()).getMessage());
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, saved.length);
        assertArrayEquals(capture, Files.readAllBytes(saved[0].toPath()));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getPath()));
    }

    @Test
    public void saveWithoutCaptureFailsAndCancelCloses() {
        launch();
        activity.OnSelectSNS();
        idle();
        // Without a capture taken first, confirming the save dialog is expected to report failure.
        // Cancelling just closes the dialog and opens no new one.
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("The picture could not be saved.", shadowOf(latestDialog()).getMessage());

        activity.OnSelectSNS();
        idle();
        AlertDialog ask = latestDialog();
        click(ask, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(ask.isShowing());
        assertEquals(ask, latestDialog());
    }

    @Test
    public void firstRunUntilCleared() {
        launch();
        // Fresh app data counts as a first run until ClearFirst is called.
        assertTrue(activity.IsFirst());
        activity.ClearFirst();
        assertFalse(activity.IsFirst());
    }

    @Test
    public void vibratorRunsForTheAskedTime() {
        launch();
        activity.OnSetVibrator(200);
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(200, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void threadsRunTheGameFunctionOnTheirOwnThread() throws Exception {
        launch();
        // Thread handles are expected to be given in order 0, 1, 2. The wait loop, with a 5-second
        // timeout per wait, holds until all three recorded calls arrive.
        assertEquals(0, activity.OnThreadCreate(7, 1));
        assertEquals(1, activity.OnThreadCreate(8, 2));
        assertEquals(2, activity.OnThreadCreate(9, 3));
        synchronized (SampleGameNatives.threadCreates) {
            while (SampleGameNatives.threadCreates.size() < 3) {
                SampleGameNatives.threadCreates.wait(5000);
            }
        }
        // Threads may record in any order, so each entry is checked by its own pairing rather than
        // its position: game function 7 goes with 1, 8 with 2 and 9 with 3. Each call must also
        // have run off the test thread.
        for (Object[] call : SampleGameNatives.threadCreates) {
            assertEquals((Integer) call[0] - 6, call[1]);
            assertNotSame(Thread.currentThread(), call[2]);
        }
    }

    @Test
    public void systemTimeFollowsTheClockAndSysErrorLogsAndFinishes() {
        launch();
        // The expected value is the clock taken modulo Integer.MAX_VALUE so it fits an int. A
        // 1-second tolerance covers the time between the two clock reads.
        long now = System.currentTimeMillis() % Integer.MAX_VALUE;
        assertTrue(Math.abs(activity.OnGetSystemTime() - now) < 1000);
        // The error is expected to be logged under the activity's tag and to finish the activity
        // once posted work runs.
        activity.OnSysError("broken save");
        idle();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowLog.getLogsForTag("TamagotchiMainActivity").stream()
                .anyMatch(log -> log.msg.equals("System Message : broken save")));
    }

    @Test
    public void customDialogShowsLayoutWithClose() {
        launch();
        // main_landscape is used because its gamewindow carries a known tag, which proves the
        // layout was inflated into the dialog beside the Close button.
        AlertDialog dialog = CustomAlertDialog.createDialog(activity, R.layout.main_landscape, "About");
        dialog.show();
        assertEquals("About", shadowOf(dialog).getTitle());
        assertEquals("landscape", dialog.findViewById(R.id.gamewindow).getTag());
        assertEquals("Close", ((TextView) dialog.getButton(DialogInterface.BUTTON_POSITIVE)).getText().toString());
    }
}
