/*
 * Blocks the calling thread inside its constructor for about delayms milliseconds, sleeping in 10
 * ms steps and then the remainder, so 25 ms is two 10 ms sleeps then 5 ms.
 */
package utility;

// 10ms毎に Thread.sleep() を繰り返し、指定時間経過で戻る
// Delay1Break=true で途中でループを中断できる
public class Delay1 {
    public boolean Delay1Break = false;
    public Delay1(long delayms) {
        long delayms1 = delayms/10;
        long delayms2 = delayms%10;
        while (delayms1 > 0) {
            try {
                if (Delay1Break) return;
                Thread.sleep(10);
                delayms1--;
            } catch (InterruptedException e) {
                delayms2 +=1;   //端数を補正
                break;
            }
        }
        try {
            if (Delay1Break) return;
            Thread.sleep(delayms2);
        } catch (InterruptedException e) {
        }
        return;
    }
}
