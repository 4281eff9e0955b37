package com.vellafen.tamagotchisp;

/**
 * Passes type and parameter to the native ThreadCreate on whatever thread runs this.
 */
class ThreadCreateRunnable implements Runnable {

    final SampleGameActivity activity;
    private final int threadType;
    private final int threadParam;

    ThreadCreateRunnable(SampleGameActivity activity, int threadType, int threadParam) {
        this.activity = activity;
        this.threadType = threadType;
        this.threadParam = threadParam;
    }

    @Override
    public void run() {
        SampleGameNatives.ThreadCreate(threadType, threadParam);
    }
}
