// Stand-in for Niagara's BString.
package javax.baja.sys;

public final class BString extends BSimple {
  private final String value;

  private BString(String value) { this.value = value; }

  public static BString make(String s) { return new BString(s); }

  public String getString() { return value; }

  @Override
  public boolean equals(Object o) { return o instanceof BString && ((BString) o).value.equals(value); }

  @Override
  public int hashCode() { return value.hashCode(); }

  @Override
  public String toString() { return value; }
}
