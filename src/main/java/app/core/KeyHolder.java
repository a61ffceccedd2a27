/*
 * Holds the key taken from a KeyBuilder and gives value equality on it: holders are equal when
 * Checks.areEqual holds for their keys, and the hash is that of a one-element array holding the
 * key.
 */
package app.core;

import java.util.Arrays;

import builders.KeyBuilder;
import checks.Checks;

public final class KeyHolder {
  public final Key key;

  public KeyHolder(KeyBuilder builder) {
    this.key = builder.key;
  }

  @Override
  public final boolean equals(Object other) {
    if(other == this) return true;
    if(!(other instanceof KeyHolder)) return false;
    KeyHolder keyHolder = (KeyHolder) other;
    return Checks.areEqual(key, keyHolder.key);
  }

  @Override
  public final int hashCode() {
    return Arrays.hashCode(new Object[] {key});
  }
}
