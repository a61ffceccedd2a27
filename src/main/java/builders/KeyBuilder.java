/*
 * Holds a mutable Key field for its users to set and has no other state.
 */
package builders;

import app.core.Key;

public final class KeyBuilder {
  public Key key;
}
