// Stand-in for Niagara's BFormat: a display text pattern, kept as text.
package javax.baja.util;

import javax.baja.sys.BSimple;

public final class BFormat extends BSimple {
  private final String pattern;

  private BFormat(String pattern) { this.pattern = pattern; }

  public static BFormat make(String pattern) { return new BFormat(pattern); }

  @Override
  public String toString() { return pattern; }
}
