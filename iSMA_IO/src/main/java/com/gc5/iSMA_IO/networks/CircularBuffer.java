/*
 * Fixed-size ring of Modbus requests between callers of put and the polling thread calling get.
 * put never blocks or rejects; it overwrites the slot at writeIndex. get returns null when both
 * indexes are equal.
 */
package com.gc5.iSMA_IO.networks;

import com.gc5.iSMA_IO.messages.ModbusMessage;

import java.util.Arrays;

public class CircularBuffer {
    private final int size;
    private final ModbusMessage[] buffer;
    private int readIndex, writeIndex;

    CircularBuffer(int size) {
        this.size = size;
        buffer = new ModbusMessage[size];
    }

    public boolean available() {
        return readIndex != writeIndex;
    }

    public synchronized void put(ModbusMessage value) {
        buffer[writeIndex] = value;
        writeIndex = (writeIndex + 1) % size;
        ++counter;
        // counter tracks puts minus gets; for example, 2049 unread puts into a size of 2048 log a
        // warning and reset it to zero.
        if(counter > size) // message queue overflown
        {
            counter = 0;
            if(PollingThread.getLogger() != null)
                PollingThread.getLogger().warning("Communication queue overflown due to too fast polling");
        }
    }

    public synchronized ModbusMessage get() {
        if(available()) {
            ModbusMessage value = buffer[readIndex];
            readIndex = (readIndex + 1) % size;
            counter--;
            return value;
        }
        else{
            counter = 0;
            return null;
        }
    }

    public synchronized void clear() {
        Arrays.fill(buffer, null);
        readIndex = 0;
        writeIndex = 0;
    }

    // handmade counter
    private int counter = 0;

}
