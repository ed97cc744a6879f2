// Stand-in for the Facebook Audience Network SDK: no ads are ever served.
package com.facebook.ads;

/** The ad a listener callback is about. */
public interface Ad {
}
