/*
 * A device that never talks to hardware: it reports itself disabled, answers every ping as
 * successful without sending anything, and returns null from its network type and postPing.
 */
package com.gc5.iSMA_IO.licenses;

import javax.baja.driver.BDevice;
import javax.baja.driver.ping.BPingHealth;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;

@NiagaraType
public class BShadowDevice extends BDevice {
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BShadowDevice.class);
    @Override
    public BPingHealth getHealth() {
        // Both timestamps are rewritten on every read, so the health record shows no failure since
        // time zero and a success at the current moment, whatever was stored before.
        super.getHealth().setLastFailTime(BAbsTime.make(0L));
        super.getHealth().setLastOkTime(BAbsTime.now());
        return super.getHealth();
    }

    public boolean getEnabled(){
        return false;
    }

    public void ping(){
        pingOk();
    }

    public Type getNetworkType() {
        return null;
    }

    protected IFuture postPing() {
        return null;
    }

    public void doPing() throws Exception {

    }
}
