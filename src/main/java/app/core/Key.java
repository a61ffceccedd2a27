/*
 * An empty final class with no members, held by KeyBuilder.
 */
package app.core;

public final class Key {
}
