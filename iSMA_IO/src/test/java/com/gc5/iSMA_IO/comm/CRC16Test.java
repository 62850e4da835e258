/*
 * Checks the Modbus CRC of reading one register at address 0 of unit 1. The low byte is 0x84 and
 * the high byte 0x0A.
 */
package com.gc5.iSMA_IO.comm;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class CRC16Test {
  @Test
  void readHoldingRegisterFrameEndsWith840A() {
    byte[] frame = {0x01, 0x03, 0x00, 0x00, 0x00, 0x01};
    int crc = CRC16.calc(frame, 0, frame.length);
    assertEquals(0x84, crc & 0xFF);
    assertEquals(0x0A, crc >> 8);
  }
}
