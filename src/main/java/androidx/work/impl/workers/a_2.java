package androidx.work.impl.workers;

import androidx.work.ListenableWorker;

import com.google.common.util.concurrent.ListenableFuture;

/**
 * Runnable that works on a ConstraintTrackingWorker and a future while holding the worker's lock.
 */
public class a_2 implements Runnable {
    public final ConstraintTrackingWorker c;
    public final ListenableFuture<ListenableWorker.Result> b;

    public a_2(final ConstraintTrackingWorker worker, final ListenableFuture<ListenableWorker.Result> future) {
        this.c = worker;
        this.b = future;
    }

    @Override
    public void run() {
        // Holding mLock makes the mAreConstraintsUnmet check and the branch it picks one atomic
        // step with respect to other holders of mLock.
        synchronized (this.c.mLock) {
            if (this.c.mAreConstraintsUnmet) {
                this.c.setFutureRetry();
            }
            else {
                this.c.mFuture.setFuture(this.b);
            }
        }
    }
}
