/*
 * Counts down whole seconds on a Handler, reporting the remaining seconds and then a finish event
 * to listeners held only through weak references. start loads the configured count and runs the
 * first tick at once; each tick decrements the count and posts itself again a second later while
 * the count stays positive. The Handler takes the Looper of the thread that builds the timer, so
 * the timer must be built on a thread with a Looper, and every tick runs there.
 */
package king.dominic.jlibrary.util;

import android.os.Handler;

import java.lang.ref.WeakReference;

public class VerificationCodeTimer {

    private VerificationCodeTimer(final Builder builder) {
        // Unset callbacks become empty weak references, so each tick can call get() without
        // checking the reference.
        mPerSecondCallbackWeakRef = builder.mPerSecondCallbackWeakRef == null ? new WeakReference<PerSecondCallback>(null) : builder.mPerSecondCallbackWeakRef;
        mFinishCallbackWeakRef = builder.mFinishCallbackWeakRef == null ? new WeakReference<FinishCallback>(null) : builder.mFinishCallbackWeakRef;
        mDefaultTime = builder.mDefaultTime;
    }

    /**
     * 毫秒
     */
    private static final int DELAYED = 1000;

    private WeakReference<PerSecondCallback> mPerSecondCallbackWeakRef; // 弱引用
    private WeakReference<FinishCallback> mFinishCallbackWeakRef; // 计时到零
    private Handler mHandler = new Handler();
    private int mDefaultTime = 120;
    private int time = 0;

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            final PerSecondCallback psc = mPerSecondCallbackWeakRef.get();
            final FinishCallback fc = mFinishCallbackWeakRef.get();
            // Pre-decrement: with the default 120, start reports 119 at once, then 118 down to 1 a
            // second apart, then 0 together with onFinish.
            if (--time <= 0) {
                if (psc != null) {
                    psc.onPerSecond(0);
                }
                if (fc != null) {
                    fc.onFinish();
                }
            } else {
                if (psc != null) {
                    psc.onPerSecond(time);
                }
            }

            // Not re-posting once time reaches 0 ends the chain after the finishing tick.
            if (time > 0) {
                mHandler.postDelayed(runnable, DELAYED);
            }
        }
    };

    public boolean isStart() {
        return time > 0;
    }

    /**
     * start to count down the time.
     */
    public void start() {
        // Without this, a restart while running would leave two ticks in flight and the count
        // would fall twice per second.
        mHandler.removeCallbacks(runnable); // drop any pending tick
        time = mDefaultTime;
        runnable.run();
    }

    /**
     * stop to count down the time.
     */
    public void stop() {
        mHandler.removeCallbacks(runnable);
        time = 0;
        // The tick after time = 0 takes time to -1 and sends 0 and onFinish, even when the timer
        // was idle.
        runnable.run();
    }

    /**
     * stop and clean all.
     */
    public void destroy() {
        stop();
        if (mPerSecondCallbackWeakRef != null) {
            mPerSecondCallbackWeakRef.clear();
        }
        if (mFinishCallbackWeakRef != null) {
            mFinishCallbackWeakRef.clear();
        }
    }

    public interface PerSecondCallback {

        public void onPerSecond(int time);

    }

    public interface FinishCallback {

        public void onFinish();
    }

    public final static class Builder {

        private WeakReference<PerSecondCallback> mPerSecondCallbackWeakRef;
        private WeakReference<FinishCallback> mFinishCallbackWeakRef;
        private int mDefaultTime = 120;

        public Builder setPerSecondCallback(PerSecondCallback perSecondCallback) {
            mPerSecondCallbackWeakRef = new WeakReference<VerificationCodeTimer.PerSecondCallback>(perSecondCallback);
            return this;
        }

        public Builder setFinishCallback(FinishCallback finishCallback) {
            mFinishCallbackWeakRef = new WeakReference<VerificationCodeTimer.FinishCallback>(finishCallback);
            return this;
        }

        /**
         * @param time 倒计时的秒数
         */
        public Builder setTime(int time) {
            // A value of 1 or less finishes on the first, immediate tick.
            this.mDefaultTime = time;
            return this;
        }

        /**
         * @return VerificationCodeTimer
         */
        public VerificationCodeTimer build() {
            return new VerificationCodeTimer(this);
        }
    }
}
