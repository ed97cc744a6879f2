// Stand-in for the Google AdMob SDK (ProGuard names): no ads are ever served.
package d.e.b.a.g.a;

/** Ad client. */
public final class oj2 {
}
