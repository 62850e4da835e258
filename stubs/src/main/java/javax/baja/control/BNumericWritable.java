// Stand-in for Niagara's BNumericWritable: a numeric point with sixteen priority inputs and a fallback.
package javax.baja.control;

import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Unlike Niagara's BNumericWritable, this stub has no override or auto actions.
 */
public class BNumericWritable extends BNumericPoint implements BIWritablePoint {
  public static final Property in1 = in(), in2 = in(), in3 = in(), in4 = in(), in5 = in(), in6 = in(), in7 = in(), in8 = in(),
      in9 = in(), in10 = in(), in11 = in(), in12 = in(), in13 = in(), in14 = in(), in15 = in(), in16 = in(), fallback = in();
  public static final Type TYPE = Sys.loadType(BNumericWritable.class);

  private static Property in() {
    BStatusNumeric nullValue = new BStatusNumeric();
    nullValue.setStatus(BStatus.nullStatus);
    return newProperty(0, nullValue, null);
  }

  public BStatusNumeric getFallback() { return (BStatusNumeric) get(fallback); }
}
