/*
 * Builds a LinkedHashMap from pairs in array order; a repeated key keeps its first position but
 * takes the last value.
 */
package collections;

import java.util.LinkedHashMap;
import java.util.Map;

import tuples.Couple;

public final class MapFactory {
  public static Map mapOf(Couple[] pairs) {
    Map map = new LinkedHashMap();
    for (Couple pair : pairs) {
      map.put(pair.first, pair.second);
    }
    return map;
  }
}
