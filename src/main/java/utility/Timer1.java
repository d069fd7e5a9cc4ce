/*
 * Posts a task to the main thread's looper that sets the static TimeOutFlag after delayms; nothing
 * here clears the flag, so callers reset it.
 */
package utility;

import android.os.Handler;
import android.os.Looper;

// Timer start <- Handler
public class Timer1 {
    public static boolean TimeOutFlag;
    private static Handler handler;

    // Timerをセット
    public Timer1(long delayms) {
        if (handler == null) handler = new Handler(Looper.getMainLooper());
        // ms 指定 正値を指定
        handler.postDelayed(this::setTimeOutFlag, delayms);
    }

    // TimeOutFlagを変更
    private void setTimeOutFlag() {
        TimeOutFlag = true;
    }

}
