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
 * BMix38DigitalOutputs
 *
 */
public class BMix38DigitalOutputs extends BComponent {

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

  //region Property "do5"

  /**
   * Slot for the {@code do5} property.
   * @see #getDo5
   * @see #setDo5
   */
  public static final Property do5 = newProperty(Flags.SUMMARY, new BStatusBoolean(), null);
  
  /**
   * Get the {@code do5} property.
   * @see #do5
   */
  public BStatusBoolean getDo5() { return (BStatusBoolean)get(do5); }
  
  /**
   * Set the {@code do5} property.
   * @see #do5
   */
  public void setDo5(BStatusBoolean v) { set(do5, v, null); }

  //endregion Property "do5"

  //region Property "do6"

  /**
   * Slot for the {@code do6} property.
   * @see #getDo6
   * @see #setDo6
   */
  public static final Property do6 = newProperty(Flags.SUMMARY, new BStatusBoolean(), null);
  
  /**
   * Get the {@code do6} property.
   * @see #do6
   */
  public BStatusBoolean getDo6() { return (BStatusBoolean)get(do6); }
  
  /**
   * Set the {@code do6} property.
   * @see #do6
   */
  public void setDo6(BStatusBoolean v) { set(do6, v, null); }

  //endregion Property "do6"

  //region Property "do7"

  /**
   * Slot for the {@code do7} property.
   * @see #getDo7
   * @see #setDo7
   */
  public static final Property do7 = newProperty(Flags.SUMMARY, new BStatusBoolean(), null);
  
  /**
   * Get the {@code do7} property.
   * @see #do7
   */
  public BStatusBoolean getDo7() { return (BStatusBoolean)get(do7); }
  
  /**
   * Set the {@code do7} property.
   * @see #do7
   */
  public void setDo7(BStatusBoolean v) { set(do7, v, null); }

  //endregion Property "do7"

  //region Property "do8"

  /**
   * Slot for the {@code do8} property.
   * @see #getDo8
   * @see #setDo8
   */
  public static final Property do8 = newProperty(Flags.SUMMARY, new BStatusBoolean(), null);
  
  /**
   * Get the {@code do8} property.
   * @see #do8
   */
  public BStatusBoolean getDo8() { return (BStatusBoolean)get(do8); }
  
  /**
   * Set the {@code do8} property.
   * @see #do8
   */
  public void setDo8(BStatusBoolean v) { set(do8, v, null); }

  //endregion Property "do8"

  //region Property "do9"

  /**
   * Slot for the {@code do9} property.
   * @see #getDo9
   * @see #setDo9
   */
  public static final Property do9 = newProperty(Flags.SUMMARY, new BStatusBoolean(), null);
  
  /**
   * Get the {@code do9} property.
   * @see #do9
   */
  public BStatusBoolean getDo9() { return (BStatusBoolean)get(do9); }
  
  /**
   * Set the {@code do9} property.
   * @see #do9
   */
  public void setDo9(BStatusBoolean v) { set(do9, v, null); }

  //endregion Property "do9"

  //region Property "do10"

  /**
   * Slot for the {@code do10} property.
   * @see #getDo10
   * @see #setDo10
   */
  public static final Property do10 = newProperty(Flags.SUMMARY, new BStatusBoolean(), null);
  
  /**
   * Get the {@code do10} property.
   * @see #do10
   */
  public BStatusBoolean getDo10() { return (BStatusBoolean)get(do10); }
  
  /**
   * Set the {@code do10} property.
   * @see #do10
   */
  public void setDo10(BStatusBoolean v) { set(do10, v, null); }

  //endregion Property "do10"

  //region Property "do11"

  /**
   * Slot for the {@code do11} property.
   * @see #getDo11
   * @see #setDo11
   */
  public static final Property do11 = newProperty(Flags.SUMMARY, new BStatusBoolean(), null);
  
  /**
   * Get the {@code do11} property.
   * @see #do11
   */
  public BStatusBoolean getDo11() { return (BStatusBoolean)get(do11); }
  
  /**
   * Set the {@code do11} property.
   * @see #do11
   */
  public void setDo11(BStatusBoolean v) { set(do11, v, null); }

  //endregion Property "do11"

  //region Property "do12"

  /**
   * Slot for the {@code do12} property.
   * @see #getDo12
   * @see #setDo12
   */
  public static final Property do12 = newProperty(Flags.SUMMARY, new BStatusBoolean(), null);
  
  /**
   * Get the {@code do12} property.
   * @see #do12
   */
  public BStatusBoolean getDo12() { return (BStatusBoolean)get(do12); }
  
  /**
   * Set the {@code do12} property.
   * @see #do12
   */
  public void setDo12(BStatusBoolean v) { set(do12, v, null); }

  //endregion Property "do12"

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

  //region Property "ao5"

  /**
   * Slot for the {@code ao5} property.
   * @see #getAo5
   * @see #setAo5
   */
  public static final Property ao5 = newProperty(0, new BStatusBoolean(), null);

  /**
   * Get the {@code ao5} property.
   *
   * @see #ao5
   */
  public BStatusBoolean getAo5() { return (BStatusBoolean)get(ao5); }

  /**
   * Set the {@code ao5} property.
   *
   * @see #ao5
   */
  public void setAo5(BStatusBoolean v) { set(ao5, v, null); }

  //endregion Property "ao5"

  //region Property "ao6"

  /**
   * Slot for the {@code ao6} property.
   * @see #getAo6
   * @see #setAo6
   */
  public static final Property ao6 = newProperty(0, new BStatusBoolean(), null);

  /**
   * Get the {@code ao6} property.
   *
   * @see #ao6
   */
  public BStatusBoolean getAo6() { return (BStatusBoolean)get(ao6); }

  /**
   * Set the {@code ao6} property.
   *
   * @see #ao6
   */
  public void setAo6(BStatusBoolean v) { set(ao6, v, null); }

  //endregion Property "ao6"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  /**
   * The Sys type registry needs this so getType can return it.
   */
  public static final Type TYPE = Sys.loadType(BMix38DigitalOutputs.class);

  //endregion Type

////////////////////////////////////////////////////////////////
// BComponent
////////////////////////////////////////////////////////////////

  @Override
  public void changed(Property prop, Context cx) {
    // Recomputes only while running, and only for "do" or "ao" slots. The out slot matches neither
    // prefix, so updating it cannot loop back here. A change made before start leaves out stale
    // until the next do or ao change after start.
    if (this.isRunning() && (prop.getName().startsWith("do") || prop.getName().startsWith("ao"))) {
      // The sum is built in a double. Every partial sum is an integer no larger than 4095 +
      // 4128768 = 4132863, far below 2^53, so no rounding ever occurs.
      double valueOut = 0;

      // do1 to do12 fill bits 0 to 11 in order, each adding 1 << (n - 1). For example, do12 alone
      // gives 2048.
      if (getDo1().getValue()) {
        valueOut += 1;
      }
      if (getDo2().getValue()) {
        valueOut += 2;
      }
      if (getDo3().getValue()) {
        valueOut += 4;
      }
      if (getDo4().getValue()) {
        valueOut += 8;
      }
      if (getDo5().getValue()) {
        valueOut += 16;
      }
      if (getDo6().getValue()) {
        valueOut += 32;
      }
      if (getDo7().getValue()) {
        valueOut += 64;
      }
      if (getDo8().getValue()) {
        valueOut += 128;
      }
      if (getDo9().getValue()) {
        valueOut += 256;
      }
      if (getDo10().getValue()) {
        valueOut += 512;
      }
      if (getDo11().getValue()) {
        valueOut += 1024;
      }
      if (getDo12().getValue()) {
        valueOut += 2048;
      }
      // ao1 to ao6 fill bits 16 to 21, so bits 12 to 15 are always 0. For example, do12 plus ao6
      // gives 2048 + 2097152 = 2099200.
      if (getAo1().getValue()) {
        valueOut += 65536;
      }
      if (getAo2().getValue()) {
        valueOut += 131072;
      }
      if (getAo3().getValue()) {
        valueOut += 262144;
      }
      if (getAo4().getValue()) {
        valueOut += 524288;
      }
      if (getAo5().getValue()) {
        valueOut += 1048576;
      }
      if (getAo6().getValue()) {
        // ao6 is the highest bit, 1 << 21. Adding another input above it would need 4194304.
        valueOut += 2097152;
      }
      // Only the value of out changes; its status stays as it was. The whole sum is rebuilt from
      // every input on each change, so clearing one input removes just its own bit.
      getOut().setValue(valueOut);
    }
  }

  //region Icon

  @Override
  public BIcon getIcon() { return icon; }
  private static final BIcon icon = BIcon.std("control/control.png");

  //endregion Icon

}
