// Stand-in for the Google AdMob SDK (ProGuard names): no ads are ever served.
package d.e.b.a.g.a;

/** Holds the shared ad client. */
public final class zj2 {

    public static final zj2 j = new zj2();

    public final oj2 b = new oj2();

    private zj2() {
    }
}
