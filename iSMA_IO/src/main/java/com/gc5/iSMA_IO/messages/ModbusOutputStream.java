/*
 * A ByteArrayOutputStream with nothing added, which the request classes use to build frames byte
 * by byte.
 */
package com.gc5.iSMA_IO.messages;

import java.io.ByteArrayOutputStream;

public class ModbusOutputStream extends ByteArrayOutputStream
{
}
