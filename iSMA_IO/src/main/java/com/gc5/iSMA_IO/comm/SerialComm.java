/*
 * Carries Modbus-style frames over a serial port opened through the platform serial service. The
 * parameter-model constructor opens and configures the port. write then drops stale input, appends
 * a two-byte CRC and sends. receive reads until the length implied by the reply's first bytes has
 * arrived or a read returns no bytes. close sets the shared port field to null, so write and
 * receive need an instance whose port opened.
 */
package com.gc5.iSMA_IO.comm;

import com.gc5.iSMA_IO.models.CommunicationParametersModel;
import com.gc5.iSMA_IO.models.SerialCommunicationParametersModel;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.logging.Logger;

import javax.baja.nre.util.ByteArrayUtil;
import javax.baja.serial.BISerialPort;
import javax.baja.serial.BISerialService;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;

public class SerialComm implements BasicComm {
	private String portName;
	private BISerialPort port = null;
	private final static Logger log = Logger.getLogger("iSMA_IO::SerialCommunication");
	
	/**
	 * Filled on the first getSerialPorts call and never refreshed, so ports that appear later are
	 * not listed.
	 */
	private static String[] serialPorts = null;
	private SerialCommunicationParametersModel communicationModel;
	
	public SerialComm(String portName) {
		this.portName = portName;
	}
	
	static BISerialService getMyBISerialService() {
		BISerialService platSvc = (BISerialService) Sys.getService(BISerialService.TYPE);
		((BComponent) platSvc).lease();
		platSvc.checkPropertiesLoaded();

		return platSvc;
	}
	
	public static String[] getSerialPorts() {
		if (serialPorts != null) {
			return serialPorts;
		}
		
		serialPorts = getMyBISerialService().getPortNames();
		return serialPorts;
	}
	
	public SerialComm(SerialCommunicationParametersModel serialCommunicationParametersModel) throws Exception {
		try {
			this.communicationModel = serialCommunicationParametersModel;
			port = getMyBISerialService().openPort(serialCommunicationParametersModel.comPort, "RemoteIo" + serialCommunicationParametersModel.comPort);
		
			port.setSerialPortParams(serialCommunicationParametersModel.baudrate, serialCommunicationParametersModel.dataBits, serialCommunicationParametersModel.stopBits, serialCommunicationParametersModel.parityBits);
			port.enableReceiveTimeout(serialCommunicationParametersModel.timeout);
		} catch (Exception e) {
			close();
			throw e;
		}
	}
	
	public void close() {
		if (port != null) {
			log.fine("Closing port: " + port);
			port.close();
			port = null;
		}
	}
	
	public boolean write(byte[] data) {
		// Bytes left from an earlier exchange would otherwise be read as the start of the next
		// reply.
		clearInputBuffer();
		
		int crc = CRC16.calc(data, 0, data.length);
		
		byte[] dataToSend = new byte[data.length + 2];
		ByteArrayUtil.copy(data, dataToSend);
		
		// CRC goes low byte first: for example 0x1234 is sent as 34 then 12.
		dataToSend[data.length] = (byte) (crc & 0xFF);
		dataToSend[data.length + 1] = (byte) ((crc >> 8) & 0xFF);
		
		try {
			port.getOutputStream().write(dataToSend);
			log.fine("Data sent: " + ByteArrayUtil.toHexString(dataToSend));
			return true;
		} 
		catch (IOException ioe) {
			ioe.printStackTrace();
			return false;
		}
	}
	
	private void clearInputBuffer() {
		if (port == null)
			return;
		
		//---- Clear input buffer
        try {
            InputStream inputStream = port.getInputStream();
            int availableInputData = inputStream.available();
            if (availableInputData > 0) inputStream.skip(availableInputData);
        }
        catch (Exception ex) {
            ex.getLocalizedMessage();
        }
	}
	
	public byte[] receive() {
		try {
			byte[] readBuffer = new byte[256];
			InputStream buf = port.getInputStream();

			// a frame comes in over several reads: read on until the length its head tells is in
			int bufLen = 0, frameLen = 5;
			for (int n; bufLen < frameLen && (n = buf.read(readBuffer, bufLen, readBuffer.length - bufLen)) > 0; ) {
				bufLen += n;
				// Once three bytes are in, the expected length is fixed. A set high bit in byte 1
				// means 5 bytes. A byte-1 value of 4 or less means 5 plus the count in byte 2, so
				// 01 03 04 gives 9. Any other value gives 8.
				if (bufLen >= 3)
					frameLen = (readBuffer[1] & 0x80) != 0 ? 5 : (readBuffer[1] & 0xFF) <= 4 ? 5 + (readBuffer[2] & 0xFF) : 8;
			}
			
			// No bytes at all yields null rather than an empty array.
			if (bufLen > 0) {
				readBuffer = Arrays.copyOf(readBuffer, bufLen);
				log.fine("Data received: " + ByteArrayUtil.toHexString(readBuffer));
			} else {
				readBuffer = null;
			}
			
			return readBuffer;
		} 
		catch(Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public CommunicationParametersModel getCommunicationModel() {
		return this.communicationModel;
	}
}
