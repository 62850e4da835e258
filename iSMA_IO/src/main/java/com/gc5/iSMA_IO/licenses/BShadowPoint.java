/*
 * A proxy extension that does no I/O: reads are empty, writes report false, it accepts any parent,
 * never asks to be subscribed, and returns null for its device extension type and its read/write
 * mode.
 */
package com.gc5.iSMA_IO.licenses;

import javax.baja.driver.point.BProxyExt;
import javax.baja.driver.point.BReadWriteMode;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BShadowPoint extends BProxyExt {
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BShadowPoint.class);

    public Type getDeviceExtType() {
        return null;
    }
    public BReadWriteMode getMode(){ return null; }
    public void readSubscribed(Context cx) throws Exception{}
    public void readUnsubscribed(Context cx) throws Exception{}
    public boolean write(Context cx) throws Exception{ return false; }
    public boolean isParentLegal(BComponent component){ return true;}
    public boolean isSubscribedDesired(){return false;}
}
