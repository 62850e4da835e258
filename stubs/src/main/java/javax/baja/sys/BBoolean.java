// Stand-in for Niagara's BBoolean.
package javax.baja.sys;

public final class BBoolean extends BSimple {
  public static final BBoolean TRUE = new BBoolean(true);
  public static final BBoolean FALSE = new BBoolean(false);
  public static final BBoolean DEFAULT = FALSE;
  private final boolean value;

  private BBoolean(boolean value) { this.value = value; }

  public static BBoolean make(boolean b) { return b ? TRUE : FALSE; }

  public boolean getBoolean() { return value; }

  @Override
  public String toString() { return String.valueOf(value); }
}
