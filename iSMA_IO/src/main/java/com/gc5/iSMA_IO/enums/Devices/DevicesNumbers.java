/*
 * Integer codes, one per device model, kept as public constants with no behaviour; the values sit
 * in separate bands (50–59, 80–87, 91–97, 100–101, 110–111, 114–115) with gaps between them.
 */
package com.gc5.iSMA_IO.enums.Devices;

public class DevicesNumbers {

    public static final int MIX18 = 50;
    public static final int MIX38 = 51;
    public static final int MIX18_IP = 52;
    public static final int MIX38_IP = 53;
    public static final int MAC36 = 54;
    public static final int MG_IP = 59;

    public static final int W0202 = 80;
    public static final int MINI_8I = 81;
    public static final int MINI_4O_H = 82;
    public static final int MINI_4I4O_H = 83;
    public static final int MINI_8U = 84;
    public static final int MINI_4U4O_H = 85;
    public static final int MINI_4U4A_H = 86;
    public static final int MINI_4TO_H = 87;

    /**
     * Each _IP code here is exactly ten above its counterpart in the block above (MINI_8I 81,
     * MINI_8I_IP 91); W0202 has no _IP partner.
     */
    public static final int MINI_8I_IP = 91;
    public static final int MINI_4O_H_IP = 92;
    public static final int MINI_4I4O_H_IP = 93;
    public static final int MINI_8U_IP = 94;
    public static final int MINI_4U4O_H_IP = 95;
    public static final int MINI_4U4A_H_IP = 96;
    public static final int MINI_4TO_H_IP = 97;


    public static final int AAC20 = 100;
    public static final int AAC20_LCD = 101;

    public static final int FCU = 110;
    public static final int LP = 111;

    /**
     * Java identifiers cannot begin with a digit, so these two names carry a leading underscore.
     */
    public static final int _2D1B = 114;
    public static final int _2D = 115;
}
