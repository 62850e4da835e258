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
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Mantiene los últimos valores que tuvieron todas las entradas y los envía cuando todas las entradas
 * quedan en 0.
 * Los valores devuelto son los últimos recibidos.
 * Tiene 4 valores de entrada y salida numéricos y binarios.
 *
 */

@NiagaraType
@NiagaraProperty(
        name = "outNumeric1",
        type = "BStatusNumeric",
        defaultValue = "new BStatusNumeric(0.0, BStatus.nullStatus)",
        flags = Flags.READONLY | Flags.SUMMARY
)
@NiagaraProperty(
        name = "outNumeric2",
        type = "BStatusNumeric",
        defaultValue = "new BStatusNumeric(0.0, BStatus.nullStatus)",
        flags = Flags.READONLY
)
@NiagaraProperty(
        name = "outNumeric3",
        type = "BStatusNumeric",
        defaultValue = "new BStatusNumeric(0.0, BStatus.nullStatus)",
        flags = Flags.READONLY
)
@NiagaraProperty(
        name = "outNumeric4",
        type = "BStatusNumeric",
        defaultValue = "new BStatusNumeric(0.0, BStatus.nullStatus)",
        flags = Flags.READONLY
)
@NiagaraProperty(
        name = "outBoolean1",
        type = "BStatusBoolean",
        defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)",
        flags = Flags.READONLY | Flags.SUMMARY
)
@NiagaraProperty(
        name = "outBoolean2",
        type = "BStatusBoolean",
        defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)",
        flags = Flags.READONLY
)
@NiagaraProperty(
        name = "outBoolean3",
        type = "BStatusBoolean",
        defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)",
        flags = Flags.READONLY
)
@NiagaraProperty(
        name = "outBoolean4",
        type = "BStatusBoolean",
        defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)",
        flags = Flags.READONLY
)
@NiagaraProperty(
        name = "inNumeric1",
        type = "BStatusNumeric",
        defaultValue = "new BStatusNumeric()",
        flags = Flags.SUMMARY
)
@NiagaraProperty(
        name = "inNumeric2",
        type = "BStatusNumeric",
        defaultValue = "new BStatusNumeric()"
)
@NiagaraProperty(
        name = "inNumeric3",
        type = "BStatusNumeric",
        defaultValue = "new BStatusNumeric()"
)
@NiagaraProperty(
        name = "inNumeric4",
        type = "BStatusNumeric",
        defaultValue = "new BStatusNumeric()"
)
@NiagaraProperty(
        name = "inBoolean1",
        type = "BStatusBoolean",
        defaultValue = "new BStatusBoolean()",
        flags = Flags.SUMMARY
)
@NiagaraProperty(
        name = "inBoolean2",
        type = "BStatusBoolean",
        defaultValue = "new BStatusBoolean()"
)
@NiagaraProperty(
        name = "inBoolean3",
        type = "BStatusBoolean",
        defaultValue = "new BStatusBoolean()"
)
@NiagaraProperty(
        name = "inBoolean4",
        type = "BStatusBoolean",
        defaultValue = "new BStatusBoolean()"
)
@NiagaraAction(
    name = "execute",
    flags = Flags.HIDDEN
)
@NiagaraAction(
    name = "executeNull"
)
public class BLastValue
  extends BComponent
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "outNumeric1"

  /**
   * Slot for the {@code outNumeric1} property.
   * @see #getOutNumeric1
   * @see #setOutNumeric1
   */
  public static final Property outNumeric1 = newProperty(Flags.READONLY | Flags.SUMMARY, new BStatusNumeric(0.0, BStatus.nullStatus), null);
  
  /**
   * Get the {@code outNumeric1} property.
   * @see #outNumeric1
   */
  public BStatusNumeric getOutNumeric1() { return (BStatusNumeric)get(outNumeric1); }
  
  /**
   * Set the {@code outNumeric1} property.
   * @see #outNumeric1
   */
  public void setOutNumeric1(BStatusNumeric v) { set(outNumeric1, v, null); }
  
  //endregion Property "outNumeric1"

  //region Property "outNumeric2"

  /**
   * Slot for the {@code outNumeric2} property.
   * @see #getOutNumeric2
   * @see #setOutNumeric2
   */
  public static final Property outNumeric2 = newProperty(Flags.READONLY, new BStatusNumeric(0.0, BStatus.nullStatus), null);
  
  /**
   * Get the {@code outNumeric2} property.
   * @see #outNumeric2
   */
  public BStatusNumeric getOutNumeric2() { return (BStatusNumeric)get(outNumeric2); }
  
  /**
   * Set the {@code outNumeric2} property.
   * @see #outNumeric2
   */
  public void setOutNumeric2(BStatusNumeric v) { set(outNumeric2, v, null); }
  
  //endregion Property "outNumeric2"

  //region Property "outNumeric3"

  /**
   * Slot for the {@code outNumeric3} property.
   * @see #getOutNumeric3
   * @see #setOutNumeric3
   */
  public static final Property outNumeric3 = newProperty(Flags.READONLY, new BStatusNumeric(0.0, BStatus.nullStatus), null);
  
  /**
   * Get the {@code outNumeric3} property.
   * @see #outNumeric3
   */
  public BStatusNumeric getOutNumeric3() { return (BStatusNumeric)get(outNumeric3); }
  
  /**
   * Set the {@code outNumeric3} property.
   * @see #outNumeric3
   */
  public void setOutNumeric3(BStatusNumeric v) { set(outNumeric3, v, null); }
  
  //endregion Property "outNumeric3"

  //region Property "outNumeric4"

  /**
   * Slot for the {@code outNumeric4} property.
   * @see #getOutNumeric4
   * @see #setOutNumeric4
   */
  public static final Property outNumeric4 = newProperty(Flags.READONLY, new BStatusNumeric(0.0, BStatus.nullStatus), null);
  
  /**
   * Get the {@code outNumeric4} property.
   * @see #outNumeric4
   */
  public BStatusNumeric getOutNumeric4() { return (BStatusNumeric)get(outNumeric4); }
  
  /**
   * Set the {@code outNumeric4} property.
   * @see #outNumeric4
   */
  public void setOutNumeric4(BStatusNumeric v) { set(outNumeric4, v, null); }
  
  //endregion Property "outNumeric4"

  //region Property "outBoolean1"

  /**
   * Slot for the {@code outBoolean1} property.
   * @see #getOutBoolean1
   * @see #setOutBoolean1
   */
  public static final Property outBoolean1 = newProperty(Flags.READONLY | Flags.SUMMARY, new BStatusBoolean(false, BStatus.nullStatus), null);
  
  /**
   * Get the {@code outBoolean1} property.
   * @see #outBoolean1
   */
  public BStatusBoolean getOutBoolean1() { return (BStatusBoolean)get(outBoolean1); }
  
  /**
   * Set the {@code outBoolean1} property.
   * @see #outBoolean1
   */
  public void setOutBoolean1(BStatusBoolean v) { set(outBoolean1, v, null); }
  
  //endregion Property "outBoolean1"

  //region Property "outBoolean2"

  /**
   * Slot for the {@code outBoolean2} property.
   * @see #getOutBoolean2
   * @see #setOutBoolean2
   */
  public static final Property outBoolean2 = newProperty(Flags.READONLY, new BStatusBoolean(false, BStatus.nullStatus), null);
  
  /**
   * Get the {@code outBoolean2} property.
   * @see #outBoolean2
   */
  public BStatusBoolean getOutBoolean2() { return (BStatusBoolean)get(outBoolean2); }
  
  /**
   * Set the {@code outBoolean2} property.
   * @see #outBoolean2
   */
  public void setOutBoolean2(BStatusBoolean v) { set(outBoolean2, v, null); }
  
  //endregion Property "outBoolean2"

  //region Property "outBoolean3"

  /**
   * Slot for the {@code outBoolean3} property.
   * @see #getOutBoolean3
   * @see #setOutBoolean3
   */
  public static final Property outBoolean3 = newProperty(Flags.READONLY, new BStatusBoolean(false, BStatus.nullStatus), null);
  
  /**
   * Get the {@code outBoolean3} property.
   * @see #outBoolean3
   */
  public BStatusBoolean getOutBoolean3() { return (BStatusBoolean)get(outBoolean3); }
  
  /**
   * Set the {@code outBoolean3} property.
   * @see #outBoolean3
   */
  public void setOutBoolean3(BStatusBoolean v) { set(outBoolean3, v, null); }
  
  //endregion Property "outBoolean3"

  //region Property "outBoolean4"

  /**
   * Slot for the {@code outBoolean4} property.
   * @see #getOutBoolean4
   * @see #setOutBoolean4
   */
  public static final Property outBoolean4 = newProperty(Flags.READONLY, new BStatusBoolean(false, BStatus.nullStatus), null);
  
  /**
   * Get the {@code outBoolean4} property.
   * @see #outBoolean4
   */
  public BStatusBoolean getOutBoolean4() { return (BStatusBoolean)get(outBoolean4); }
  
  /**
   * Set the {@code outBoolean4} property.
   * @see #outBoolean4
   */
  public void setOutBoolean4(BStatusBoolean v) { set(outBoolean4, v, null); }
  
  //endregion Property "outBoolean4"

  //region Property "inNumeric1"

  /**
   * Slot for the {@code inNumeric1} property.
   * @see #getInNumeric1
   * @see #setInNumeric1
   */
  public static final Property inNumeric1 = newProperty(Flags.SUMMARY, new BStatusNumeric(), null);
  
  /**
   * Get the {@code inNumeric1} property.
   * @see #inNumeric1
   */
  public BStatusNumeric getInNumeric1() { return (BStatusNumeric)get(inNumeric1); }
  
  /**
   * Set the {@code inNumeric1} property.
   * @see #inNumeric1
   */
  public void setInNumeric1(BStatusNumeric v) { set(inNumeric1, v, null); }
  
  //endregion Property "inNumeric1"

  //region Property "inNumeric2"

  /**
   * Slot for the {@code inNumeric2} property.
   * @see #getInNumeric2
   * @see #setInNumeric2
   */
  public static final Property inNumeric2 = newProperty(0, new BStatusNumeric(), null);
  
  /**
   * Get the {@code inNumeric2} property.
   * @see #inNumeric2
   */
  public BStatusNumeric getInNumeric2() { return (BStatusNumeric)get(inNumeric2); }
  
  /**
   * Set the {@code inNumeric2} property.
   * @see #inNumeric2
   */
  public void setInNumeric2(BStatusNumeric v) { set(inNumeric2, v, null); }
  
  //endregion Property "inNumeric2"

  //region Property "inNumeric3"

  /**
   * Slot for the {@code inNumeric3} property.
   * @see #getInNumeric3
   * @see #setInNumeric3
   */
  public static final Property inNumeric3 = newProperty(0, new BStatusNumeric(), null);
  
  /**
   * Get the {@code inNumeric3} property.
   * @see #inNumeric3
   */
  public BStatusNumeric getInNumeric3() { return (BStatusNumeric)get(inNumeric3); }
  
  /**
   * Set the {@code inNumeric3} property.
   * @see #inNumeric3
   */
  public void setInNumeric3(BStatusNumeric v) { set(inNumeric3, v, null); }
  
  //endregion Property "inNumeric3"

  //region Property "inNumeric4"

  /**
   * Slot for the {@code inNumeric4} property.
   * @see #getInNumeric4
   * @see #setInNumeric4
   */
  public static final Property inNumeric4 = newProperty(0, new BStatusNumeric(), null);
  
  /**
   * Get the {@code inNumeric4} property.
   * @see #inNumeric4
   */
  public BStatusNumeric getInNumeric4() { return (BStatusNumeric)get(inNumeric4); }
  
  /**
   * Set the {@code inNumeric4} property.
   * @see #inNumeric4
   */
  public void setInNumeric4(BStatusNumeric v) { set(inNumeric4, v, null); }
  
  //endregion Property "inNumeric4"

  //region Property "inBoolean1"

  /**
   * Slot for the {@code inBoolean1} property.
   * @see #getInBoolean1
   * @see #setInBoolean1
   */
  public static final Property inBoolean1 = newProperty(Flags.SUMMARY, new BStatusBoolean(), null);
  
  /**
   * Get the {@code inBoolean1} property.
   * @see #inBoolean1
   */
  public BStatusBoolean getInBoolean1() { return (BStatusBoolean)get(inBoolean1); }
  
  /**
   * Set the {@code inBoolean1} property.
   * @see #inBoolean1
   */
  public void setInBoolean1(BStatusBoolean v) { set(inBoolean1, v, null); }
  
  //endregion Property "inBoolean1"

  //region Property "inBoolean2"

  /**
   * Slot for the {@code inBoolean2} property.
   * @see #getInBoolean2
   * @see #setInBoolean2
   */
  public static final Property inBoolean2 = newProperty(0, new BStatusBoolean(), null);
  
  /**
   * Get the {@code inBoolean2} property.
   * @see #inBoolean2
   */
  public BStatusBoolean getInBoolean2() { return (BStatusBoolean)get(inBoolean2); }
  
  /**
   * Set the {@code inBoolean2} property.
   * @see #inBoolean2
   */
  public void setInBoolean2(BStatusBoolean v) { set(inBoolean2, v, null); }
  
  //endregion Property "inBoolean2"

  //region Property "inBoolean3"

  /**
   * Slot for the {@code inBoolean3} property.
   * @see #getInBoolean3
   * @see #setInBoolean3
   */
  public static final Property inBoolean3 = newProperty(0, new BStatusBoolean(), null);
  
  /**
   * Get the {@code inBoolean3} property.
   * @see #inBoolean3
   */
  public BStatusBoolean getInBoolean3() { return (BStatusBoolean)get(inBoolean3); }
  
  /**
   * Set the {@code inBoolean3} property.
   * @see #inBoolean3
   */
  public void setInBoolean3(BStatusBoolean v) { set(inBoolean3, v, null); }
  
  //endregion Property "inBoolean3"

  //region Property "inBoolean4"

  /**
   * Slot for the {@code inBoolean4} property.
   * @see #getInBoolean4
   * @see #setInBoolean4
   */
  public static final Property inBoolean4 = newProperty(0, new BStatusBoolean(), null);
  
  /**
   * Get the {@code inBoolean4} property.
   * @see #inBoolean4
   */
  public BStatusBoolean getInBoolean4() { return (BStatusBoolean)get(inBoolean4); }
  
  /**
   * Set the {@code inBoolean4} property.
   * @see #inBoolean4
   */
  public void setInBoolean4(BStatusBoolean v) { set(inBoolean4, v, null); }
  
  //endregion Property "inBoolean4"

  //region Action "execute"

  /**
   * Slot for the {@code execute} action.
   * @see #execute()
   */
  public static final Action execute = newAction(Flags.HIDDEN, null);
  
  /**
   * Invoke the {@code execute} action.
   * @see #execute
   */
  public void execute() { invoke(execute, null, null); }
  
  //endregion Action "execute"

  //region Action "executeNull"

  /**
   * Slot for the {@code executeNull} action.
   * @see #executeNull()
   */
  public static final Action executeNull = newAction(0, null);
  
  /**
   * Invoke the {@code executeNull} action.
   * @see #executeNull
   */
  public void executeNull() { invoke(executeNull, null, null); }
  
  //endregion Action "executeNull"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLastValue.class);

  //endregion Type

    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

    private Clock.Ticket ticket;
    // These hold the inputs from the last execute in which any input was nonzero or true. They are
    // plain fields, not slots, so they start at 0 and false on each new instance, and an early
    // recall sends 0 and false.
    double num1, num2, num3, num4;
    // All four booleans are captured in the same execute as the numerics, so a recall never mixes
    // values from different executes.
    boolean bool1, bool2, bool3, bool4;

    // Every call writes all eight outputs and restarts the one-second null timer. The result
    // depends only on the input values at the moment of the call, not on which input changed.
    public void doExecute() {
        // While not running, the call does nothing: the stored values are kept and the outputs are
        // not touched.
        if (isRunning()) {
            /*
            * Si todas las entradas son 0 / false se envían los valores guardados
            * y al segundo las salidas pasan a estado null
            */
            if ((getInNumeric1().getValue() == 0d) &&
                    (getInNumeric2().getValue() == 0d) &&
                    (getInNumeric3().getValue() == 0d) &&
                    (getInNumeric4().getValue() == 0d) &&
                    (!getInBoolean1().getValue()) &&
                    (!getInBoolean2().getValue()) &&
                    (!getInBoolean3().getValue()) &&
                    (!getInBoolean4().getValue())) {
                // Reaching here needs every numeric input to equal 0 and every boolean to be
                // false. Status is never checked, so an input with null status holding 0 counts as
                // zero, while NaN counts as nonzero. Example: an execute with inNumeric1 = 25 and
                // inBoolean1 = true stores those values and outputs 0 and false. A later execute
                // with every input at rest outputs 25 and true on channel 1 and 0 and false
                // elsewhere, and one second later all eight outputs turn to null status while
                // keeping those values.
                setOutNumeric1(new BStatusNumeric(num1));
                setOutNumeric2(new BStatusNumeric(num2));
                setOutNumeric3(new BStatusNumeric(num3));
                setOutNumeric4(new BStatusNumeric(num4));
                setOutBoolean1(new BStatusBoolean(bool1));
                setOutBoolean2(new BStatusBoolean(bool2));
                setOutBoolean3(new BStatusBoolean(bool3));
                setOutBoolean4(new BStatusBoolean(bool4));
                // The stored set is not cleared after a recall, so every all-zero execute sends
                // the same set again until some input becomes active.
                if (ticket != null) {
                    ticket.cancel();
                }
                // Each execute replaces the pending ticket, so executes less than a second apart
                // keep pushing the null status back.
                ticket = Clock.schedule(this, BRelTime.makeSeconds(1), executeNull, null);
                getInBoolean1().setValue(false);
            } else {
                /*
                 * Cuando alguna de las entradas es diferente de 0 se almacenan sus valores
                 * y las salidas pasan a 0
                 * */
                num1 = getInNumeric1().getValue();
                // Any single nonzero or true input stores all eight inputs, zeros included. A
                // channel that was 0 in that execute therefore recalls 0 later, even if it held a
                // value in an earlier execute.
                num2 = getInNumeric2().getValue();
                num3 = getInNumeric3().getValue();
                num4 = getInNumeric4().getValue();
                bool1 = getInBoolean1().getValue();
                bool2 = getInBoolean2().getValue();
                bool3 = getInBoolean3().getValue();
                bool4 = getInBoolean4().getValue();
                // While any input is active, the outputs hold 0 and false with the default status
                // of a new value. The stored set only appears once all inputs return to rest.
                setOutNumeric1(new BStatusNumeric(0));
                setOutNumeric2(new BStatusNumeric(0));
                setOutNumeric3(new BStatusNumeric(0));
                setOutNumeric4(new BStatusNumeric(0));
                setOutBoolean1(new BStatusBoolean(false));
                setOutBoolean2(new BStatusBoolean(false));
                setOutBoolean3(new BStatusBoolean(false));
                setOutBoolean4(new BStatusBoolean(false));
                if (ticket != null) {
                    ticket.cancel();
                }
                // Same one-second timer: the zeros also drop to null status unless another execute
                // arrives first.
                ticket = Clock.schedule(this, BRelTime.makeSeconds(1), executeNull, null);
            }
        }
    }

    // This changes the status in place on each output and leaves the values as they are, so a
    // recalled set stays readable with null status. The action is not hidden, so invoking it by
    // hand has the same effect.
    public void doExecuteNull() {
        getOutNumeric1().setStatus(BStatus.nullStatus);
        getOutNumeric2().setStatus(BStatus.nullStatus);
        getOutNumeric3().setStatus(BStatus.nullStatus);
        getOutNumeric4().setStatus(BStatus.nullStatus);
        getOutBoolean1().setStatus(BStatus.nullStatus);
        getOutBoolean2().setStatus(BStatus.nullStatus);
        getOutBoolean3().setStatus(BStatus.nullStatus);
        getOutBoolean4().setStatus(BStatus.nullStatus);
    }

    // Only outNumeric1 depends on the link count; the other seven outputs are zeroed on every
    // call. setValue changes only the value and leaves each output's current status.
    void checkLinks() {
        if (getLinks(getSlot("in")).length == 0) {
            getOutNumeric1().setValue(0d);
        }
        getOutNumeric2().setValue(0d);
        getOutNumeric3().setValue(0d);
        getOutNumeric4().setValue(0d);
        getOutBoolean1().setValue(false);
        getOutBoolean2().setValue(false);
        getOutBoolean3().setValue(false);
        getOutBoolean4().setValue(false);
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
