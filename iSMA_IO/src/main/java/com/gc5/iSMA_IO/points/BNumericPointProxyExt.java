/*
 * Reads a numeric Modbus value and publishes it with a linear conversion applied. makeMpm asks for
 * one register, or two for Float and long types. It uses holding registers when the instance is a
 * BNumericWritableProxyExt and input registers otherwise. setOutputValues turns the reply into a
 * double and re-executes the point. onExecute then outputs value * scale + offset with the proxy's
 * status. For read-only instances, editing scale or offset triggers a new poll.
 */
package com.gc5.iSMA_IO.points;

import com.gc5.iSMA_IO.enums.BLinearConversion;
import com.gc5.iSMA_IO.enums.Modbus.BDataType;
import com.gc5.iSMA_IO.enums.Modbus.Functions;
import com.gc5.iSMA_IO.messages.ModbusMessage;
import com.gc5.iSMA_IO.messages.ModbusReadRequest;

import java.lang.reflect.Method;

import javax.baja.control.BNumericPoint;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType

@NiagaraProperties({
    @NiagaraProperty(
            name = "enabled",
            type = "boolean",
            override = true,
            defaultValue = "true",
            flags = Flags.SUMMARY | Flags.OPERATOR
            ),
    @NiagaraProperty(
            name = "dataType",
            type = "BDataType",
            defaultValue = "BDataType.UnsignedInteger"
            ),
    @NiagaraProperty(
            name = "linearConversion",
            type = "BLinearConversion",
            defaultValue = "new BLinearConversion()"
            )
  
})
public class BNumericPointProxyExt extends BModbusProxyExt   {

    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

    /* enabled */
    public static final Property enabled = newProperty(Flags.SUMMARY | Flags.OPERATOR, true, null);

    /* dataType */
    public static final Property dataType = newProperty(0, BDataType.UnsignedInteger, null);

    /**
     * Get the {@code dataType} property.
     * @see #dataType
     */
    public BDataType getDataType() {
        return (BDataType) get(dataType);
    }

    /**
     * Set the {@code dataType} property.
     * @see #dataType
     */
    public void setDataType(BDataType v) {
        set(dataType, v, null);
    }

    /* linearConversion */
    public static final Property linearConversion = newProperty(0, new BLinearConversion(), null);

    /**
     * Get the {@code linearConversion} property.
     * @see #linearConversion
     */
    public BLinearConversion getLinearConversion() {
        return (BLinearConversion) get(linearConversion);
    }

    /**
     * Set the {@code linearConversion} property.
     * @see #linearConversion
     */
    public void setLinearConversion(BLinearConversion v) {
        set(linearConversion, v, null);
    }

    //  Type 
    @Override
    public Type getType() {
        return TYPE;
    }
    public static final Type TYPE = Sys.loadType(BNumericPointProxyExt.class);

    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
    Type getPointType()
    {
        // This proxy pairs with BNumericPoint; the writable subclass returns BNumericWritable.
        return BNumericPoint.TYPE;
    }

    // Numeric points send no configuration.
    @Override
    public void sendConfigurations() {
    }

    @Override
    public void changed(Property property, Context context) {
        if (!isRunning()) {
            return;
        }

        super.changed(property, context);
        

        // Only read-only instances re-poll here; the writable subclass reacts to the same edits by
        // writing in its own changed.
        if (property == BLinearConversion.scale || property == BLinearConversion.offset)
        {
            if (!(this instanceof BNumericWritableProxyExt))
            {
                doPoll();
            }
        }

    }

    @Override
    public ModbusMessage makeMpm() {
        ModbusMessage mpm = null;
        try {
            Method m = BNumericPointProxyExt.class.getMethod("setOutputValues", new Class[]{ModbusMessage.class});

            int registersCount = 1;
            BDataType dataType = getDataType();
            // Float and 32-bit long types span two 16-bit registers; every other type uses one.
            if (dataType == BDataType.Float
                    || dataType == BDataType.UnsignedLong
                    || dataType == BDataType.SignedLong) {
                registersCount = 2;
            }


            // Writable instances read back holding registers, which they also write; read-only
            // ones read input registers.
            mpm = new ModbusReadRequest(this, m, parentComponent.devAddr, getType().is(BNumericWritableProxyExt.TYPE) ? Functions.ReadHoldingRegisters : Functions.ReadInputRegisters, getDataAddress(), registersCount);

        } catch (Exception e) {
            // A failure is logged, and null is returned instead of a request.
            log.severe(e.getLocalizedMessage());
        }
        return mpm;
    }

    @Override
    public boolean setOutputValues(ModbusMessage mm) {
        if (!super.setOutputValues(mm)) {
            return false;
        }

        // The whole register array from the reply is passed on, so two-register types see both
        // words.
        double val = convertRegistersToNumeric(getDataType(), mm.getRegisters());

        // Stores the raw value without conversion; scale and offset are applied later, in
        // onExecute.
        temporaryStatusValueForOutputSlot = new BStatusNumeric(val);
        myPoint.doExecute();
        return true;
    }

    @Override
    public void onExecute(BStatusValue out, Context ctx) {

        if (temporaryStatusValueForOutputSlot == null) {
            setTemporaryStatusValueForOutputSlot(new BStatusNumeric());
        }

        // Works on a new converted value, so the stored raw value stays unscaled across
        // executions.
        BStatusNumeric temp = calculateReadValueWithLinearConversion();
        temp.setStatus(getStatus());
        

        // A status other than ok marks the output null.
        if (!getStatus().equals(BStatus.ok)) {
            temp.setStatus(getStatus());
            temp.setStatusNull(true);
        }
        out.copyFrom(temp);
        
    }

    // Applies value * scale + offset, for example raw 200 with scale 0.1 and offset 5 gives 25. A
    // scale of zero, or a stored value that is not a BStatusNumeric, gives 0 with no offset.
    protected BStatusNumeric calculateReadValueWithLinearConversion()
    {
        BStatusNumeric sn;
        if (temporaryStatusValueForOutputSlot instanceof BStatusNumeric && getLinearConversion().getScale() != 0) {
            sn = new BStatusNumeric(((BStatusNumeric) temporaryStatusValueForOutputSlot).getNumeric() * getLinearConversion().getScale() + getLinearConversion().getOffset());
        } else {
            sn =new BStatusNumeric(0);
        }

       return sn;
        
    }

}
