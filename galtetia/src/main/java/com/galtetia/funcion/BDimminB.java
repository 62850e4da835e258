package com.galtetia.funcion;

import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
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
 * Dimming en Baja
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
        name = "lastValue",
        type = "BStatusNumeric",
        defaultValue = "new BStatusNumeric()",
        flags = Flags.SUMMARY
)
@NiagaraProperty(
        name = "outUp",
        type = "BStatusBoolean",
        defaultValue = "new BStatusBoolean()",
        flags = Flags.READONLY | Flags.SUMMARY
)
@NiagaraProperty(
        name = "outDown",
        type = "BStatusBoolean",
        defaultValue = "new BStatusBoolean()",
        flags = Flags.READONLY | Flags.SUMMARY
)
@NiagaraAction(
        name = "stateOn",
        flags = Flags.HIDDEN
)
@NiagaraAction(
        name = "stateOff",
        flags = Flags.HIDDEN
)
@NiagaraAction(
        name = "executeNull",
        flags = Flags.HIDDEN
)
public class BDimminB
        extends BComponent {
    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

    //region Property "out"

    /**
     * Slot for the {@code out} property.
     *
     * @see #getOut
     * @see #setOut
     */
    public static final Property out = newProperty(Flags.READONLY | Flags.SUMMARY, new BStatusNumeric(), null);

    /**
     * Get the {@code out} property.
     *
     * @see #out
     */
    public BStatusNumeric getOut() {
        return (BStatusNumeric) get(out);
    }

    /**
     * Set the {@code out} property.
     *
     * @see #out
     */
    public void setOut(BStatusNumeric v) {
        set(out, v, null);
    }

    //endregion Property "out"

    //region Property "up"

    /**
     * Slot for the {@code up} property.
     *
     * @see #getUp
     * @see #setUp
     */
    public static final Property up = newProperty(Flags.SUMMARY, new BStatusBoolean(), null);

    /**
     * Get the {@code up} property.
     *
     * @see #up
     */
    public BStatusBoolean getUp() {
        return (BStatusBoolean) get(up);
    }

    /**
     * Set the {@code up} property.
     *
     * @see #up
     */
    public void setUp(BStatusBoolean v) {
        set(up, v, null);
    }

    //endregion Property "up"

    //region Property "down"

    /**
     * Slot for the {@code down} property.
     *
     * @see #getDown
     * @see #setDown
     */
    public static final Property down = newProperty(Flags.SUMMARY, new BStatusBoolean(), null);

    /**
     * Get the {@code down} property.
     *
     * @see #down
     */
    public BStatusBoolean getDown() {
        return (BStatusBoolean) get(down);
    }

    /**
     * Set the {@code down} property.
     *
     * @see #down
     */
    public void setDown(BStatusBoolean v) {
        set(down, v, null);
    }

    //endregion Property "down"

    //region Property "lastValue"

    /**
     * Slot for the {@code lastValue} property.
     *
     * @see #getLastValue
     * @see #setLastValue
     */
    public static final Property lastValue = newProperty(Flags.SUMMARY, new BStatusNumeric(), null);

    /**
     * Get the {@code lastValue} property.
     *
     * @see #lastValue
     */
    public BStatusNumeric getLastValue() {
        return (BStatusNumeric) get(lastValue);
    }

    /**
     * Set the {@code lastValue} property.
     *
     * @see #lastValue
     */
    public void setLastValue(BStatusNumeric v) {
        set(lastValue, v, null);
    }

    //endregion Property "lastValue"

    //region Property "outUp"

    /**
     * Slot for the {@code outUp} property.
     *
     * @see #getOutUp
     * @see #setOutUp
     */
    public static final Property outUp = newProperty(Flags.SUMMARY | Flags.READONLY, new BStatusBoolean(), null);

    /**
     * Get the {@code outUp} property.
     *
     * @see #outUp
     */
    public BStatusBoolean getOutUp() {
        return (BStatusBoolean) get(outUp);
    }

    /**
     * Set the {@code outUp} property.
     *
     * @see #outUp
     */
    public void setOutUp(BStatusBoolean v) {
        set(outUp, v, null);
    }

    //endregion Property "outUp"

    //region Property "outDown"

    /**
     * Slot for the {@code outDown} property.
     *
     * @see #getOutDown
     * @see #setOutDown
     */
    public static final Property outDown = newProperty(Flags.SUMMARY | Flags.READONLY, new BStatusBoolean(), null);

    /**
     * Get the {@code outDown} property.
     *
     * @see #outDown
     */
    public BStatusBoolean getOutDown() {
        return (BStatusBoolean) get(outDown);
    }

    /**
     * Set the {@code outDown} property.
     *
     * @see #outDown
     */
    public void setOutDown(BStatusBoolean v) {
        set(outDown, v, null);
    }

    //endregion Property "outDown"

    //region Action "stateOn"

    /**
     * Slot for the {@code stateOn} action.
     *
     * @see #stateOn()
     */
    public static final Action stateOn = newAction(Flags.HIDDEN, null);

    /**
     * Invoke the {@code stateOn} action.
     *
     * @see #stateOn
     */
    public void stateOn() {
        invoke(stateOn, null, null);
    }

    //endregion Action "stateOn"

    //region Action "stateOff"

    /**
     * Slot for the {@code stateOff} action.
     *
     * @see #stateOff()
     */
    public static final Action stateOff = newAction(Flags.HIDDEN, null);

    /**
     * Invoke the {@code stateOff} action.
     *
     * @see #stateOff
     */
    public void stateOff() {
        invoke(stateOff, null, null);
    }

    //endregion Action "stateOff"

    //region Action "executeNull"

    /**
     * Slot for the {@code executeNull} action.
     *
     * @see #executeNull()
     */
    public static final Action executeNull = newAction(Flags.HIDDEN, null);

    /**
     * Invoke the {@code executeNull} action.
     *
     * @see #executeNull
     */
    public void executeNull() {
        invoke(executeNull, null, null);
    }

    //endregion Action "executeNull"

    //region Type

    @Override
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BDimminB.class);

    //endregion Type

    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

    public void changed(Property p, Context context) {
        // Changes are ignored until the component is running, so values written before then start
        // no timers.
        if (isRunning()) {
            // A rising up only starts the timer; whether the press was short or long is decided
            // later in doStateOn.
            if ((p == up) && (getUp().getValue())) {
                up();
            }
            // Release clears outUp at once but does not cancel the pending stateOn ticket. A press
            // released before 600 ms therefore still reaches doStateOn, where it counts as a short
            // press.
            if ((p == up) && (!getUp().getValue())) {
                getOutUp().setValue(false);
            }
            if ((p == down) && (getDown().getValue())) {
                down();
            }
            if ((p == down) && (!getDown().getValue())) {
                getOutDown().setValue(false);
            }
        }
    }

    /**
     * One ticket is shared by up, down and the delayed null. Any new press cancels whatever is
     * still pending from the previous one, so pressing down within 600 ms of pressing up drops the
     * up check entirely.
     */
    private Clock.Ticket ticket;

    //region Dimming Up

    public void up() {
        if (ticket != null) {
            ticket.cancel();
        }
        // BRelTime.make takes milliseconds, so this sets a 600 ms threshold between a short and a
        // long press.
        ticket = Clock.schedule(this, BRelTime.make(600), stateOn, null);
    }

    /**
     * Holds a copy of lastValue for doStateOn; nothing else in this class reads it.
     */
    double val;

    public void doStateOn() {
        // If up is already released at the 600 ms check, it was a short press and out recalls
        // lastValue. Example: press up for 300 ms; at 600 ms out becomes lastValue, and at 1600 ms
        // its status turns null.
        if (!(getUp().getValue())) {
            val = getLastValue().getValue();
            // A new BStatusNumeric replaces the previous one, so the null status left by an
            // earlier executeNull does not carry over.
            setOut(new BStatusNumeric(val));
            if (ticket != null) {
                ticket.cancel();
            }
            // Out keeps its value but drops to null status one second later. A new press within
            // that second replaces this ticket, so the null never arrives.
            ticket = Clock.schedule(this, BRelTime.makeSeconds(1), executeNull, null);
        } else {
            // If up is still held at 600 ms, it was a long press. In this branch the value written
            // is always true, it stays so until release clears it in changed, and out is left
            // untouched.
            getOutUp().setValue(getUp().getValue());
        }
    }

    //endregion Dimming Up

    //region Dimming Down

    public void down() {
        if (ticket != null) {
            ticket.cancel();
        }
        // Same 600 ms threshold as up, and it cancels any pending up check.
        ticket = Clock.schedule(this, BRelTime.make(600), stateOff, null);
    }

    public void doStateOff() {
        // A short press on down sets out to 0 instead of recalling lastValue. A long press only
        // raises outDown.
        if (!(getDown().getValue())) {
            setOut(new BStatusNumeric(0));
            if (ticket != null) {
                ticket.cancel();
            }
            ticket = Clock.schedule(this, BRelTime.makeSeconds(1), executeNull, null);
        } else {
            getOutDown().setValue(getDown().getValue());
        }
    }

    //endregion Dimming Down

    public void doExecuteNull() {
        // Only the status changes. Out keeps its last number, so a reader sees that value with
        // null status.
        getOut().setStatus(BStatus.nullStatus);
    }

    @Override
    public BIcon getIcon() {
        return icon;
    }

    ////////////////////////////////////////////////////////////////
    // Fields
    ////////////////////////////////////////////////////////////////

    private static final BIcon icon = BIcon.std("control/control.png");
}
