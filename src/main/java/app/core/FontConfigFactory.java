/*
 * Asks the package manager for content providers that answer the emoji-font intent action. It
 * wraps the first provider that comes from a system app in a FontLoader inside a FontConfigHolder.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;

import emoji.FontConfigHolder;
import emoji.FontLoader;

public final class FontConfigFactory {
  // The emoji font provider is the first system app that answers LOAD_EMOJI_FONT; null when none.
  public static FontConfigHolder create(Context context) {
    for (ResolveInfo info : context.getPackageManager()
        .queryIntentContentProviders(new Intent("androidx.content.action.LOAD_EMOJI_FONT"), 0)) {
      ProviderInfo provider = info.providerInfo;
      // Providers from apps without FLAG_SYSTEM are passed over, however early they appear in the
      // list.
      if ((provider.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
        return new FontConfigHolder(new FontLoader(context, provider.authority));
      }
    }
    return null;
  }
}
