/*
 * Numeric point whose reset and set actions push a preset count to its counter proxy extension.
 * Both actions find the first child that is a BDigitalInputCounterProxyExt, mark a preset as
 * pending with the requested value, and call sendPresetValue. With no such child, both actions do
 * nothing.
 */
package com.gc5.iSMA_IO.points;

import javax.baja.control.BNumericPoint;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType

@NiagaraActions( {
        @NiagaraAction(
                name = "reset",
                flags = Flags.OPERATOR
        ),
        @NiagaraAction(
                name = "set",
                parameterType = "BDouble",
                defaultValue = "BDouble.make(0)",
                flags = Flags.OPERATOR
        )
})
public class BIsmaIoDigitalInputCounterPoint extends BNumericPoint
{
    //region Actions

    public void reset() { invoke(reset, null, null); }

    /**
     * Slot for the {@code reset} action.
     * @see #reset()
     */
    public static final Action reset = newAction(Flags.OPERATOR, null);

    // If no argument is given, the action default is 0.
    public void set(BDouble parameter) { invoke(set, parameter, null); }

    /**
     * Slot for the {@code set} action.
     * @see #set(BDouble parameter)
     */
    public static final Action set = newAction(Flags.OPERATOR, BDouble.make(0), null);

    //endregion Actions

    //region Type

    @Override
    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BIsmaIoDigitalInputCounterPoint.class);

    //endregion Type

    private BDigitalInputCounterProxyExt getMyiSMAProxyExt()
    {
        // Child components are scanned in order and the first match, including any subtype, is
        // returned.
        for (BComponent myChild : this.getChildComponents())
        {
            if (myChild.getType().is(BDigitalInputCounterProxyExt.TYPE))
                return (BDigitalInputCounterProxyExt) myChild;
        }

        // A null result means no counter extension is present; both actions check for it.
        return null;
    }

    public void doReset()
    {
        BDigitalInputCounterProxyExt myProxyExt = getMyiSMAProxyExt();

        if (myProxyExt != null)
        {
            // The pending flag and the value are set before sendPresetValue is called.
            myProxyExt.presetValueToWrite = true;
            myProxyExt.presetValue = 0;
            myProxyExt.sendPresetValue();
        }
    }

    public void doSet(BDouble valueToSet)
    {
        BDigitalInputCounterProxyExt myProxyExt = getMyiSMAProxyExt();

        if (myProxyExt != null)
        {
            myProxyExt.presetValueToWrite = true;
            // getInt drops the fraction, so 12.7 is sent as 12.
            myProxyExt.presetValue = valueToSet.getInt();
            myProxyExt.sendPresetValue();
        }
    }
}
