// Stand-in for Niagara's BNumericPoint: a control point whose out is a BStatusNumeric.
package javax.baja.control;

import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

public class BNumericPoint extends BControlPoint {
  public static final Property out = newProperty(0, new BStatusNumeric(), null);
  public static final Property facets = newProperty(0, BFacets.make(BFacets.UNITS, BUnit.NULL), null);
  public static final Type TYPE = Sys.loadType(BNumericPoint.class);

  public BStatusNumeric getOut() { return (BStatusNumeric) get(out); }
}
