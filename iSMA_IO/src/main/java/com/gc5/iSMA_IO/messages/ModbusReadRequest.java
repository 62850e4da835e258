/*
 * Builds a Modbus read request for coils, discrete inputs, holding registers or input registers,
 * and decodes the reply into 16-bit values. getFrame produces the six request bytes: address,
 * function, start and quantity. getExpectedBytes sizes the full reply. parseResponse checks the
 * echoed address, function and byte count before unpacking the data into registers, which
 * getRegister and getRegisters return afterwards. Bit replies are packed two bytes per value,
 * first byte low; register replies are read high byte first.
 */
package com.gc5.iSMA_IO.messages;

import com.gc5.iSMA_IO.enums.Modbus.Functions;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;

import javax.baja.nre.util.ByteArrayUtil;

public class ModbusReadRequest extends ModbusMessage {

    /**
     * Null until parseResponse succeeds for one of the four read functions.
     */
    int[] registers;
    responseStatus responseError = responseStatus.Ok;

    /**
     * object and method are the callback that setOutput runs; count is the number of bits or
     * 16-bit registers to read, depending on functionCode.
     */
    public ModbusReadRequest(Object object, Method method, int devAddr, int functionCode, int start, int count){
        this.deviceAddress = devAddr;
        this.functionCode = functionCode;
        this.startAddress = start;
        this.numberPoints = count;
        this.object = object;
        this.method = method;
    }

    @Override
    public byte[] getFrame() {
        ModbusOutputStream modOut = new ModbusOutputStream();

        modOut.write((byte) deviceAddress);
        modOut.write((byte) functionCode);
        // Start and quantity go out high byte first, and only their low 16 bits are sent.
        modOut.write((byte) ((startAddress & 0xFF00) >> 8));
        modOut.write((byte) (startAddress & 0xFF));
        modOut.write((byte) ((numberPoints & 0xFF00) >> 8));
        modOut.write((byte) (numberPoints & 0xFF));

        return modOut.toByteArray();
    }

    /**
     * The five extra bytes are address, function, byte count and two checksum bytes. Reading 3
     * holding registers expects 5 + 6 = 11 bytes; reading 10 coils expects 5 + 2 = 7.
     */
    @Override
    public int getExpectedBytes() {
        // coils and discrete inputs come packed, eight to a byte
        return 5 + ((functionCode == Functions.ReadCoils || functionCode == Functions.ReadDiscreteInputs) ? calculateBytes(numberPoints) : numberPoints*2);
    }

    @Override
    public boolean parseResponse() {
        // Logs the raw reply as hex at fine level, or the word null when nothing arrived.
        log.fine("response: "+ (response == null ? "null" : ByteArrayUtil.toHexString(response)));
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

        if(is.read() != this.functionCode) {
            responseError = responseStatus.InvalidFunction;
            return false;
        }

        // Any other function code passes through the switch, returns true and leaves registers
        // unset.
        switch (this.functionCode)
        {
            // The byte-count byte must equal the packed size of the requested bits, otherwise the
            // reply counts as MessageIncomplete.
            case Functions.ReadCoils:
            case Functions.ReadDiscreteInputs:
                //bits
                if (is.read() != calculateBytes(numberPoints))
                {
                    responseError = responseStatus.MessageIncomplete;
                    return false;
                }
                int bytesQty = calculateBytes(numberPoints);
                // Two reply bytes go into each value, the first as the low half. With an odd byte
                // count, the last value gets only a low byte and its high half is 0. For 20 coils
                // there are 3 bytes b1 b2 b3, giving 2 values: b2 * 256 + b1, and b3.
                int registersQty = (bytesQty%2 == 1) ? ((bytesQty/2)+1) : (bytesQty/2);
                registers = new int[registersQty];
                for(int i=0;i<registersQty;i++)
                {
                    int lo = is.read();
                    int hi = (i<(bytesQty/2)) ? is.read() : 0;
                    registers[i] = (hi << 8) + lo;
                }
                break;

            // The byte count must be exactly two per register, and each register arrives high byte
            // first, so bytes 0x01 0x2C give 300.
            case Functions.ReadHoldingRegisters:
            case Functions.ReadInputRegisters:
                //registers
                if (is.read() != (numberPoints * 2))
                {
                    responseError = responseStatus.MessageIncomplete;
                    return false;
                }
                registers = new int[numberPoints];
                for(int i=0;i<numberPoints;i++)
                {
                    int hi = is.read();
                    int lo = is.read();
                    registers[i] = (hi << 8) + lo;
                }
                break;
        }
        return true;
    }

    @Override
    public responseStatus getResponseError() {
        return responseError;
    }


    /**
     * Throws NullPointerException until a successful parse has filled registers.
     */
    @Override
    public int getRegister(int i){
        return registers[i];
    }
    public int[] getRegisters(){
        return registers;
    }
}
