/*
 * Hands a StateUpdate to a map entry's key, cast to Y_2; a key of any other type throws
 * ClassCastException.
 */
package executors;

import androidx.camera.core.impl.Y_2;
import app.camera.dispatch.StateUpdate;
import java.util.Map;

public class ObserverDispatcher {
  public void dispatch(StateUpdate update, Map.Entry entry) {
    ((Y_2) entry.getKey()).a(update);
  }
}
