package com.gc5.iSMA_IO.comm;

public class CRC16 {
	/**
	 * Modbus RTU CRC-16: initial value 0xFFFF, reflected polynomial 0xA001.
	 * The low byte goes first on the wire.
	 */
	public static int calc(byte[] data, int offset, int length) {
		int crc = 0xFFFF;
		
		// Reads length bytes starting at offset. The caller must keep offset + length within
		// data.length.
		for (int i = offset; i < offset + length; i++) {
			// The & 0xFF stops a negative byte from sign-extending into the upper bits.
			crc ^= data[i] & 0xFF;
			for (int bit = 0; bit < 8; bit++) {
				if ((crc & 0x0001) != 0)
					crc = (crc >> 1) ^ 0xA001;
				else
					crc >>= 1;
			}
		}
		
		// The result always stays within 16 bits.
		return crc;
	}
}
