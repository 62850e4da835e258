package com.gc5.iSMA_IO.points;

import javax.baja.control.BNumericPoint;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/*
 This Point IS the rotary switch, not a proxy of it, so we must be able to update its value.
 This class offers the method for this task
 */
@NiagaraType
public abstract class BIsmaSwitchBase extends BNumericPoint {
    @Override
    public Type getType() { return TYPE; }
    /**
     * Package-private, so only classes in this package can implement or call it.
     */
    abstract void setOutputs(int value);

    public static final Type TYPE = Sys.loadType(BIsmaSwitchBase.class);
}
