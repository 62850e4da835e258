package com.galtetia.outputs;

import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BW0202DigitalOutputs
 *
 */
public class BW0202DigitalOutputs extends BComponent {

  //region Property "out"

  /**
   * Slot for the {@code out} property.
   * @see #getOut
   * @see #setOut
   */
  public static final Property out = newProperty(Flags.READONLY | Flags.SUMMARY, new BStatusNumeric(), null);
  
  /**
   * Get the {@code out} property.
   * @see #out
   */
  public BStatusNumeric getOut() { return (BStatusNumeric)get(out); }
  
  /**
   * Set the {@code out} property.
   * @see #out
   */
  public void setOut(BStatusNumeric v) { set(out, v, null); }

  //endregion Property "out"

  //region Property "do1"

  /**
   * Slot for the {@code do1} property.
   * @see #getDo1
   * @see #setDo1
   */
  public static final Property do1 = newProperty(Flags.SUMMARY, new BStatusBoolean(), null);
  
  /**
   * Get the {@code do1} property.
   * @see #do1
   */
  public BStatusBoolean getDo1() { return (BStatusBoolean)get(do1); }
  
  /**
   * Set the {@code do1} property.
   * @see #do1
   */
  public void setDo1(BStatusBoolean v) { set(do1, v, null); }

  //endregion Property "do1"

  //region Property "do2"

  /**
   * Slot for the {@code do2} property.
   * @see #getDo2
   * @see #setDo2
   */
  public static final Property do2 = newProperty(Flags.SUMMARY, new BStatusBoolean(), null);
  
  /**
   * Get the {@code do2} property.
   * @see #do2
   */
  public BStatusBoolean getDo2() { return (BStatusBoolean)get(do2); }
  
  /**
   * Set the {@code do2} property.
   * @see #do2
   */
  public void setDo2(BStatusBoolean v) { set(do2, v, null); }

  //endregion Property "do2"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  /**
   * The Sys type registry needs this so getType can return it.
   */
  public static final Type TYPE = Sys.loadType(BW0202DigitalOutputs.class);

  //endregion Type

////////////////////////////////////////////////////////////////
// BComponent
////////////////////////////////////////////////////////////////

  @Override
  public void changed(Property prop, Context cx) {
    // Recomputes only while running, and only for slots whose names start with "do" or "ao". The
    // out slot is excluded by the prefix check.
    if (this.isRunning() && (prop.getName().startsWith("do") || prop.getName().startsWith("ao"))) {
      // do1 is bit 0 and do2 is bit 1, so out is always 0, 1, 2 or 3. For example, do2 alone gives
      // 2.
      long valueOut = 0L;

      if (getDo1().getValue()) {
        valueOut += 1L;
      }
      if (getDo2().getValue()) {
        valueOut += 2L;
      }
      // The status of out is untouched. Each call rebuilds the sum from both inputs, so there is
      // no running total to drift.
      getOut().setValue(valueOut);
    }
  }

  //region Icon

  @Override
  public BIcon getIcon() { return icon; }
  private static final BIcon icon = BIcon.std("control/control.png");

  //endregion Icon

}
