// Stand-in for Niagara's BStatusValue: a struct of a value and its status. Edits in place count as a
// change of the property that holds it.
package javax.baja.status;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;

public abstract class BStatusValue extends BStruct implements BIStatus {
  public static final Property status = newProperty(0, BStatus.ok, null);

  public BStatus getStatus() { return (BStatus) get(status); }

  public void setStatus(BStatus v) { set(status, v, null); }

  /** Sets or clears the null bit, keeping the other bits. */
  public void setStatusNull(boolean isNull) {
    int bits = getStatus().getBits();
    setStatus(BStatus.make(isNull ? bits | BStatus.NULL : bits & ~BStatus.NULL));
  }

  /** Takes the other value's value and status. */
  public void copyFrom(BStatusValue other) {
    for (Property p : getPropertiesArray()) set(p, other.get(p), null);
  }

  @Override
  public String toString() { return get("value") + " " + getStatus(); }
}
