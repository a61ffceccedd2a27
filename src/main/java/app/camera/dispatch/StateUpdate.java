/*
 * A marker type with no members that implements Z_2 and is passed to ObserverDispatcher.dispatch.
 */
package app.camera.dispatch;

import androidx.camera.core.impl.Z_2;

public class StateUpdate implements Z_2 {
}
