// Stand-in for the Sentry SDK's NDK scope observer: keeps the bytes by key (no native side here).
package io.sentry.android.ndk;

import java.util.HashMap;
import java.util.Map;

public class NdkScopeObserver {
  public final Map values = new HashMap();

  public static void h(NdkScopeObserver observer, byte[] bytes, String key) {
    observer.values.put(key, bytes);
  }
}
