/*
 * Shows one digital input of the device on a read-only boolean point. Every input polls the same
 * single holding register, 0x000F, and setOutputValues takes out the bit for this extension's
 * input number. That value is stored as a pending status value and published through doExecute and
 * then onExecute. The input number is the lowest free one from 1 to the device's DI count.
 */
package com.gc5.iSMA_IO.points;

import com.gc5.iSMA_IO.enums.Modbus.Functions;
import com.gc5.iSMA_IO.messages.ModbusMessage;
import com.gc5.iSMA_IO.messages.ModbusReadRequest;

import java.lang.reflect.Method;

import javax.baja.control.BBooleanPoint;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Represents proxy extension that can be used for communication and control with digital inputs.
 *
 */
@NiagaraType
public class BDigitalInputProxyExt extends BIsmaInputProxyExt {

  //region Type

  @Override
public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BDigitalInputProxyExt.class);

  //endregion

    @Override
    public void started() throws Exception {
        super.started();
        // The point becomes ready only if a parent device exists and is ready; otherwise
        // waitingForDevice is set.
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

    @Override
    Type getPointType() {
        return BBooleanPoint.TYPE;
    }


    /**
     * Plain digital inputs take no configuration writes.
     */
    @Override
    public void sendConfigurations() {
    }

    @Override
    public ModbusMessage makeMpm() {
        ModbusMessage tempMm = null;
        try {
            Method m = BDigitalInputProxyExt.class.getMethod("setOutputValues", ModbusMessage.class);
            // Register 0x000F holds the states of all inputs as a bitmask, so one register is read
            // no matter which input this is.
            tempMm = new ModbusReadRequest(this, m, parentComponent.devAddr, Functions.ReadHoldingRegisters, 0x000F, 1);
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

        // Input n uses bit n − 1. For input 3 and a register value of 0b0100, shifting right by 2
        // leaves 1, so the value is true.
        if (((mm.getRegister(0) >>> getAddress() - 1) & 1) != 0) {
            temporaryStatusValueForOutputSlot = new BStatusBoolean(true);
        } else {
            temporaryStatusValueForOutputSlot = new BStatusBoolean(false);
        }
        myPoint.doExecute();
        return true;
    }

    public void onExecute(BStatusValue out, Context cx) {
        if (temporaryStatusValueForOutputSlot == null) {
            setTemporaryStatusValueForOutputSlot(new BStatusBoolean());
        }
        temporaryStatusValueForOutputSlot.setStatus(getStatus());
        // When the extension is not ok, its status is copied and the value is marked null, so the
        // stored boolean is not shown as valid.
        if (!getStatus().equals(BStatus.ok)) {
            temporaryStatusValueForOutputSlot.setStatus(getStatus());
            temporaryStatusValueForOutputSlot.setStatusNull(true);
        }
        out.copyFrom(temporaryStatusValueForOutputSlot);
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
    void setMyPointAddress() {
        // Takes the lowest input number from 1 to the DI count that is not already in use.
        int myNum = getFirstFreeNumber(1, parentComponent.getDIQuantity());
        setInputNumber(myNum);
    }

    @Override
    public int getPointQuantity() {
        return parentComponent.getDIQuantity();
    }

    @Override
    boolean isIOPoint() {
        return true;
    }
}
