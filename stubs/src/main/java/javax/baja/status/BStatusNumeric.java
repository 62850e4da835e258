// Stand-in for Niagara's BStatusNumeric: a double with a status.
package javax.baja.status;

import javax.baja.sys.BDouble;
import javax.baja.sys.Property;

public final class BStatusNumeric extends BStatusValue {
  public static final Property value = newProperty(0, 0d, null);

  public BStatusNumeric() {}

  public BStatusNumeric(double v) { setValue(v); }

  public BStatusNumeric(double v, BStatus s) { setValue(v); setStatus(s); }

  public double getValue() { return ((BDouble) get(value)).getDouble(); }

  public double getNumeric() { return getValue(); }

  public void setValue(double v) { set(value, BDouble.make(v), null); }
}
