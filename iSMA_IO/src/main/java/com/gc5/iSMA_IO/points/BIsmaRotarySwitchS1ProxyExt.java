package com.gc5.iSMA_IO.points;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

// this version parses the last digit of the register value to output the switch position
@NiagaraType
public class BIsmaRotarySwitchS1ProxyExt extends BIsmaSwitchBaseProxyExt {
    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BIsmaRotarySwitchS1ProxyExt.class);
    Type getPointType() {
        return BIsmaRotarySwitch.TYPE;
    }
    int getAddress(){ return 1; }
    @Override
    protected void setParentPoint(){ // there is no point parent here
    }
    /**
     * Returns the last decimal digit of the register, e.g. 47 gives 7 and 0 gives 0. The minus
     * sign is never reached, so -3 gives 3.
     */
    protected int decodeValue(int registerValue){
        String registerValueParsed = Integer.toString(registerValue);
        return Integer.parseInt(registerValueParsed.substring(registerValueParsed.length()-1));
    }

}
