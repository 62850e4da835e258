// Stand-in for Niagara's BEnum: a value with an ordinal and a tag.
package javax.baja.sys;

public abstract class BEnum extends BSimple {
  public abstract int getOrdinal();

  public abstract String getTag();

  @Override
  public String toString() { return getTag(); }
}
