/*
 * Proxy extension for the eight-position switch point that reads holding address 2 and takes the
 * upper byte of the register.
 */
package com.gc5.iSMA_IO.points;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BIsmaDipSwitchS4ProxyExt extends BIsmaSwitchBaseProxyExt
{
    //region Type

    @Override
    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BIsmaDipSwitchS4ProxyExt.class);

    //endregion Type

    @Override
    Type getPointType() {
        return BIsmaDipSwitchS4.TYPE;
    }

    @Override
    int getAddress() {
        // This is the same address as the six-position switch, which uses the low bits of the same
        // register.
        return 2;
    }

    @Override
    protected int decodeValue(int registerValue) {
        // Shifting right by 8 keeps the high byte of a 16-bit value, so 0xA525 decodes to 0xA5.
        return registerValue >> 8;
    }

    @Override
    protected void setParentPoint() {
        try {
            // A failed cast, when the grandparent is not this point type, is logged and
            // parentPoint is left as it was.
            parentPoint = (BIsmaDipSwitchS4) getParent().getParentComponent();
        } catch (Exception ex) {
            log.severe(ex.getLocalizedMessage());
        }
    }
}
