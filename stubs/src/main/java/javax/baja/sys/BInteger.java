// Stand-in for Niagara's BInteger.
package javax.baja.sys;

public final class BInteger extends BSimple {
  private final int value;

  private BInteger(int value) { this.value = value; }

  public static BInteger make(int i) { return new BInteger(i); }

  public int getInt() { return value; }

  @Override
  public boolean equals(Object o) { return o instanceof BInteger && ((BInteger) o).value == value; }

  @Override
  public int hashCode() { return value; }

  @Override
  public String toString() { return String.valueOf(value); }
}
