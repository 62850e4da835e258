// Stand-in for Niagara's BDouble.
package javax.baja.sys;

public final class BDouble extends BSimple {
  public static final BDouble NaN = new BDouble(Double.NaN);
  public static final BDouble DEFAULT = new BDouble(0);
  private final double value;

  private BDouble(double value) { this.value = value; }

  public static BDouble make(double d) { return new BDouble(d); }

  public double getDouble() { return value; }

  public int getInt() { return (int) value; }

  @Override
  public boolean equals(Object o) { return o instanceof BDouble && Double.compare(((BDouble) o).value, value) == 0; }

  @Override
  public int hashCode() { return Double.hashCode(value); }

  @Override
  public String toString() { return String.valueOf(value); }
}
