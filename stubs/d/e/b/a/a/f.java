// Stand-in for the Google AdMob SDK (ProGuard names): no ads are ever served.
package d.e.b.a.a;

/** Ad size. */
public final class f {

    /** The banner size. */
    public static final f f = new f();

    private f() {
    }
}
