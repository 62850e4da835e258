/*
 * Defines the numeric control point type that the rotary switch proxy extensions return from
 * getPointType, shown with its own icon.
 */
package com.gc5.iSMA_IO.points;

import javax.baja.control.BNumericPoint;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Numeric point holding the position of a rotary switch.
 */
@NiagaraType
public class BIsmaRotarySwitch extends BNumericPoint {

    @Override public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BIsmaRotarySwitch.class);

    @Override
    public BIcon getIcon() {
        // The icon is loaded from this module resource path, so the image must stay there.
        return BIcon.make("module://iSMA_IO/icons/rotary.png");
    }
}
