package com.gc5.iSMA_IO.points;

import com.gc5.iSMA_IO.devices.BIsmaRemoteDevice;
import com.gc5.iSMA_IO.enums.BPollFreqConf;

import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * enabled and pollFrequency are redeclared with the defaults true and slow, in place of the base
 * defaults false and normal.
 */
@NiagaraType
@NiagaraAction(name = "forceWrite")
@NiagaraProperties({
        @NiagaraProperty(name = "enabled", type = "boolean", defaultValue = "true", flags = Flags.SUMMARY | Flags.OPERATOR),
        @NiagaraProperty(name = "pollFrequency", type = "BPollFreqConf", defaultValue = "BPollFreqConf.slow", flags = 0),
        @NiagaraProperty(name = "outputNumber", type = "int", defaultValue = "-1"),
        @NiagaraProperty(name = "maxOutputNumber", type = "int", defaultValue = "0", flags = Flags.READONLY)
})
/**
 * Abstract class for points written in Modbus
 */
public abstract class BIsmaOutputProxyExt
        extends BIsmaIoProxyExt
        implements IWritablePoint
{
/*----------------------------------------
Properties and Actions
----------------------------------------*/
/*<properties>*/
// BEGIN PROPERTY: enabled
/**
 * The current enabled state of this point.
 */
public static final Property enabled = newProperty(Flags.SUMMARY | Flags.OPERATOR, true, null);

    /**
     *  Get the 'enabled' property.
     *
     * see #enabled
     */
    public boolean getEnabled() {
        return getBoolean(enabled);
    }

    /**
     *  Set the 'enabled' property.
     *
     * see #enabled
     */
    public void setEnabled(boolean v) {
        setBoolean(enabled, v, null);
    }

    // END PROPERTY: enabled

// BEGIN PROPERTY: pollFrequency
/*
    Property used to make the point subscribe values from the Modbus device (via the Parent device) at
    the selected frequency. Default value is "slow".
 */
public static final Property pollFrequency = newProperty(0, BPollFreqConf.slow, null);

    @Override
     public BPollFreqConf getPollFrequency() { return (BPollFreqConf)get(pollFrequency); }
     @Override
     public void setPollFrequency(BPollFreqConf v) { set(pollFrequency, v, null); }
// END PROPERTY: pollFrequency

    // BEGIN PROPERTY: outputNumber
    /**
     * This the number of the physical Input/Output
     */
    public static final Property outputNumber = newProperty(0, -1, null);

    public int getOutputNumber() { return getInt(outputNumber); }
    public void setOutputNumber(int v) { setInt(outputNumber, v, null); }
    // END PROPERTY: outputNumber

    // BEGIN PROPERTY: maxOutputNumber
    /**
     * Number of physical outputs available on the device
     */
    public static final Property maxOutputNumber = newProperty(Flags.READONLY, 0, null);

    public int getMaxOutputNumber() { return getInt(maxOutputNumber); }
    public void setMaxOutputNumber(int v) { setInt(maxOutputNumber, v, null); }
    // END PROPERTY: maxOutputNumber

/*</properties>*/
/*<actions>*/
// BEGIN ACTION: forceWrite
    /**
     * Does not check if the value has changed and sends the message to the device
     */
public static final Action forceWrite = newAction(0, null);

     public void forceWrite() { invoke(forceWrite, null, null); }
// END ACTION: forceWrite
/*</actions>*/
/*----------------------------------------
Fields
----------------------------------------*/
    @Override
    public Type getType() { return TYPE; }
/*----------------------------------------
Component Methods
----------------------------------------*/
    public static final Type TYPE = Sys.loadType(BIsmaOutputProxyExt.class);
    @Override
    public void changed(Property property, Context context) {
        // Until setPointToReady has run, every change is dropped, including the base handling of
        // poll frequency and status.
        if(!isRunning() || !isPointReady) return;
        super.changed(property, context);
        // A new output number can create or clear duplicates, so faulted siblings recompute before
        // the configuration is resent.
        if(property == outputNumber) {
            UpdateSiblingsPointsStatus();
            makeSendConfigurations();
        }
    }
    /*------------------------------------------------------------------------
        Methods for writable points
     ------------------------------------------------------------------------*/
    public void doForceWrite() { writeValue(true); }
    abstract void writeValue(boolean force);
    // The highest allowed output number is the subclass's point quantity.
    public void setMaxIONumber() { setMaxOutputNumber(getPointQuantity()); }
    abstract int getPointQuantity();
    @Override
    protected void onStart(){
        // The forced write runs after the base start sequence, and only when the remote device has
        // writeOnStart set.
        super.onStart();
        if(parentComponent instanceof BIsmaRemoteDevice)
            if(((BIsmaRemoteDevice)parentComponent).getWriteOnStart())
                doForceWrite();
    }
    @Override
    protected void onEnable() {
        // The forced write follows the base enable sequence and depends on the device's
        // writeOnEnabled setting.
        super.onEnable();
        if(parentComponent instanceof BIsmaRemoteDevice)
            if(((BIsmaRemoteDevice)parentComponent).getWriteOnEnabled())
                doForceWrite();
    }
    @Override
    protected void onUp() {
        // The forced write follows the base up sequence and depends on the device's writeOnUp
        // setting.
        super.onUp();
        if(parentComponent instanceof BIsmaRemoteDevice)
            if(((BIsmaRemoteDevice)parentComponent).getWriteOnUp())
                doForceWrite();
    }

}
