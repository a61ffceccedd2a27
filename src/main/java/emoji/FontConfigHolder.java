/*
 * Wraps the FontLoader chosen by FontConfigFactory.
 */
package emoji;

public final class FontConfigHolder {
  public final FontLoader loader;

  public FontConfigHolder(FontLoader loader) {
    this.loader = loader;
  }
}
