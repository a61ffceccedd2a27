/*
 * Holds a mutable Settings field and has no other state.
 */
package config;

import app.core.Settings;

public final class SettingsBuilder {
  public Settings settings;
}
