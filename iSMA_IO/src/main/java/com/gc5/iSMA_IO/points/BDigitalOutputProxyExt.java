/*
 * Drives one digital output coil from a BBooleanWritable. It finds the first non-null input among
 * in1..in16 (falling back to the fallback value) and writes it to coil 0x0110 + output − 1 when it
 * changes. It then reads the same coil back for the point's output. Under a BIsmaRemoteDevice it
 * also keeps a dynamic "DefaultValue" slot and writes it to coil 0x08E0 + output − 1 when
 * configurations are sent and whenever the slot changes. started seeds oldValue, then sets up the
 * slot, and only then marks the point ready or waiting.
 */
package com.gc5.iSMA_IO.points;

import com.gc5.iSMA_IO.devices.BIsmaCommonIoDevice;
import com.gc5.iSMA_IO.devices.BIsmaRemoteDevice;
import com.gc5.iSMA_IO.enums.Modbus.Functions;
import com.gc5.iSMA_IO.messages.ModbusMessage;
import com.gc5.iSMA_IO.messages.ModbusReadRequest;
import com.gc5.iSMA_IO.messages.ModbusWriteCoilsRequest;

import java.lang.reflect.Method;

import javax.baja.control.BBooleanWritable;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BBoolean;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

/**
 * Represents proxy extension that can be used for communication and control with digital outputs.
 *
 */
@NiagaraType
public class BDigitalOutputProxyExt extends BIsmaOutputProxyExt {

  //region Type

  @Override
public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BDigitalOutputProxyExt.class);

  //endregion

    @Override
    public void started() throws Exception {
        super.started();
        if (isRunning()) {
            if (parentComponent == null) {
                return;
            }
            // This runs before the point can become ready, so the first writeValue compares
            // against the seeded oldValue.
            InitializeVariables();
            dynamicDefaultValueSlot();
            if (parentComponent.deviceIsReady)
                setPointToReady();
            else
                waitingForDevice = true;

        }
    }

    @Override
    public void changed(Property property, Context context) {
        if (!isRunning()) {
            return;
        }
        super.changed(property, context);
        // defaultValueProperty is null unless the parent is a remote device. After the default is
        // sent, doPoll refreshes the point.
        if ((property == defaultValueProperty) && (parentComponent instanceof BIsmaRemoteDevice)) {
            sendDefaultValueConf();
            doPoll();
        }
    }

    @Override
    public void sendConfigurations() {
        if (parentComponent instanceof BIsmaRemoteDevice) {
            sendDefaultValueConf();
        }
    }


    @Override
    Type getPointType() {
        return BBooleanWritable.TYPE;
    }

    /**
     * An existing DefaultValue slot is kept and remembered under a remote device and removed under
     * any other parent. If no slot exists, one is created only for remote devices, with default
     * value BBoolean.DEFAULT and no flags.
     */
    private void dynamicDefaultValueSlot() {
        Slot slot = getSlot("DefaultValue");
        if (slot != null) {
            if (((this.parentComponent instanceof BIsmaRemoteDevice)))
                defaultValueProperty = slot.asProperty();
            else {
                remove(slot.asProperty());
            }
            return;
        }
        if ((this.parentComponent instanceof BIsmaRemoteDevice)) {
            defaultValueProperty = add("DefaultValue", BBoolean.DEFAULT, 0, null);
            setDisplayName(defaultValueProperty, BFormat.make("Default Value"), null);
        }
    }

    void sendDefaultValueConf() {
        try {
            // The default-state coils start at 0x08E0, so output 4 maps to 0x08E3. No reply
            // handler is passed.
            parentComponent.addRequest(new ModbusWriteCoilsRequest(this, null, parentComponent.devAddr, DOConfReg.defaultStateStartReg.getValue() + getAddress() - 1, 1, booleanToIntArray(getBoolean(defaultValueProperty))));
        } catch (Exception e) {
            log.severe(e.getLocalizedMessage());
        }
    }

    /**
     * Encodes a boolean as a single value, 1 or 0, the form the coil write requests take.
     */
    int[] booleanToIntArray(boolean val) {
        int[] values = new int[1];
        values[0] = val ? 1 : 0;
        return values;
    }

    private void InitializeVariables() {
        // For a remote device with writeOnStart off, oldValue is set to the current active level,
        // so the first check sees no change and nothing is written at start. Otherwise oldValue
        // stays null and the first check writes.
        if ((this.parentComponent instanceof BIsmaRemoteDevice) && !((BIsmaRemoteDevice) this.parentComponent).getWriteOnStart()) {
            oldValue = getInActiveLevel().getBoolean();
        }
    }


    @Override
    public void writeValue(boolean forcedWriting) {
        BStatusBoolean inSlotsActivLevel = getInActiveLevel();
        if (getEnabled() && !inSlotsActivLevel.getStatus().isNull() && isRunning()) {
            if (parentComponent instanceof BIsmaCommonIoDevice) {
                Boolean value = inSlotsActivLevel.getBoolean();
                if ((value != oldValue) || forcedWriting) {
                    oldValue = value;
                    try {
                        Method m = BDigitalOutputProxyExt.class.getMethod("callRead", ModbusMessage.class);
                        // Output coils start at 0x0110, so output 1 is 0x0110. callRead handles
                        // the reply.
                        parentComponent.addRequest(new ModbusWriteCoilsRequest(this, m, parentComponent.devAddr, DOConfReg.valRegStartReg.getValue() + getAddress() - 1, 1, booleanToIntArray(value)));
                    } catch (Exception e) {
                        log.severe(e.getLocalizedMessage());
                    }
                }
            }
        }
    }

    @Override
    public boolean setOutputValues(ModbusMessage mm) {


        if (!super.setOutputValues(mm)) {
            return false;
        }

        // Any nonzero coil value is shown as true.
        temporaryStatusValueForOutputSlot = new BStatusBoolean(mm.getRegisters()[0] > 0);
        myPoint.doExecute();
        return true;
    }

    @Override
    public ModbusMessage makeMpm() {
        try {
            Method m = BDigitalOutputProxyExt.class.getMethod("setOutputValues", ModbusMessage.class);
            // Reads back the same coil that writeValue writes, so the point shows the device's
            // actual state.
            return new ModbusReadRequest(this, m, parentComponent.devAddr, Functions.ReadCoils, DOConfReg.valRegStartReg.getValue() + getAddress() - 1, 1);
        } catch (Exception e) {
            log.severe(e.getLocalizedMessage());
            return null;
        }
    }


    /**
     * Checks in1 through in16 by reflection on the writable reached through
     * getParent().getParentComponent(), and the first input whose status is not null wins. If all
     * are null, or reflection throws, the writable's fallback is returned.
     */
    BStatusBoolean getInActiveLevel() {
        try {
            for (int i = 1; i < 17; i++) {
                Method getIn = ((BBooleanWritable) getParent().getParentComponent()).getClass().getMethod("getIn" + i);
                BStatusBoolean inVal = (BStatusBoolean) (getIn.invoke(getParent().getParentComponent()));
                if (!inVal.getStatus().isNull()) {
                    return inVal;
                }
            }

        } catch (Exception e) {
            log.severe("Getting active level problem: " + e.getLocalizedMessage());
        }

        return ((BBooleanWritable) getParent().getParentComponent()).getFallback();

    }

    public void onExecute(BStatusValue out, Context cx) {
        // Each execution of the point first pushes the current active level, but only once the
        // point is ready.
        if (isPointReady) {
            writeValue(false);
        }
        BStatus stat = out.getStatus();
        // A null status from the output is treated as ok when the pending value is rebuilt.
        if (stat.isNull()) stat = BStatus.ok;
        if (temporaryStatusValueForOutputSlot == null) {
            setTemporaryStatusValueForOutputSlot(new BStatusBoolean());
        }
        // Keeps the last read coil value and replaces only its status.
        temporaryStatusValueForOutputSlot.copyFrom(new BStatusBoolean(((BStatusBoolean) temporaryStatusValueForOutputSlot).getBoolean(), stat));
        if (!getStatus().equals(BStatus.ok)) {
            temporaryStatusValueForOutputSlot.setStatus(getStatus());
            temporaryStatusValueForOutputSlot.setStatusNull(true);
        }
        out.copyFrom(temporaryStatusValueForOutputSlot);
    }

    /**
     * Base coil addresses; each output adds its number minus 1.
     */
    enum DOConfReg {
        valRegStartReg(0x0110),
        defaultStateStartReg(0x08E0);

        private final int value;

        DOConfReg(int newValue) {
            value = newValue;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Last value written, or seeded by InitializeVariables; null means nothing has been written
     * yet.
     */
    Boolean oldValue = null;
    /**
     * Set only under a remote device; null otherwise.
     */
    Property defaultValueProperty = null;

    @Override
    public int getAddress() {
        return getOutputNumber();
    }

    @Override
    public int getMaxAddress() {
        // -1 means there is no parent device to take a range from.
        if (parentComponent == null) {
            return -1;
        }
        return parentComponent.getDOQuantity();
    }

    @Override
    void setMyPointAddress() {
        // Takes the lowest output number from 1 to the device's DO count that is not already in
        // use.
        int myNum = getFirstFreeNumber(1, parentComponent.getDOQuantity());
        setOutputNumber(myNum);
    }

    @Override
    public int getPointQuantity() {
        return parentComponent.getDOQuantity();
    }

    @Override
    boolean isIOPoint() {
        return true;
    }

}
