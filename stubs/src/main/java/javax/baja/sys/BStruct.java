// Stand-in for Niagara's BStruct: a complex value with frozen properties only, equal by content.
package javax.baja.sys;

public abstract class BStruct extends BComplex {
  @Override
  public boolean equals(Object o) {
    return o != null && o.getClass() == getClass() && values.equals(((BStruct) o).values);
  }

  @Override
  public int hashCode() { return values.hashCode(); }
}
