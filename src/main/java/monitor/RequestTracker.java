/*
 * Holds an ArrayList of pending requests that users change directly.
 */
package monitor;

import java.util.ArrayList;
import java.util.List;

public class RequestTracker {
  public final List pendingRequests = new ArrayList();
}
