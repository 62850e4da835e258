// Stand-in for Niagara's BStringPoint: a control point whose out is a BStatusString.
package javax.baja.control;

import javax.baja.status.BStatusString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BStringPoint extends BControlPoint {
  public static final Property out = newProperty(0, new BStatusString(), null);
  public static final Type TYPE = Sys.loadType(BStringPoint.class);

  public BStatusString getOut() { return (BStatusString) get(out); }
}
