/*
 * Builds a fixed-size write-multiple-holding-registers request that always declares 2 registers
 * and 4 data bytes at the given start address. The constructor copies up to four input entries
 * into registers. getFrame sends the low byte of each of the four entries as one data byte. With
 * the function code the constructor sets, parseResponse stops after checking address, function and
 * start, and keeps nothing from the reply.
 */
package com.gc5.iSMA_IO.messages;

import com.gc5.iSMA_IO.enums.Modbus.Functions;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;

public class ModbusWriteStringRequest extends ModbusMessage {

    /**
     * Four entries, one per data byte in the frame; any slot the constructor does not fill stays
     * 0.
     */
    int[] registers = new int[4];
    /**
     * Limit on how many input entries are copied, equal to the array length.
     */
    int registersQuantity = 4;
    responseStatus responseError = responseStatus.Ok;

    public ModbusWriteStringRequest(Object object, Method method, int devAddr, int start, int[] valuesToWrite)
    {
        this.deviceAddress = devAddr;
        this.functionCode = Functions.WriteMultipleHoldingRegisters;
        this.startAddress = start;
        this.object = object;
        this.method = method;

        validateRegisters(valuesToWrite);
    }

    /**
     * A null input leaves four zero bytes. A longer array is cut to its first four entries, and a
     * shorter one fills only the leading slots, so {7, 9} becomes data bytes 7, 9, 0, 0.
     */
    private void validateRegisters(int[] valuesToWrite)
    {
        if(valuesToWrite == null)
        {
            registers = new int[registersQuantity];
            return;
        }
        System.arraycopy(valuesToWrite, 0, registers, 0, (valuesToWrite.length > registersQuantity) ? registersQuantity : valuesToWrite.length);
    }

    @Override
    public byte[] getFrame() {
        ModbusOutputStream modOut = new ModbusOutputStream();
        modOut.write((byte) deviceAddress);
        modOut.write((byte) Functions.WriteMultipleHoldingRegisters);
        modOut.write((byte) ((startAddress & 0xFF00) >> 8));
        modOut.write((byte) (startAddress & 0xFF));
        // Quantity is fixed at 0x0002 registers and byte count at 4, whatever the input length.
        modOut.write((byte) 0);
        modOut.write((byte) 2);
        modOut.write((byte) 4);
        // Each entry is cast to a byte, so only its low eight bits are sent: an entry of 0x141
        // goes out as 0x41.
        modOut.write((byte) registers[0]);
        modOut.write((byte) registers[1]);
        modOut.write((byte) registers[2]);
        modOut.write((byte) registers[3]);
        return modOut.toByteArray();
    }

    /**
     * The reply to write-multiple holds address, function, start, quantity and two checksum bytes,
     * 8 bytes in all.
     */
    @Override
    public int getExpectedBytes() {
        return 8;
    }

    @Override
    public boolean parseResponse() {

        if(response == null){
            responseError = responseStatus.NoResponse;
            return false;
        }
        ByteArrayInputStream is = new ByteArrayInputStream(response);
        // First check the device address -- they have to match!
        if (is.read() != this.deviceAddress)
        {
            responseError = responseStatus.InvalidAddress;
            return false;
        }
        if(is.read() != this.functionCode){
            responseError = responseStatus.InvalidFunction;
            return false;
        }
        // The start address comes back high byte first and must match the one sent; the echoed
        // quantity is not checked.
        int hi = is.read();
        int lo = is.read();
        int startingAdr = (hi << 8) + lo;
        if(startingAdr != this.startAddress){
            responseError = responseStatus.InvalidStartAddress;
            return false;
        }
        // the reply to 0x10 holds the quantity, not the values written
        if(functionCode == Functions.WriteMultipleHoldingRegisters)
            return true;
        registers = new int[numberPoints];
        for(int i=0;i<numberPoints;i++)
        {
            hi = is.read();
            lo = is.read();
            registers[i] = (hi << 8) + lo;
        }

        // All checks passed, return true
        return true;
    }

    @Override
    public responseStatus getResponseError() {
        return responseError;
    }

    /**
     * Returns the stored input entries, since parsing leaves them in place.
     */
    @Override
    public int getRegister(int i){
        return registers[i];
    }
}
