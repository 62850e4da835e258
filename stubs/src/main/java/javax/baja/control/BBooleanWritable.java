// Stand-in for Niagara's BBooleanWritable: a boolean point with sixteen priority inputs and a fallback.
package javax.baja.control;

import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Unlike Niagara's BBooleanWritable, this stub has no override or auto actions.
 */
public class BBooleanWritable extends BBooleanPoint implements BIWritablePoint {
  public static final Property in1 = in(), in2 = in(), in3 = in(), in4 = in(), in5 = in(), in6 = in(), in7 = in(), in8 = in(),
      in9 = in(), in10 = in(), in11 = in(), in12 = in(), in13 = in(), in14 = in(), in15 = in(), in16 = in(), fallback = in();
  public static final Type TYPE = Sys.loadType(BBooleanWritable.class);

  private static Property in() {
    BStatusBoolean nullValue = new BStatusBoolean();
    nullValue.setStatus(BStatus.nullStatus);
    return newProperty(0, nullValue, null);
  }

  public BStatusBoolean getFallback() { return (BStatusBoolean) get(fallback); }
}
