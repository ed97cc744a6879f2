// Stand-in for the Google AdMob SDK (ProGuard names): no ads are ever served.
package d.e.b.a.a;

/** Video options. */
public final class s {

    public s(a_2 builder, Object unused) {
    }

    /** Video options builder. */
    public static final class a_2 {
    }
}
