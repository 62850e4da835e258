/*
 * Turns a rotary switch register value into this switch's position by taking its tens digit, and
 * always reports the fixed address 1.
 */
package com.gc5.iSMA_IO.points;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BIsmaRotarySwitchS2ProxyExt extends BIsmaSwitchBaseProxyExt {
    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BIsmaRotarySwitchS2ProxyExt.class);
    Type getPointType() {
        return BIsmaRotarySwitch.TYPE;
    }
    int getAddress(){ return 1; }
    @Override
    protected void setParentPoint(){ // there is no point parent here
    }
    //Two digits encode the positions: this switch is the tens digit
    protected int decodeValue(int registerValue){
        int myValue;
        // A value below 10 has no tens digit, and substring would throw on a one-character string.
        if (registerValue < 10) myValue = 0;
        else {
            String registerValueParsed = Integer.toString(registerValue);
            // Example: 47 becomes "47", and substring(0, 1) yields "4".
            myValue = Integer.parseInt(registerValueParsed.substring(registerValueParsed.length() - 2, registerValueParsed.length() - 1));
        }
        return myValue;
    }
}
