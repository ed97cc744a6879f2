/*
 * Passes the future given at construction on to the worker's mFuture while the worker's
 * constraints are still met, and otherwise calls setFutureRetry instead. The whole choice runs
 * while the worker's mLock is held.
 */
package androidx.work.impl.workers;

import androidx.work.ListenableWorker;

import com.google.common.util.concurrent.ListenableFuture;

/**
 * Runnable that works on a ConstraintTrackingWorker and a future while holding the worker's lock.
 */
public class ConstraintTrackingRunnable implements Runnable {
    public final ConstraintTrackingWorker worker;
    public final ListenableFuture<ListenableWorker.Result> future;

    public ConstraintTrackingRunnable(final ConstraintTrackingWorker worker, final ListenableFuture<ListenableWorker.Result> future) {
        this.worker = worker;
        this.future = future;
    }

    @Override
    public void run() {
        // Holding mLock makes the mAreConstraintsUnmet check and the branch it picks one atomic
        // step with respect to other holders of mLock.
        synchronized (this.worker.mLock) {
            if (this.worker.mAreConstraintsUnmet) {
                // On this branch the given future is never handed to mFuture.
                this.worker.setFutureRetry();
            }
            else {
                this.worker.mFuture.setFuture(this.future);
            }
        }
    }
}
