/*
 * Builds a Modbus write-multiple-coils request from coil states packed into 16-bit values, and
 * checks the device's echo. The constructor sizes the packed data from the coil count and copies
 * only the values needed. getFrame unpacks each value into the frame, low byte first.
 * parseResponse accepts the reply only when address, function, start and quantity all match what
 * was sent, and keeps no data from it.
 */
package com.gc5.iSMA_IO.messages;

import com.gc5.iSMA_IO.enums.Modbus.Functions;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;

public class ModbusWriteCoilsRequest  extends ModbusMessage {

    responseStatus responseError = responseStatus.Ok;
    /**
     * Packed byte count for numberPoints coils, computed again in getFrame from the same count.
     */
    int numberBytes;

    /**
     * registers holds coil bits, two bytes per int with the first byte low. It needs at least as
     * many entries as values takes, or arraycopy throws. For 20 coils, numberBytes is 3 and values
     * takes 2 ints.
     */
    public ModbusWriteCoilsRequest(Object object, Method method, int devAddr, int start, int count, int[] registers){
        this.deviceAddress = devAddr;
        this.functionCode = Functions.WriteMultipleCoils;
        this.startAddress = start;
        this.numberPoints = count;
        this.numberBytes = calculateBytes(this.numberPoints);
        this.values = new int[(numberBytes%2 == 1) ? ((numberBytes/2)+1) : (numberBytes/2)];
        // With zero coils, values is empty and nothing is copied, so registers may then be null.
        if(numberBytes > 0)
        {
            System.arraycopy(registers, 0, values, 0, values.length);
        }
        this.object = object;
        this.method = method;
    }


    @Override
    public byte[] getFrame() {
        numberBytes = calculateBytes(this.numberPoints);
        ModbusOutputStream modOut = new ModbusOutputStream();

        modOut.write((byte) deviceAddress);
        modOut.write((byte) functionCode);
        modOut.write((byte) ((startAddress & 0xFF00) >> 8));
        modOut.write((byte) (startAddress & 0xFF));
        modOut.write((byte) ((this.numberPoints & 0xFF00) >> 8));
        modOut.write((byte) (this.numberPoints & 0xFF));
        // The byte count follows the quantity, and exactly numberBytes data bytes come after it.
        modOut.write((byte) (this.numberBytes));
        for(int i=0;i<values.length;i++){
            modOut.write((byte) (values[i] & 0xFF));
            // A high byte is written only while it still falls inside the byte count, so an odd
            // count drops the last high half. For example, 3 bytes from 2 values go out as low0,
            // high0, low1.
            if (2 * i + 1 < numberBytes)
                modOut.write((byte) ((values[i] & 0xFF00) >> 8));
        }

        return modOut.toByteArray();
    }

    /**
     * The reply echoes address, function, start and quantity, plus two checksum bytes: 1 + 1 + 2 +
     * 2 + 2 = 8.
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
        if(is.read() != this.functionCode) {
            responseError = responseStatus.InvalidFunction;
            return false;
        }
        // Start address and quantity come back high byte first, and each must equal the value
        // sent.
        int hi = is.read();
        int lo = is.read();
        int startingAdr = (hi << 8) + lo;
        if(startingAdr != this.startAddress){
            responseError = responseStatus.InvalidStartAddress;
            return false;
        }
        hi = is.read();
        lo = is.read();
        int realNumberPoints = (hi << 8) + lo;
        if(realNumberPoints != this.numberPoints){
            responseError = responseStatus.InvalidOutputsQty;
            return false;
        }
        // All checks passed, return true
        return true;
    }

    @Override
    public responseStatus getResponseError() {
        return responseError;
    }

}
