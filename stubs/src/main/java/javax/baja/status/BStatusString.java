// Stand-in for Niagara's BStatusString: a string with a status.
package javax.baja.status;

import javax.baja.sys.BString;
import javax.baja.sys.Property;

public final class BStatusString extends BStatusValue {
  public static final Property value = newProperty(0, "", null);

  public BStatusString() {}

  public BStatusString(String v) { setValue(v); }

  public BStatusString(String v, BStatus s) { setValue(v); setStatus(s); }

  public String getValue() { return ((BString) get(value)).getString(); }

  public void setValue(String v) { set(value, BString.make(v), null); }
}
