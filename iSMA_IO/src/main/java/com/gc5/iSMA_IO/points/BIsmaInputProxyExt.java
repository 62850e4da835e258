package com.gc5.iSMA_IO.points;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Abstract proxy extension for points bound to a numbered device input.
 */
@NiagaraType

@NiagaraProperties({
        // inputNumber starts at -1 until a number is assigned. maxInputNumber is read-only and
        // filled by setMaxIONumber.
        @NiagaraProperty(
                name = "enabled",
                type = "boolean",
                flags = Flags.SUMMARY | Flags.OPERATOR,
                defaultValue = "true"
        ),
        @NiagaraProperty(
                name = "inputNumber",
                type = "int",
                defaultValue = "-1"
        ),
        @NiagaraProperty(
                name = "maxInputNumber",
                type = "int",
                defaultValue = "0",
                flags = Flags.READONLY
        )
})
public abstract class BIsmaInputProxyExt extends BIsmaIoProxyExt
{
    //region Properties

    @Override
    public boolean getEnabled() { return getBoolean(enabled); }
    @Override
    public void setEnabled(boolean v) { setBoolean(enabled, v, null); }
    /**
     * Slot for the {@code enabled} property.
     * @see #getEnabled
     * @see #setEnabled
     */
    public static final Property enabled = newProperty(Flags.SUMMARY | Flags.OPERATOR, true, null);



    /**
     * Number of the device input used by this point.
     */
    public int getInputNumber() { return getInt(inputNumber); }
    public void setInputNumber(int v) { setInt(inputNumber, v, null); }
    /**
     * Slot for the {@code inputNumber} property.
     * @see #getInputNumber
     * @see #setInputNumber
     */
    public static final Property inputNumber = newProperty(0, -1, null);

    /** Max IO value meta data for input */
    public int getMaxInputNumber() { return getInt(maxInputNumber); }
    public void setMaxInputNumber(int v) { setInt(maxInputNumber, v, null); }
    /**
     * Slot for the {@code maxInputNumber} property.
     * @see #getMaxInputNumber
     * @see #setMaxInputNumber
     */
    public static final Property maxInputNumber = newProperty(Flags.READONLY, 0, null);

    //endregion Properties

    //region Type

    @Override
    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BIsmaInputProxyExt.class);

    //endregion Type

    @Override
    public void changed(Property property, Context context) {
        // Changes before the point is ready are ignored entirely, including the base handling.
        if (!isRunning() || !isPointReady)
            return;

        super.changed(property, context);

        // A new input number affects sibling duplicate checks, the device configuration and the
        // read address, so all three are refreshed in that order.
        if (property == inputNumber) {
            UpdateSiblingsPointsStatus();
            makeSendConfigurations();
            doPoll();
        }
    }

    abstract int getPointQuantity();

    @Override
    public void setMaxIONumber()
    {
        // The upper limit comes from the device's point count for this input kind.
        setMaxInputNumber(getPointQuantity());
    }
}
