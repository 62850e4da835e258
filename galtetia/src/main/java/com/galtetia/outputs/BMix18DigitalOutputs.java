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
 * BMix18DigitalOutputs
 *
 */
public class BMix18DigitalOutputs extends BComponent {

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

  //region Property "do3"

  /**
   * Slot for the {@code do3} property.
   * @see #getDo3
   * @see #setDo3
   */
  public static final Property do3 = newProperty(Flags.SUMMARY, new BStatusBoolean(), null);
  
  /**
   * Get the {@code do3} property.
   * @see #do3
   */
  public BStatusBoolean getDo3() { return (BStatusBoolean)get(do3); }
  
  /**
   * Set the {@code do3} property.
   * @see #do3
   */
  public void setDo3(BStatusBoolean v) { set(do3, v, null); }

  //endregion Property "do3"

  //region Property "do4"

  /**
   * Slot for the {@code do4} property.
   * @see #getDo4
   * @see #setDo4
   */
  public static final Property do4 = newProperty(Flags.SUMMARY, new BStatusBoolean(), null);
  
  /**
   * Get the {@code do4} property.
   * @see #do4
   */
  public BStatusBoolean getDo4() { return (BStatusBoolean)get(do4); }
  
  /**
   * Set the {@code do4} property.
   * @see #do4
   */
  public void setDo4(BStatusBoolean v) { set(do4, v, null); }

  //endregion Property "do4"

  //region Property "ao1"

  /**
   * Slot for the {@code ao1} property.
   * @see #getAo1
   * @see #setAo1
   */
  public static final Property ao1 = newProperty(0, new BStatusBoolean(), null);

  /**
   * Get the {@code ao1} property.
   *
   * @see #ao1
   */
  public BStatusBoolean getAo1() { return (BStatusBoolean)get(ao1); }

  /**
   * Set the {@code ao1} property.
   *
   * @see #ao1
   */
  public void setAo1(BStatusBoolean v) { set(ao1, v, null); }

  //endregion Property "ao1"

  //region Property "ao2"

  /**
   * Slot for the {@code ao2} property.
   * @see #getAo2
   * @see #setAo2
   */
  public static final Property ao2 = newProperty(0, new BStatusBoolean(), null);

  /**
   * Get the {@code ao2} property.
   *
   * @see #ao2
   */
  public BStatusBoolean getAo2() { return (BStatusBoolean)get(ao2); }

  /**
   * Set the {@code ao2} property.
   *
   * @see #ao2
   */
  public void setAo2(BStatusBoolean v) { set(ao2, v, null); }

  //endregion Property "ao2"

  //region Property "ao3"

  /**
   * Slot for the {@code ao3} property.
   * @see #getAo3
   * @see #setAo3
   */
  public static final Property ao3 = newProperty(0, new BStatusBoolean(), null);

  /**
   * Get the {@code ao3} property.
   *
   * @see #ao3
   */
  public BStatusBoolean getAo3() { return (BStatusBoolean)get(ao3); }

  /**
   * Set the {@code ao3} property.
   *
   * @see #ao3
   */
  public void setAo3(BStatusBoolean v) { set(ao3, v, null); }

  //endregion Property "ao3"

  //region Property "ao4"

  /**
   * Slot for the {@code ao4} property.
   * @see #getAo4
   * @see #setAo4
   */
  public static final Property ao4 = newProperty(0, new BStatusBoolean(), null);

  /**
   * Get the {@code ao4} property.
   *
   * @see #ao4
   */
  public BStatusBoolean getAo4() { return (BStatusBoolean)get(ao4); }

  /**
   * Set the {@code ao4} property.
   *
   * @see #ao4
   */
  public void setAo4(BStatusBoolean v) { set(ao4, v, null); }

  //endregion Property "ao4"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  /**
   * The Sys type registry needs this so getType can return it. It must stay in step with the class
   * name.
   */
  public static final Type TYPE = Sys.loadType(BMix18DigitalOutputs.class);

  //endregion Type

////////////////////////////////////////////////////////////////
// BComponent
////////////////////////////////////////////////////////////////

  @Override
  public void changed(Property prop, Context cx) {
    // Recomputes only while the component is running, and only for slots whose names start with
    // "do" or "ao". Changes to out fail that check, so writing out does not trigger another
    // recompute. Before start, out keeps whatever value it had.
    if (this.isRunning() && (prop.getName().startsWith("do") || prop.getName().startsWith("ao"))) {
      // Each true input adds its own power of two, so out is a bitfield. do1 to do4 fill bits 0 to
      // 3 and ao1 to ao4 fill bits 16 to 19, which leaves bits 4 to 15 always clear. With do1, do4
      // and ao1 true the sum is 1 + 8 + 65536 = 65545; with all inputs false it is 0.
      long valueOut = 0L;

      if (getDo1().getValue()) {
        valueOut += 1L;
      }
      if (getDo2().getValue()) {
        valueOut += 2L;
      }
      if (getDo3().getValue()) {
        valueOut += 4L;
      }
      if (getDo4().getValue()) {
        valueOut += 8L;
      }
      // The ao group starts at 65536 (1 << 16), not 16, so its bits never overlap the do group.
      if (getAo1().getValue()) {
        valueOut += 65536L;
      }
      if (getAo2().getValue()) {
        valueOut += 131072L;
      }
      if (getAo3().getValue()) {
        valueOut += 262144L;
      }
      if (getAo4().getValue()) {
        valueOut += 524288L;
      }
      // The value is set on the existing out struct instead of replacing it through setOut, and
      // the status of out is left unchanged. The largest sum is 15 + 983040 = 983055, which widens
      // to a double exactly.
      getOut().setValue(valueOut);
    }
  }  

  //region Icon

  @Override
  public BIcon getIcon() { return icon; }
  /**
   * A single static icon is shared by every instance.
   */
  private static final BIcon icon = BIcon.std("control/control.png");

  //endregion Icon

}
