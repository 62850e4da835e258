package com.galtetia.funcion;

import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Componente para valores con dimming
 *
 */

@NiagaraType
@NiagaraProperty(
        name = "out",
        type = "BStatusNumeric",
        defaultValue = "new BStatusNumeric()",
        flags = Flags.READONLY | Flags.SUMMARY
)
@NiagaraProperty(
        name = "up",
        type = "BStatusBoolean",
        defaultValue = "new BStatusBoolean()",
        flags = Flags.SUMMARY
)
@NiagaraProperty(
        name = "down",
        type = "BStatusBoolean",
        defaultValue = "new BStatusBoolean()",
        flags = Flags.SUMMARY
)
@NiagaraProperty(
        name = "in",
        type = "BStatusNumeric",
        defaultValue = "new BStatusNumeric()",
        flags = Flags.SUMMARY
)
@NiagaraProperty(
        name = "step",
        type = "double",
        defaultValue = "5"
)
@NiagaraProperty(
        name = "upValue",
        type = "BStatusNumeric",
        defaultValue = "new BStatusNumeric()",
        flags = Flags.SUMMARY
)
@NiagaraProperty(
        name = "downValue",
        type = "BStatusNumeric",
        defaultValue = "new BStatusNumeric()",
        flags = Flags.SUMMARY
)
@NiagaraProperty(
        name = "dimmingTime",
        type = "BRelTime",
        defaultValue = "BRelTime.makeSeconds(5)"
)
@NiagaraAction(
        name = "stepUp",
        flags = Flags.HIDDEN
)
@NiagaraAction(
        name = "stepDown",
        flags = Flags.HIDDEN
)
@NiagaraAction(
        name = "stateOn",
        flags = Flags.HIDDEN
)
@NiagaraAction(
        name = "stateOff",
        flags = Flags.HIDDEN
)
public class BDimming
        extends BComponent {
    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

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

  //region Property "up"

  /**
   * Slot for the {@code up} property.
   * @see #getUp
   * @see #setUp
   */
  public static final Property up = newProperty(Flags.SUMMARY, new BStatusBoolean(), null);
  
  /**
   * Get the {@code up} property.
   * @see #up
   */
  public BStatusBoolean getUp() { return (BStatusBoolean)get(up); }
  
  /**
   * Set the {@code up} property.
   * @see #up
   */
  public void setUp(BStatusBoolean v) { set(up, v, null); }
  
  //endregion Property "up"

  //region Property "down"

  /**
   * Slot for the {@code down} property.
   * @see #getDown
   * @see #setDown
   */
  public static final Property down = newProperty(Flags.SUMMARY, new BStatusBoolean(), null);
  
  /**
   * Get the {@code down} property.
   * @see #down
   */
  public BStatusBoolean getDown() { return (BStatusBoolean)get(down); }
  
  /**
   * Set the {@code down} property.
   * @see #down
   */
  public void setDown(BStatusBoolean v) { set(down, v, null); }
  
  //endregion Property "down"

  //region Property "in"

  /**
   * Slot for the {@code in} property.
   * @see #getIn
   * @see #setIn
   */
  public static final Property in = newProperty(Flags.SUMMARY, new BStatusNumeric(), null);
  
  /**
   * Get the {@code in} property.
   * @see #in
   */
  public BStatusNumeric getIn() { return (BStatusNumeric)get(in); }
  
  /**
   * Set the {@code in} property.
   * @see #in
   */
  public void setIn(BStatusNumeric v) { set(in, v, null); }
  
  //endregion Property "in"

  //region Property "step"

  /**
   * Slot for the {@code step} property.
   * @see #getStep
   * @see #setStep
   */
  public static final Property step = newProperty(0, 5d, null);
  
  /**
   * Get the {@code step} property.
   * @see #step
   */
  public double getStep() { return getDouble(step); }
  
  /**
   * Set the {@code step} property.
   * @see #step
   */
  public void setStep(double v) { setDouble(step, v, null); }
  
  //endregion Property "step"

  //region Property "upValue"

  /**
   * Slot for the {@code upValue} property.
   * @see #getUpValue
   * @see #setUpValue
   */
  public static final Property upValue = newProperty(Flags.SUMMARY, new BStatusNumeric(), null);
  
  /**
   * Get the {@code upValue} property.
   * @see #upValue
   */
  public BStatusNumeric getUpValue() { return (BStatusNumeric)get(upValue); }
  
  /**
   * Set the {@code upValue} property.
   * @see #upValue
   */
  public void setUpValue(BStatusNumeric v) { set(upValue, v, null); }
  
  //endregion Property "upValue"

  //region Property "downValue"

  /**
   * Slot for the {@code downValue} property.
   * @see #getDownValue
   * @see #setDownValue
   */
  public static final Property downValue = newProperty(Flags.SUMMARY, new BStatusNumeric(), null);
  
  /**
   * Get the {@code downValue} property.
   * @see #downValue
   */
  public BStatusNumeric getDownValue() { return (BStatusNumeric)get(downValue); }
  
  /**
   * Set the {@code downValue} property.
   * @see #downValue
   */
  public void setDownValue(BStatusNumeric v) { set(downValue, v, null); }
  
  //endregion Property "downValue"

  //region Property "dimmingTime"

  /**
   * Slot for the {@code dimmingTime} property.
   * @see #getDimmingTime
   * @see #setDimmingTime
   */
  public static final Property dimmingTime = newProperty(0, BRelTime.makeSeconds(5), null);
  
  /**
   * Get the {@code dimmingTime} property.
   * @see #dimmingTime
   */
  public BRelTime getDimmingTime() { return (BRelTime)get(dimmingTime); }
  
  /**
   * Set the {@code dimmingTime} property.
   * @see #dimmingTime
   */
  public void setDimmingTime(BRelTime v) { set(dimmingTime, v, null); }
  
  //endregion Property "dimmingTime"

  //region Action "stepUp"

  /**
   * Slot for the {@code stepUp} action.
   * @see #stepUp()
   */
  public static final Action stepUp = newAction(Flags.HIDDEN, null);
  
  /**
   * Invoke the {@code stepUp} action.
   * @see #stepUp
   */
  public void stepUp() { invoke(stepUp, null, null); }
  
  //endregion Action "stepUp"

  //region Action "stepDown"

  /**
   * Slot for the {@code stepDown} action.
   * @see #stepDown()
   */
  public static final Action stepDown = newAction(Flags.HIDDEN, null);
  
  /**
   * Invoke the {@code stepDown} action.
   * @see #stepDown
   */
  public void stepDown() { invoke(stepDown, null, null); }
  
  //endregion Action "stepDown"

  //region Action "stateOn"

  /**
   * Slot for the {@code stateOn} action.
   * @see #stateOn()
   */
  public static final Action stateOn = newAction(Flags.HIDDEN, null);
  
  /**
   * Invoke the {@code stateOn} action.
   * @see #stateOn
   */
  public void stateOn() { invoke(stateOn, null, null); }
  
  //endregion Action "stateOn"

  //region Action "stateOff"

  /**
   * Slot for the {@code stateOff} action.
   * @see #stateOff()
   */
  public static final Action stateOff = newAction(Flags.HIDDEN, null);
  
  /**
   * Invoke the {@code stateOff} action.
   * @see #stateOff
   */
  public void stateOff() { invoke(stateOff, null, null); }
  
  //endregion Action "stateOff"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDimming.class);

  //endregion Type

    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

    @Override
    public void started() {
        // Computes the step period before any ramp can run. Without it updateTime stays 0 until
        // step or dimmingTime is edited.
        updateTime();
    }

    // Only true values on up and down start a press. A release is not handled here; the scheduled
    // stateOn or stateOff check reads it later.
    public void changed(Property p, Context context) {
        if (isRunning()) {
            if ((p == up) && (getUp().getValue())) {
                up();
            }
            if ((p == down) && (getDown().getValue())) {
                down();
            }
            // Both slots feed the step period, so it is recomputed whenever either one changes.
            if ((p == step || p == dimmingTime)) {
                updateTime();
            }
            // in is clamped to 0..100. For example, 130 gives out = 100 and -5 gives out = 0. The
            // clamped branches replace out with a new struct.
            if (p == in) {
                if (getIn().getValue() > 100d) {
                    setOut(new BStatusNumeric(100d));
                } else if (getIn().getValue() < 0d) {
                    setOut(new BStatusNumeric(0));
                } else {
                    // In range, only the value inside the existing out struct is written, so its
                    // status is left as it was.
                    getOut().setValue(getIn().getValue());
                }
            }
        }
    }

    // A single ticket serves both directions. A press on up cancels a pending down action and vice
    // versa, so at most one scheduled action exists.
    private Clock.Ticket ticket;
    // Last computed target level, shared by both ramps.
    double val;
    // Milliseconds between ramp steps, set by updateTime().
    long updateTime;

    //region Dimming Time

    /*
     * Diming step = 100% / step, 5% por defecto
     * El tiempo de actualización se calcula cada vez que
     * cambian las propiedades dimmingTime o step
     * */
    public void updateTime() {
        // Steps per full range are 100 / step, and the period is dimmingTime divided by that
        // count. For example, 5 s with step 5 gives 5000 / 20 = 250 ms. The division is done in
        // double, so a step of 0 gives an infinite count and a period of 0 ms.
        updateTime = (long) (getDimmingTime().getMillis() / (100 / getStep()));
    }

    //endregion Dimming Time

    //region Dimming Up/Down

    public void up() {
        if (ticket != null) {
            ticket.cancel();
        }
        // After 600 ms, stateOn decides between a short press and a hold. A new true value on up
        // restarts that wait.
        ticket = Clock.schedule(this, BRelTime.make(600), stateOn, null);
    }

    //Diferenciar entre que el estado cambie de false a true y viceversa
    public void doStateOn() {
        // If up is already false at the 600 ms check, it counts as a short press and out jumps to
        // upValue. If up is still held, the upward ramp starts.
        if (!(getUp().getValue())) {
            getOut().setValue(getUpValue().getValue());
        } else {
            doStepUp();
        }
    }

    // Mirrors up(), scheduling stateOff for the down input.
    public void down() {
        if (ticket != null) {
            ticket.cancel();
        }
        ticket = Clock.schedule(this, BRelTime.make(600), stateOff, null);
    }

    public void doStateOff() {
        // Same short-press and hold split as doStateOn, using downValue and the downward ramp.
        if (!(getDown().getValue())) {
            getOut().setValue(getDownValue().getValue());
        } else {
            doStepDown();
        }
    }

    //endregion Dimming Up/Down

    //region Action Step Up/Down

    public void doStepUp() {
        // The ramp continues only while up is still true, so releasing it stops the stepping at
        // the next tick.
        if (getUp().getValue() && getOut().getValue() < 100d) {
            val = getOut().getValue() + getStep();
            // A step that would reach or pass 100 sets out to exactly 100 and schedules nothing
            // more. For example, 97 + 5 ends the ramp at 100.
            if (val < 100d) {
                getOut().setValue(val);
                if (ticket != null) {
                    ticket.cancel();
                }
                // Each step schedules the next one updateTime ms later, cancelling any other
                // pending action first.
                ticket = Clock.schedule(this, BRelTime.make(updateTime), stepUp, null);
            } else {
                getOut().setValue(100d);
            }
        }
    }

    public void doStepDown() {
        // Mirror of doStepUp with a floor of 0. For example, 3 - 5 sets out to 0 and ends the
        // ramp. Releasing down stops it at the next tick.
        if (getDown().getValue() && getOut().getValue() > 0d) {
            val = getOut().getValue() - getStep();
            if (val > 0d) {
                getOut().setValue(val);
                if (ticket != null) {
                    ticket.cancel();
                }
                ticket = Clock.schedule(this, BRelTime.make(updateTime), stepDown, null);
            } else {
                getOut().setValue(0d);
            }
        }
    }

    //endregion Action Step Up/Down

    @Override
    public BIcon getIcon() {
        return icon;
    }

    ////////////////////////////////////////////////////////////////
    // Fields
    ////////////////////////////////////////////////////////////////

    private static final BIcon icon = BIcon.std("control/control.png");
}
