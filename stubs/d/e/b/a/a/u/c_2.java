// Stand-in for the Google AdMob SDK (ProGuard names): no ads are ever served.
package d.e.b.a.a.u;

import d.e.b.a.a.s;

/** Native ad options. */
public final class c_2 {

    private c_2() {
    }

    /** Native ad options builder. */
    public static final class a_2 {

        /** Video options. */
        public s d;

        public c_2 a() {
            return new c_2();
        }
    }
}
