/*
 * Tests how ConstraintTrackingRunnable settles a ConstraintTrackingWorker's mFuture from a
 * delegate future. When mAreConstraintsUnmet is set, the result is retry even though the delegate
 * already succeeded. Otherwise the worker takes on whatever result the delegate produces,
 * including one set only after run has returned.
 */
package androidx.work.impl.workers;

import static org.junit.Assert.assertEquals;

import android.content.ContextWrapper;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;
import androidx.work.impl.utils.futures.SettableFuture;

import org.junit.Test;

import java.util.Collections;
import java.util.UUID;

public class ConstraintTrackingRunnableTest {

    private ConstraintTrackingWorker worker() {
        // A minimal set of parameters with null collaborators and a ContextWrapper around null;
        // the runnable never needs a real context here.
        WorkerParameters parameters = new WorkerParameters(UUID.randomUUID(), Data.EMPTY,
                Collections.<String>emptyList(), new WorkerParameters.RuntimeExtras(), 0,
                null, null, null, null, null);
        return new ConstraintTrackingWorker(new ContextWrapper(null), parameters);
    }

    @Test
    public void unmetConstraintsEndInRetry() throws Exception {
        ConstraintTrackingWorker worker = worker();
        worker.mAreConstraintsUnmet = true;
        SettableFuture<ListenableWorker.Result> delegate = SettableFuture.create();
        // The delegate has already succeeded, so retry can only come from the unmet-constraint
        // flag.
        delegate.set(ListenableWorker.Result.success());

        new ConstraintTrackingRunnable(worker, delegate).run();

        assertEquals(ListenableWorker.Result.retry(), worker.mFuture.get());
    }

    @Test
    public void metConstraintsTakeTheDelegateResult() throws Exception {
        ConstraintTrackingWorker worker = worker();
        SettableFuture<ListenableWorker.Result> delegate = SettableFuture.create();
        Data output = new Data.Builder().putString("out", "done").build();

        new ConstraintTrackingRunnable(worker, delegate).run();
        // The result is set after run returns, so the test passes only if the runnable listens on
        // the delegate rather than reading it once.
        delegate.set(ListenableWorker.Result.success(output));

        assertEquals(ListenableWorker.Result.success(output), worker.mFuture.get());
    }
}
