/*
 * Builds a Modbus register write and checks the reply. The request is either
 * write-multiple-holding-registers, or a form where the value words follow the start address
 * directly. getFrame writes address, function and start; for write-multiple it then adds quantity
 * and byte count; then it writes numberPoints values, high byte first. parseResponse checks
 * address, function and start. For write-multiple that is all; otherwise it reads the echoed
 * values back into registers, which getRegister returns.
 */
package com.gc5.iSMA_IO.messages;

import com.gc5.iSMA_IO.enums.Modbus.Functions;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;

public class ModbusWriteRequest extends ModbusMessage {

    /**
     * Holds the values to send until a non-multiple reply is parsed; after that it holds the
     * echoed values instead.
     */
    int[] registers;
    responseStatus responseError = responseStatus.Ok;

    /**
     * valuesToWrite is kept by reference and needs at least count entries, since getFrame reads
     * that many.
     */
    public ModbusWriteRequest(Object object, Method method, int devAddr, int functionCode, int start, int count, int[] valuesToWrite){
        this.deviceAddress = devAddr;
        this.functionCode = functionCode;
        this.startAddress = start;
        this.numberPoints = count;
        this.registers = valuesToWrite;
        this.object = object;
        this.method = method;
    }

    @Override
    public byte[] getFrame() {
        ModbusOutputStream modOut = new ModbusOutputStream();

        modOut.write((byte) deviceAddress);
        modOut.write((byte) functionCode);
        modOut.write((byte) ((startAddress & 0xFF00) >> 8));
        modOut.write((byte) (startAddress & 0xFF));
        // Only write-multiple carries quantity and byte count, so 3 registers add the bytes 0, 3,
        // 6. A single write of the value 300 at start 5 with count 1 gives address, function, 0,
        // 5, 1, 44.
        if(functionCode == Functions.WriteMultipleHoldingRegisters) {
            modOut.write((byte) ((numberPoints & 0xFF00) >> 8));
            modOut.write((byte) (numberPoints & 0xFF));
            modOut.write((byte) (numberPoints * 2));
        }
        // Each value goes out high byte first, low 16 bits only, so 300 becomes 0x01 0x2C.
        for(int i =0;i<this.numberPoints; i++)
        {
            modOut.write((byte) ((registers[i] & 0xFF00) >> 8));
            modOut.write((byte) (registers[i] & 0xFF));
        }

        return modOut.toByteArray();
    }

    @Override
    public int getExpectedBytes() {
        // the reply to 0x06 and 0x10 is the address, function, start, value or quantity and CRC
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
        // For other functions the reply echoes each written value. Each one is read high byte
        // first into a fresh array that replaces the values sent.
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
     * Before a reply is parsed this returns the value queued for sending; after a non-multiple
     * reply it returns the echoed one.
     */
    @Override
    public int getRegister(int i){
        return registers[i];
    }

}
