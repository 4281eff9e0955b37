// Stand-in for the native game library (libgame), which cannot be had here. It only keeps what
// the Android layer hands it, so that the program runs and what reaches the game can be seen.
package com.vellafen.tamagotchisp;

import com.vellafen.tamagotchisp.tmgc.AlarmDataProcessor;

import java.util.ArrayList;
import java.util.List;

public class SampleGameNatives {
    /** Logical screen of the game: the 320x480 space of the renderer's projection. */
    public static final int BASE_SCREEN_WIDTH = 320;
    public static final int BASE_SCREEN_HEIGHT = 480;

    public static GameBridge listener;
    public static int width, height;
    public static int initCount, steps, terms, stops;
    /** The part of the game on show; 0 is the top part. */
    public static int part;
    public static final List<Integer> appRequests = new ArrayList<Integer>();
    /** Last touch: pointer id, x, y, previous x, previous y. */
    public static float[] lastTouch;
    /** Last release: pointer id, x, y. */
    public static float[] lastRelease;
    /** ThreadCreate calls: function, thread number and the thread each ran on. */
    public static final List<Object[]> threadCreates = new ArrayList<Object[]>();
    /** The game's alarm records, 7 bytes each, written out by TMGCmakeAlarmInfoData. */
    public static byte[] alarmRecords = new byte[0];

    public static void setListener(GameBridge bridge) {
        listener = bridge;
    }

    public static void init(int w, int h) {
        width = w;
        height = h;
        initCount++;
    }

    public static void step() {
        steps++;
    }

    public static void stop() {
        stops++;
    }

    public static void GameTerm() {
        terms++;
    }

    public static int GetBaseScreenWidth() {
        return BASE_SCREEN_WIDTH;
    }

    public static int GetBaseScreenHeight() {
        return BASE_SCREEN_HEIGHT;
    }

    public static int GameGetPart() {
        return part;
    }

    public static void GameSetAppRequest(int request) {
        appRequests.add(request);
    }

    public static void GameInputSetTouches(int id, float x, float y, float prevX, float prevY) {
        lastTouch = new float[]{id, x, y, prevX, prevY};
    }

    public static void GameInputReleaseTouches(int id, float x, float y) {
        lastRelease = new float[]{id, x, y};
    }

    public static void ThreadCreate(int function, int threadNo) {
        synchronized (threadCreates) {
            threadCreates.add(new Object[]{function, threadNo, Thread.currentThread()});
            threadCreates.notifyAll();
        }
    }

    /** Writes the held records, ended by the end mark, into the info file through the listener. */
    public static void TMGCmakeAlarmInfoData() {
        if (listener == null || alarmRecords.length == 0) {
            return;
        }
        byte[] data = new byte[alarmRecords.length + 7];
        System.arraycopy(alarmRecords, 0, data, 0, alarmRecords.length);
        data[alarmRecords.length] = AlarmDataProcessor.MES_END_MARK;
        listener.OnWriteGameData(AlarmDataProcessor.INFO_FILE, data);
    }
}
