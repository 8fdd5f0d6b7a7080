/*
 * Repeatedly runs a listener callback on a java.util.Timer background thread after an initial
 * delay, with start, stop and setTime controlling the timer.
 */
package obnonia.qlmobile.tools;

import java.util.Timer;
import java.util.TimerTask;

public class Schedule {


    public interface OnScheduleTaskListener {
        public void run();
    }

    private Timer timer;
    private OnScheduleTaskListener onScheduleTaskListener;

    public void start(long delay, long period) {
        // A cancelled Timer cannot take new tasks, so each start builds one; setTime stops the old
        // timer first.
        timer = new Timer();
        timer.schedule(new ScheduleTask(), delay, period);
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
    }

    public void setTime(long delay, long period) {
        stop();
        start(delay, period);
    }

    public void setOnScheduleTaskListener(
            OnScheduleTaskListener onScheduleTaskListener) {
        this.onScheduleTaskListener = onScheduleTaskListener;
    }

    class ScheduleTask extends TimerTask {

        @Override
        public void run() {
            // The listener is read at every tick, so it can be set or replaced after start.
            if (Schedule.this.onScheduleTaskListener != null) {
                Schedule.this.onScheduleTaskListener.run();
            }
        }

    }
}
