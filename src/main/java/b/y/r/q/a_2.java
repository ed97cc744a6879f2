package b.y.r.q;

import androidx.work.impl.workers.ConstraintTrackingWorker;

/**
 * Runnable that works on a ConstraintTrackingWorker and a future while holding the worker's lock.
 */
public class a_2 implements Runnable {
    public final ConstraintTrackingWorker c;
    public final d.e.c.a.a.a_2 b;

    public a_2(final ConstraintTrackingWorker worker, final d.e.c.a.a.a_2 future) {
        this.c = worker;
        this.b = future;
    }

    @Override
    public void run() {
        // Holding lock g makes the h_3 check and the branch it picks one atomic step with respect
        // to other holders of g.
        synchronized (this.c.g) {
            if (this.c.h_3) {
                this.c.b();
            }
            else {
                this.c.i_2.l(this.b);
            }
        }
    }
}
