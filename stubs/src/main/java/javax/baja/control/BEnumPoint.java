// Stand-in for Niagara's BEnumPoint: a control point whose out is a BStatusEnum.
package javax.baja.control;

import javax.baja.status.BStatusEnum;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BEnumPoint extends BControlPoint {
  public static final Property out = newProperty(0, new BStatusEnum(), null);
  public static final Type TYPE = Sys.loadType(BEnumPoint.class);

  public BStatusEnum getOut() { return (BStatusEnum) get(out); }
}
