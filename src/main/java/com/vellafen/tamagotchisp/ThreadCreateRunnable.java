package com.vellafen.tamagotchisp;

/**
 * Passes the function and thread numbers to the native ThreadCreate on whatever thread runs this.
 */
class ThreadCreateRunnable implements Runnable {

    final SampleGameActivity activity;
    private final int functionNo;
    private final int threadNo;

    ThreadCreateRunnable(SampleGameActivity activity, int functionNo, int threadNo) {
        this.activity = activity;
        this.functionNo = functionNo;
        this.threadNo = threadNo;
    }

    @Override
    public void run() {
        SampleGameNatives.ThreadCreate(functionNo, threadNo);
    }
}
