/*
 * Proxy extension that writes the active level of a writable enum point to a Modbus device as a
 * run of coils. The active level is the first non-null input from in1 to in16, found by
 * reflection, or else the fallback. Its ordinal is queued on the parent device as a write-coils
 * request at a bit address. A write happens on an execute only when the ordinal changed. A write
 * is forced regardless of change by the forceWrite action and, depending on the remote device's
 * flags, on start, enable and up. oldValue holds the last ordinal queued and is what the change
 * test compares against.
 */
package com.gc5.iSMA_IO.points;

import com.gc5.iSMA_IO.devices.BIsmaCommonIoDevice;
import com.gc5.iSMA_IO.devices.BIsmaRemoteDevice;
import com.gc5.iSMA_IO.enums.Modbus.BDataType;
import com.gc5.iSMA_IO.messages.ModbusMessage;
import com.gc5.iSMA_IO.messages.ModbusWriteCoilsRequest;

import java.lang.reflect.Method;

import javax.baja.control.BEnumWritable;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Binary representation - Proxy extension point of Input/Output/Value Writable Multistate.
 * Allows to send the data to Modbus device.
 */
@NiagaraType

@NiagaraProperty(
        name = "enabled",
        type = "boolean",
        flags = Flags.SUMMARY | Flags.OPERATOR,
        defaultValue = "false",
        override = true
)


@NiagaraAction(
        name = "forceWrite"
)

public class BEnumBitsWritableProxyExt extends BEnumBitsPointProxyExt implements IWritablePoint {

    //region Properties

    /**
     * Slot for the {@code enabled} property.
     * @see #getEnabled
     * @see #setEnabled
     */
    public static final Property enabled = newProperty(Flags.SUMMARY | Flags.OPERATOR, false, null);

    //endregion Properties

    //region Actions

    public void forceWrite() { invoke(forceWrite, null, null); }

    /**
     * Slot for the {@code forceWrite} action.
     * @see #forceWrite()
     */
    public static final Action forceWrite = newAction(0, null);

    //endregion Actions

    //region Type

    @Override
    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BEnumBitsWritableProxyExt.class);

    //endregion Type

    @Override
    protected void InitializeVariables() {

        // Without write-on-start, seeding oldValue with the current ordinal makes the first
        // onExecute see no change, so nothing is sent until the level changes; with write-on-start
        // set, onStart forces a write instead.
        if (this.parentComponent instanceof BIsmaRemoteDevice
                && !((BIsmaRemoteDevice) this.parentComponent).getWriteOnStart()){

            // Initialize oldValue so the current value is not written on start
            oldValue = getInActiveLevel().getEnum().getOrdinal ();
        }
    }

    /**
     * General Forcing write registers operation.
     * Writes the current value even if it has not changed.
     */
    @Override
    public void doForceWrite() {
        // There is no device to queue a request on until parentComponent is set.
        if (this.parentComponent == null) return;

        writeValue(true);
    }

    @Override
    protected void onStart() {

        super.onStart();

        // The forced write happens only under a remote device whose write-on-start flag is set;
        // other parents get change-driven writes from onExecute.
        if (this.parentComponent instanceof BIsmaRemoteDevice
                && ((BIsmaRemoteDevice) this.parentComponent).getWriteOnStart())
            doForceWrite();
    }

    @Override
    protected void onEnable() {

        super.onEnable();

        // Same pattern as onStart, gated by the device's write-on-enabled flag.
        if (this.parentComponent instanceof BIsmaRemoteDevice
                && ((BIsmaRemoteDevice) this.parentComponent).getWriteOnEnabled())
            doForceWrite();
    }

    @Override
    protected void onUp() {

        super.onUp();

        // Gated by the write-on-up flag, so the current level is sent again when onUp runs.
        if (this.parentComponent instanceof BIsmaRemoteDevice
                && ((BIsmaRemoteDevice) this.parentComponent).getWriteOnUp())
            doForceWrite();
    }

    public void writeValue(boolean forceWriting)
    {
        BStatusEnum inSlotsActivLevel =  getInActiveLevel();

        // All four conditions must hold: enabled, a non-null active level, running, and a common
        // IO device parent. Otherwise the call does nothing and oldValue is left unchanged.
        if ( getEnabled() && !inSlotsActivLevel.getStatus().isNull() && isRunning()
                && this.parentComponent instanceof BIsmaCommonIoDevice)
        {

            Integer value = inSlotsActivLevel.getEnum().getOrdinal();

            // A null oldValue never equals the ordinal, so the first eligible call always writes;
            // forceWriting skips the comparison.
            if (!value.equals(oldValue) || forceWriting) {

                // This is recorded before the request is built, so if building or queuing throws,
                // the same ordinal is not retried until it changes or a write is forced.
                oldValue = value;

                try {

                    // callRead is looked up by reflection and handed to the request; getMethod
                    // finds it only if it is public on this class or a superclass.
                    Method method = BEnumBitsWritableProxyExt.class
                            .getMethod("callRead", ModbusMessage.class);

                    // The coil address is the word address times 16 plus the start bit, so data
                    // address 3 and beginning bit 5 give coil 53. The ordinal is converted as an
                    // unsigned integer and sent as getNumberOfBits coils from there.
                    parentComponent.addRequest(new ModbusWriteCoilsRequest(
                            this,
                            method,
                            parentComponent.devAddr,
                            getDataAddress() * 16 + getBeginningBit(),
                            getNumberOfBits(),
                            convertNumericToRegisters(BDataType.UnsignedInteger, value)
                    ));


                } catch (Exception ex) {
                    log.severe(ex.getLocalizedMessage());
                }
            }
        }
    }


    @Override
    Type getPointType() {
        return BEnumWritable.TYPE;
    }

    /**
     * Get active level: the first non-null input, otherwise the fallback.
     */
    BStatusEnum getInActiveLevel() {
        try {

            // The lowest-numbered non-null input wins: with in1 null and in2 holding ordinal 3,
            // in2 is returned.
            for (int i = 1; i < 17; i++)
            {
                Method getIn = ((BEnumWritable) getParent().getParentComponent()).getClass().getMethod("getIn" + i, null);

                BStatusEnum inVal = (BStatusEnum) getIn.invoke(getParent().getParentComponent(), null);
                if ( !inVal.getStatus().isNull())
                {
                    return inVal;
                }
            }
        } catch (Exception ex) {
            // A reflection failure, such as a parent without the getIn method, ends the scan and
            // falls through to the fallback.
            log.severe("Getting active level problem: " + ex.getLocalizedMessage());
        }

        return ((BEnumWritable) getParent().getParentComponent()).getFallback();
    }

    // Override this action to send data in main class
    @Override
    public void onExecute(BStatusValue out, Context cx)
    {
        // The enum put on out below comes from the temporary value, not from the ordinal written
        // here.
        if (isPointReady)
            writeValue(false);

        if (temporaryStatusValueForOutputSlot == null) {
            setTemporaryStatusValueForOutputSlot(new BStatusEnum());
        }

        BStatus stat = out.getStatus();
        // A null incoming status becomes ok, so the output is not null while the extension itself
        // is fine.
        if (stat.isNull())
            stat  = BStatus.ok;

        temporaryStatusValueForOutputSlot.copyFrom(
                new BStatusEnum(
                        ((BStatusEnum)temporaryStatusValueForOutputSlot).getEnum(),
                        stat
                ));

        // Fault record support
        if (!getStatus().equals(BStatus.ok))
        {

            // When the extension's own status is not ok, that status replaces the output status
            // and the null flag is set, so faults reach the point's out slot.
            temporaryStatusValueForOutputSlot.setStatus(getStatus());
            temporaryStatusValueForOutputSlot.setStatusNull(true);
        }

        out.copyFrom(temporaryStatusValueForOutputSlot);
    }

    public boolean forcedWriting = false;

    /**
     * This is the last ordinal queued. It is null until the first write or until
     * InitializeVariables seeds it.
     */
    Integer oldValue = null;
}
