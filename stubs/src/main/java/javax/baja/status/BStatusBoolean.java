// Stand-in for Niagara's BStatusBoolean: a boolean with a status.
package javax.baja.status;

import javax.baja.sys.BBoolean;
import javax.baja.sys.Property;

public final class BStatusBoolean extends BStatusValue {
  public static final Property value = newProperty(0, false, null);

  public BStatusBoolean() {}

  public BStatusBoolean(boolean v) { setValue(v); }

  public BStatusBoolean(boolean v, BStatus s) { setValue(v); setStatus(s); }

  public boolean getValue() { return ((BBoolean) get(value)).getBoolean(); }

  public boolean getBoolean() { return getValue(); }

  public void setValue(boolean v) { set(value, BBoolean.make(v), null); }
}
