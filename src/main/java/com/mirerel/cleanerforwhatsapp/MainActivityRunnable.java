package com.mirerel.cleanerforwhatsapp;

/**
 * Carries the progress values captured at construction to applyProgress when run.
 */
public final class MainActivityRunnable implements Runnable {
    public final int mode;
    public final MainActivity activity;
    public final int firstInt;
    public final int secondInt;
    public final int thirdInt;
    public final long timeMs;
    public final boolean flag;

    public MainActivityRunnable(MainActivity activity, int firstInt, int secondInt, int thirdInt, long timeMs, boolean flag, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.firstInt = firstInt;
        this.secondInt = secondInt;
        this.thirdInt = thirdInt;
        this.timeMs = timeMs;
        this.flag = flag;
    }

    @Override
    public final void run() {
        // Both branches pass the same five values to applyProgress, so mode does not change the
        // result.
        switch (mode) {
            case 0: {
                MainActivity activity = this.activity;
                int first = firstInt;
                int second = secondInt;
                int third = thirdInt;
                long vs = timeMs;
                boolean drop = flag;
                activity.applyProgress(first, second, third, vs, drop);
                break;
            }
            default: {
                MainActivity activity = this.activity;
                int first = firstInt;
                int second = secondInt;
                int third = thirdInt;
                long vs = timeMs;
                boolean drop = flag;
                activity.applyProgress(first, second, third, vs, drop);
            }
        }
    }
}
