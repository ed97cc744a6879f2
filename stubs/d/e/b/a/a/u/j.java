// Stand-in for the Google AdMob SDK (ProGuard names): no ads are ever served.
package d.e.b.a.a.u;

/** Unified native ad. */
public abstract class j {
}
