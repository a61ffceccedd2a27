/*
 * A class with no members that implements Z_2.
 */
package observe;

import androidx.camera.core.impl.Z_2;

public class ObservedTarget implements Z_2 {
}
