/*
 * An empty final class with no members, held by SettingsBuilder.
 */
package app.core;

public final class Settings {
}
