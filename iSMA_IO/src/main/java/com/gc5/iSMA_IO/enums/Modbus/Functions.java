/*
 * Standard Modbus function codes as int constants: four reads (1–4), single coil and register
 * writes (5, 6), and multiple writes (0x0F = 15, 0x10 = 16).
 */
package com.gc5.iSMA_IO.enums.Modbus;

public class Functions {

    public static final int ReadCoils = 0x01;
    public static final int ReadDiscreteInputs = 0x02;
    public static final int ReadHoldingRegisters = 0x03;
    public static final int ReadInputRegisters = 0x04;
    public static final int WriteSingleCoil = 0x05;
    public static final int WriteSingleHoldingRegister = 0x06;
    public static final int WriteMultipleCoils = 0x0F;
    public static final int WriteMultipleHoldingRegisters = 0x10;

}
