// Stand-in for the Flutter image-picker plugin's holder type: it only carries the Context.
package io.flutter.plugins.imagepicker;

import android.content.Context;

public final class n_2 {
  public final Context a;

  public n_2(Context a) {
    this.a = a;
  }
}
