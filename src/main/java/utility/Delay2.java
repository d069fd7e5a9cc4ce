package utility;

// 指定時間の間2ms毎に Thread.sleep(2) を繰り返し、
// 途中で breakDelay() を呼び出すと実行を中断して戻る
// setDelay の戻り値 =0 中断 =-1 完了
public class Delay2 {
    private boolean BreakDelay = false;
    private int doDelay(long delay_time) {
        // For example, 7 ms gives three 2 ms sleeps plus 1 ms.
        long delay_time1 = delay_time/2;
        long delay_time2 = delay_time%2;
        while (delay_time1 > 0) {
            // 2ms毎に中断フラグをチェック
            try {
                if (BreakDelay) return 0;
                Thread.sleep(2);
                delay_time1--;
            } catch (InterruptedException e) {
                // An interrupt ends the loop, but the remainder is still slept and -1 returned.
                break;
            }
        }
        try {
            if (BreakDelay) return 0;
            Thread.sleep(delay_time2);
        } catch (InterruptedException e) {
        }
        return -1;
    }
    // delay 開始
    public int setDelay(long delay_time) {
        // A breakDelay() issued after clearBreak() but before setDelay() still ends the delay.
        return doDelay(delay_time);
    }
    // 中断フラグをクリア: call before starting what will break the delay
    public void clearBreak() {
        BreakDelay = false;
    }
    // delay 中断
    public void breakDelay() {
        BreakDelay = true;
    }
}
