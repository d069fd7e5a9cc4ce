/*
 * Keeps a one-shot timeout flag: setTimer cancels any pending task, clears TimeOutFlag and
 * schedules a Task that sets it on the Timer's background thread.
 */
package utility;

import java.util.Timer;
import java.util.TimerTask;

// Timer start <- Timer  結果 = Timer
public class Timer2 {
    public static boolean TimeOutFlag;
    private static Timer timer;
    private Task task = null;

    public Timer2() {
        // The static timer is replaced by each new Timer2.
        timer = new Timer();
        TimeOutFlag = false;
    }
    // Timerをセット
    // setTimer(long delayms)  delayms 経過後に TimeOutFlag が true にセットされる
    public void setTimer(long delayms) {
        // 前のタスクが未完了
        if (task != null) killTimer();
        TimeOutFlag = false;
        task = new Task();
        timer.schedule(task, delayms);
    }
    // Timerをキャンセル
    public void killTimer() {
        // task must be non-null, so call this only after setTimer.
        task.cancel();
        task = null;
        TimeOutFlag = false;
    }

    // setTimerから呼び出される。タイムアウトしたときTimeOutフラッグを立てる
    private class Task extends TimerTask {
        @Override
        public void run() {
            TimeOutFlag = true;
            task.cancel();
        }
    }
}
