// Stand-in for Niagara's BIcon: only the icon's name; nothing is drawn.
package javax.baja.sys;

public final class BIcon extends BSimple {
  private final String ord;

  private BIcon(String ord) { this.ord = ord; }

  public static BIcon std(String name) { return new BIcon("module://icons/x16/" + name); }

  public static BIcon make(String ord) { return new BIcon(ord); }

  @Override
  public String toString() { return ord; }
}
