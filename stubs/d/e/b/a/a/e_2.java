// Stand-in for the Google AdMob SDK (ProGuard names): no ads are ever served.
package d.e.b.a.a;

/** Ad request. */
public final class e_2 {

    public static final int ERROR_CODE_NO_FILL = 3;

    private e_2() {
    }

    /** Ad request builder. */
    public static final class a_2 {

        public e_2 a() {
            return new e_2();
        }
    }
}
