/*
 * Base for map entries whose equality and hash follow the Map.Entry contract, using the getKey and
 * getValue that subclasses supply.
 */
package app.core;

import java.util.Map;
import java.util.Objects;

import checks.Checks;

public abstract class AbstractEntry implements Map.Entry {
  public AbstractEntry(int unused) {
  }

  @Override
  public boolean equals(Object other) {
    if (!(other instanceof Map.Entry)) return false;
    Map.Entry entry = (Map.Entry) other;
    return Checks.areEqual(getKey(), entry.getKey()) && Checks.areEqual(getValue(), entry.getValue());
  }

  @Override
  public int hashCode() {
    // Key hash XOR value hash, with null as 0, so equal entries always hash alike.
    return Objects.hashCode(getKey()) ^ Objects.hashCode(getValue());
  }
}
