/*
 * Stand-in for the obfuscated name under which the message part uses Universal Image Loader's
 * ImageLoadingListener (com.nostra13.universalimageloader.core.d.a in the shrunk app). The served
 * 1.9.5 jar does not hold that name, so this is the jar's interface under it: its implementations
 * answer the real callbacks and go to the loader as they are.
 */
package com.nostra13.universalimageloader.core.d;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public interface a_2 extends ImageLoadingListener {
}
