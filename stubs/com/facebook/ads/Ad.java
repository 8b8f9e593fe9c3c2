/* Stand-in for the Facebook Audience Network SDK: no ad service here; loads report 'no ad'. */
package com.facebook.ads;

/* Anything that can be loaded as an ad; passed back to listeners. */
public interface Ad {
}
