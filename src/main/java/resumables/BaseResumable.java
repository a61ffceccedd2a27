/*
 * Stores a context map given at construction, plus a mutable slot for an intercepted Resumable.
 */
package resumables;

import java.util.Map;

import continuations.Resumable;

public class BaseResumable implements Resumable {
  private final Map context;
  public Resumable intercepted;

  public BaseResumable(Map context) {
    this.context = context;
  }

  public Map getContext() {
    return context;
  }
}
