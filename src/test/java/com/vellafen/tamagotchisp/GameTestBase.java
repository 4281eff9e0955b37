package com.vellafen.tamagotchisp;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.opengl.GLSurfaceView;
import android.os.Looper;

import com.vellafen.tamagotchisp.tmgc.TMGC_AlarmService;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Launches the game as Android does and resets the state that the program keeps in statics. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected ActivityController<SampleGameActivity> controller;
    protected SampleGameActivity activity;
    /** The GL10 of the device: gives texture names 1, 2, 3 ... and draws nothing. */
    protected final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[]{GL10.class}, new java.lang.reflect.InvocationHandler() {
                // The counter belongs to each test instance, so names restart at 1 in every test.
                int nextName = 1;

                public Object invoke(Object proxy, java.lang.reflect.Method method, Object[] args) {
                    if (method.getName().equals("glGenTextures")) {
                        ((int[]) args[1])[(Integer) args[2]] = nextName++;
                    }
                    return null;
                }
            });

    @Before
    public void resetStatics() {
        // Statics outlive a test in the same JVM, so every one of them is reset before each test.
        SampleGameNatives.part = 0;
        SampleGameNatives.steps = SampleGameNatives.initCount = SampleGameNatives.terms = SampleGameNatives.stops = 0;
        SampleGameNatives.appRequests.clear();
        SampleGameNatives.threadCreates.clear();
        SampleGameNatives.alarmRecords = new byte[0];
        SampleGameNatives.lastTouch = SampleGameNatives.lastRelease = null;
        TextureKind.needsInit = true;
        GameBridge2.surfaceCount = 0;
        TMGC_AlarmService.stopAlarm = false;
    }

    @After
    public void destroy() {
        // Tests that never launched, or that destroyed the activity themselves, are left alone.
        if (controller != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    protected SampleGameActivity launch() {
        controller = Robolectric.buildActivity(SampleGameActivity.class).setup();
        activity = controller.get();
        // Runs tasks posted during start, so posted dialogs and views exist before the test looks.
        idle();
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static AlertDialog latestDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Presses a dialog button and lets the dialog handle it, as the UI thread does. */
    protected static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // The click's listener and dismissal run from the main looper, so it is idled.
        idle();
    }

    /** The test's own call of the licence service's allow: the game no longer waits behind it. */
    protected void allowLicence() {
        LicenseChecker checker = new LicenseChecker();
        checker.activity = activity;
        new LicenseCallback(checker).e(0);
    }

    /** The renderer that the game view runs, as the GL thread would call it. */
    protected TextureKind renderer() throws Exception {
        // GLSurfaceView's private renderer field, read by reflection.
        Field field = GLSurfaceView.class.getDeclaredField("mRenderer");
        field.setAccessible(true);
        return (TextureKind) field.get(activity.gameView);
    }

    /** Allows the licence and makes the surface, as the GL thread does after start. */
    protected TextureKind surface(int width, int height) throws Exception {
        // The licence is allowed first, so frames drawn afterwards can step.
        allowLicence();
        TextureKind renderer = renderer();
        // The renderer is given no EGLConfig here.
        renderer.onSurfaceCreated(gl, null);
        renderer.onSurfaceChanged(gl, width, height);
        return renderer;
    }
}
