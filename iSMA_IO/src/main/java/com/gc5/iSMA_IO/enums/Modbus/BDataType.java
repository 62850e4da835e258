/*
 * Niagara frozen enum naming the five numeric encodings a Modbus value can take. The @NiagaraEnum
 * range lists its tags in ordinal order, so the int constants 0–4 and the singleton instances must
 * follow that same order, and both make methods turn an ordinal or tag back into one of those
 * singletons.
 */
package com.gc5.iSMA_IO.enums.Modbus;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Modbus Data Type Enum
 */
@NiagaraType
@NiagaraEnum(
        range = { @Range("UnsignedInteger"), @Range("UnsignedLong"), @Range("SignedInteger"), @Range("SignedLong"), @Range("Float") },
        defaultValue = "UnsignedInteger"
)
public final class BDataType extends BFrozenEnum {

    public static final int UNSIGNED_INTEGER = 0;
    public static final int UNSIGNED_LONG = 1;
    public static final int SIGNED_INTEGER = 2;
    public static final int SIGNED_LONG = 3;
    public static final int FLOAT = 4;

    public static final BDataType UnsignedInteger = new BDataType(UNSIGNED_INTEGER);
    public static final BDataType UnsignedLong = new BDataType(UNSIGNED_LONG);
    public static final BDataType SignedInteger = new BDataType(SIGNED_INTEGER);
    public static final BDataType SignedLong = new BDataType(SIGNED_LONG);
    public static final BDataType Float = new BDataType(FLOAT);

    public static BDataType make(int ordinal) {
        // Looks the ordinal up in the range reached through any instance, here UnsignedInteger;
        // make(4) yields Float.
        return (BDataType)UnsignedInteger.getRange().get(ordinal, false);
    }

    public static BDataType make(String tag) {
        return (BDataType)UnsignedInteger.getRange().get(tag);
    }

    private BDataType(int ordinal) {
        super(ordinal);
    }

    public static final BDataType DEFAULT = UnsignedInteger;

    public Type getType() { return TYPE; }

    // Loaded through Sys.loadType and returned by getType, linking the class to its registered
    // Niagara type.
    public static final Type TYPE = Sys.loadType(BDataType.class);


}
