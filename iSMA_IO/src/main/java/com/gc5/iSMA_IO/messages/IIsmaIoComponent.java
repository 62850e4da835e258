/*
 * Lets a component supply a ModbusMessage through makeMpm and take a message back through
 * setOutputValues, which reports success.
 */
package com.gc5.iSMA_IO.messages;

public interface IIsmaIoComponent {
    boolean setOutputValues(ModbusMessage response);
    ModbusMessage makeMpm();
}
