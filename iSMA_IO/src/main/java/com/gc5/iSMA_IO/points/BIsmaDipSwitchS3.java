/*
 * Read-only point exposing six switch positions as the boolean slots out1 to out6. setOutputs
 * takes an integer and sets each outN from bit N-1, so bit 0 drives out1 and bit 5 drives out6.
 * Its proxy extension, BIsmaDipSwitchS3ProxyExt, reduces the device register to those low six
 * bits.
 */
package com.gc5.iSMA_IO.points;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BIcon;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType

@NiagaraProperties( {
        // All six slots default to false and are read-only summary slots, so they change from code
        // rather than from user edits.
        @NiagaraProperty(
                name = "out1",
                type = "boolean",
                flags = Flags.READONLY | Flags.SUMMARY,
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "out2",
                type = "boolean",
                flags = Flags.READONLY | Flags.SUMMARY,
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "out3",
                type = "boolean",
                flags = Flags.READONLY | Flags.SUMMARY,
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "out4",
                type = "boolean",
                flags = Flags.READONLY | Flags.SUMMARY,
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "out5",
                type = "boolean",
                flags = Flags.READONLY | Flags.SUMMARY,
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "out6",
                type = "boolean",
                flags = Flags.READONLY | Flags.SUMMARY,
                defaultValue = "false"
        )
})
public class BIsmaDipSwitchS3 extends BIsmaSwitchBase
{
    //region Properties

    public boolean getOut1() { return getBoolean(out1); }
    // The setters pass a null context; setOutputs is the only caller in this class.
    public void setOut1(boolean v) { setBoolean(out1, v, null); }

    /**
     * Slot for the {@code out1} property.
     * @see #getOut1
     * @see #setOut1
     */
    public static final Property out1 = newProperty(Flags.READONLY | Flags.SUMMARY, false, null);

    public boolean getOut2() { return getBoolean(out2); }
    public void setOut2(boolean v) { setBoolean(out2, v, null); }

    /**
     * Slot for the {@code out2} property.
     * @see #getOut2
     * @see #setOut2
     */
    public static final Property out2 = newProperty(Flags.READONLY | Flags.SUMMARY, false, null);

    public boolean getOut3() { return getBoolean(out3); }
    public void setOut3(boolean v) { setBoolean(out3, v, null); }

    /**
     * Slot for the {@code out3} property.
     * @see #getOut3
     * @see #setOut3
     */
    public static final Property out3 = newProperty(Flags.READONLY | Flags.SUMMARY, false, null);

    public boolean getOut4() { return getBoolean(out4); }
    public void setOut4(boolean v) { setBoolean(out4, v, null); }

    /**
     * Slot for the {@code out4} property.
     * @see #getOut4
     * @see #setOut4
     */
    public static final Property out4 = newProperty(Flags.READONLY | Flags.SUMMARY, false, null);

    public boolean getOut5() { return getBoolean(out5); }
    public void setOut5(boolean v) { setBoolean(out5, v, null); }

    /**
     * Slot for the {@code out5} property.
     * @see #getOut5
     * @see #setOut5
     */
    public static final Property out5 = newProperty(Flags.READONLY | Flags.SUMMARY, false, null);

    public boolean getOut6() { return getBoolean(out6); }
    // out6 is the highest of the six positions and is driven by bit 5.
    public void setOut6(boolean v) { setBoolean(out6, v, null); }

    /**
     * Slot for the {@code out6} property.
     * @see #getOut6
     * @see #setOut6
     */
    public static final Property out6 = newProperty(Flags.READONLY | Flags.SUMMARY, false, null);

    //endregion Properties

    //region Type

    @Override
    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BIsmaDipSwitchS3.class);

    //endregion Type

    @Override
    void setOutputs(int value)
    {
        // Each mask tests one bit, so bits above 5 are ignored. For example, value 0x25 (binary
        // 100101) sets out1, out3 and out6 true and out2, out4 and out5 false.
        setOut1((value & 0x01) == 0x01);
        setOut2((value & 0x02) == 0x02);
        setOut3((value & 0x04) == 0x04);
        setOut4((value & 0x08) == 0x08);
        setOut5((value & 0x10) == 0x10);
        // 0x20 is bit 5, the last position; a value of 0x40 or higher changes nothing beyond out6.
        setOut6((value & 0x20) == 0x20);
    }

    /**
     * Get the icon for this type.
     */
    public BIcon getIcon() { return BIcon.make("module://iSMA_IO/icons/dip.png"); }
}
