/*
 * Holds the Settings object taken from a SettingsBuilder's settings field at construction.
 */
package app.core;

import config.SettingsBuilder;

public final class SettingsHolder {
  public final Settings settings;

  public SettingsHolder(SettingsBuilder builder) {
    this.settings = builder.settings;
  }
}
