/*
 * Reads a digital input's pulse counter, which the device keeps as two consecutive holding
 * registers, and shows it on the owning point as a numeric value. The register pair is at 22 +
 * (input − 1) * 2. makeMpm builds the poll request and names setOutputValues as its reply handler.
 * setOutputValues puts the low and high words together into a pending status value and calls
 * doExecute; onExecute then copies that value to the point's output. sendPresetValue writes a
 * 32-bit preset to the same register pair. Once restoreLastValue has run, each executed value is
 * also stored in the hidden valueSaved property.
 */
package com.gc5.iSMA_IO.points;

import com.gc5.iSMA_IO.enums.Modbus.Functions;
import com.gc5.iSMA_IO.messages.ModbusMessage;
import com.gc5.iSMA_IO.messages.ModbusReadRequest;
import com.gc5.iSMA_IO.messages.ModbusWriteRequest;

import java.lang.reflect.Method;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BDouble;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Represents proxy extension that can be used for communication and control with digital counter inputs.
 * Counter inputs of the iSMA IO devices are represented as two registers. So to assure correct value the reading request for counter
 * point is marked as double register reading request.
 *
 */
@NiagaraType
@NiagaraProperties({
        @NiagaraProperty(name = "enabled", type = "boolean", flags = Flags.SUMMARY | Flags.OPERATOR, defaultValue = "false"),
        @NiagaraProperty(name = "valueSaved", type = "int", flags = Flags.HIDDEN | Flags.DEFAULT_ON_CLONE, defaultValue = "0")
})
public class BDigitalInputCounterProxyExt extends BIsmaInputProxyExt {

  //region Property "enabled"

  /**
   * Slot for the {@code enabled} property.
   * @see com.gc5.iSMA_IO.points.BDigitalInputCounterProxyExt#getEnabled
   * @see com.gc5.iSMA_IO.points.BDigitalInputCounterProxyExt#setEnabled
   */
  @Override
public boolean getEnabled()  { return getBoolean(enabled); }

  @Override
public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  //endregion

  //region Property "valueSaved"

  /**
   * Slot for the {@code valueSaved} property.
   * @see com.gc5.iSMA_IO.points.BDigitalInputCounterProxyExt#getValueSaved
   * @see com.gc5.iSMA_IO.points.BDigitalInputCounterProxyExt#setValueSaved
   */
  public int getValueSaved()  { return getInt(valueSaved); }

  // Called from onExecute only after restoreLastValue has set valueRestored, so the saved count is
  // not overwritten before it has been restored.
  public void setValueSaved(int v) { setInt(valueSaved, v, null); }

  //endregion

  //region Type

  @Override
public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BDigitalInputCounterProxyExt.class);

  //endregion


    public static final Property enabled = newProperty(Flags.SUMMARY | Flags.OPERATOR, false, null);
    // HIDDEN keeps the saved count out of normal views, and DEFAULT_ON_CLONE resets it to 0 on a
    // copied extension instead of carrying the original's count over.
    public static final Property valueSaved = newProperty(Flags.HIDDEN | Flags.DEFAULT_ON_CLONE, 0, null);

    // Counter inputs take no per-point configuration writes, so the body is empty.
    @Override
    public void sendConfigurations() {
    }

    @Override
    public void started() throws Exception {
        super.started();
        // Without a parent device the point stays not ready. If the device is not ready yet,
        // waitingForDevice is set instead of making the point ready now.
        if (isRunning()) {
            if (parentComponent == null) {
                return;
            }

            if (parentComponent.deviceIsReady)
                setPointToReady();
            else
                waitingForDevice = true;

        }
    }

    // Does nothing unless presetValueToWrite is set. The preset is split low word first: 70000
    // (0x11170) becomes [0x1170, 0x0001]. The write goes to the same register pair that makeMpm
    // reads.
    void sendPresetValue() {
        int[] valueToPreset = new int[2];
        if (presetValueToWrite) {
            valueToPreset[0] = presetValue & 0xFFFF;
            valueToPreset[1] = presetValue >>> 16;
            try {
                // getMethod finds only public methods, inherited ones included; if the lookup or
                // queuing throws, the error is logged and presetValueToWrite stays true.
                Method m = BDigitalInputCounterProxyExt.class.getMethod("callRead", ModbusMessage.class);
                parentComponent.addRequest(new ModbusWriteRequest(this, m, parentComponent.devAddr, Functions.WriteMultipleHoldingRegisters, (22 + (getAddress() - 1) * 2), 2, valueToPreset));
                presetValueToWrite = false;
            } catch (Exception e) {
                log.severe(e.getLocalizedMessage());
            }
        }
    }

    @Override
    public ModbusMessage makeMpm() {
        ModbusMessage tempMm = null;
        try {
            Method m = BDigitalInputCounterProxyExt.class.getMethod("setOutputValues", ModbusMessage.class);
            // Each input uses two registers: input 3 gives 22 + 2 * 2 = 26, reading registers 26
            // and 27. If this throws, null is returned.
            tempMm = new ModbusReadRequest(this, m, parentComponent.devAddr, Functions.ReadHoldingRegisters, (22 + (getAddress() - 1) * 2), 2);
        } catch (Exception e) {
            log.severe(e.getLocalizedMessage());
        }
        return tempMm;
    }

    @Override
    public boolean setOutputValues(ModbusMessage mm) {
        if (!super.setOutputValues(mm)) {
            return false;
        }
        // Register 1 is the high word and register 0 the low word: reg0 = 5 and reg1 = 2 give 2 *
        // 65536 + 5 = 131077.
        temporaryStatusValueForOutputSlot = new BStatusNumeric((double) ((mm.getRegister(1) << 16) + mm.getRegister(0)));
        // Executing the point makes it call onExecute, which publishes the pending value.
        myPoint.doExecute();
        return true;
    }

    public void onExecute(BStatusValue out, Context cx) {
        if (temporaryStatusValueForOutputSlot == null) {
            setTemporaryStatusValueForOutputSlot(new BStatusNumeric());
        }
        // The extension's status is copied even when it is ok, so an earlier fault status does not
        // stay on the value.
        temporaryStatusValueForOutputSlot.setStatus(getStatus());
        if (!getStatus().equals(BStatus.ok)) {
            temporaryStatusValueForOutputSlot.setStatus(getStatus());
            temporaryStatusValueForOutputSlot.setStatusNull(true);
        }
        out.copyFrom(temporaryStatusValueForOutputSlot);
        if (valueRestored) {
            // The numeric is cast to int, so any fractional part is dropped.
            setValueSaved((int) ((BStatusNumeric) temporaryStatusValueForOutputSlot).getNumeric());
        }
    }

    @Override
    public int getAddress() {
        return getInputNumber();
    }

    @Override
    public int getMaxAddress() {
        // -1 means there is no parent device to take a range from.
        if (parentComponent == null) {
            return -1;
        }
        return parentComponent.getDIQuantity();
    }

    @Override
    public void restoreLastValue() {
        // A saved 0 counts as "nothing saved", so the point is not set in that case. valueRestored
        // is set in either case, and that turns on saving in onExecute.
        if (getValueSaved() != 0)
            ((BIsmaIoDigitalInputCounterPoint) myPoint).doSet(BDouble.make(getValueSaved()));
        valueRestored = true;
    }


    @Override
    boolean isIOPoint() {
        return true;
    }

    @Override
    void setMyPointAddress() {
        // Takes the lowest input number from 1 to the device's DI count that is not already in
        // use.
        int myNum = getFirstFreeNumber(1, parentComponent.getDIQuantity());
        setInputNumber(myNum);
    }

    @Override
    public int getPointQuantity() {
        return parentComponent.getDIQuantity();
    }

    @Override
    Type getPointType() {
        return BIsmaIoDigitalInputCounterPoint.TYPE;
    }

    // Consumed by sendPresetValue, which clears it only after the write request has been queued.
    public boolean presetValueToWrite=false;
    public int presetValue=-1;

}
