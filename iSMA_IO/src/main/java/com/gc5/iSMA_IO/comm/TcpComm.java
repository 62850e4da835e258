/*
 * Carries Modbus TCP frames over a socket. open connects with the model's address, port and
 * timeouts, and must succeed before write or receive. write prefixes each request with a six-byte
 * header holding a transaction counter. receive reads one reply byte by byte, checks its
 * transaction and protocol IDs, and returns it without the header. modbusCnt links the two, so a
 * reply is accepted only if it is read before the next write.
 */
package com.gc5.iSMA_IO.comm;

import com.gc5.iSMA_IO.models.CommunicationParametersModel;
import com.gc5.iSMA_IO.models.TcpCommunicationParametersModel;
import com.gc5.iSMA_IO.networks.BIsmaNetwork;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.util.logging.Logger;

import javax.baja.nre.util.ByteArrayUtil;

public class TcpComm implements BasicComm {
	public Socket sock;
	SocketAddress sockAddr;
		
	public TcpComm(BIsmaNetwork network) {
		this.communicationModel = new TcpCommunicationParametersModel();
		this.communicationModel.network = network;
	}
	
	public TcpComm(TcpCommunicationParametersModel model) {
		this.communicationModel = model;
	}
	
	public boolean write(byte[] b) {
		if (sock == null || !sock.isConnected())
			return false;
		
		// Transaction IDs run from 0 to 0xFFFE and then restart at 0.
		if (modbusCnt >= 0xFFFF)
			this.modbusCnt = 0;
		
		// Header holds the transaction ID big-endian, protocol ID 0, then the request length. For
		// example, count 0x0102 and a 6-byte request give 01 02 00 00 00 06.
		byte[] tcpHeader = new byte[6];		
		tcpHeader[0] = (byte)((modbusCnt & 0xFF00) >> 8);
		tcpHeader[1] = (byte)(modbusCnt & 0xFF);
		tcpHeader[2] = (byte)0x0000;
		tcpHeader[3] = (byte)0x0000;
		tcpHeader[4] = (byte)((b.length & 0xFF00) >> 8);
		tcpHeader[5] = (byte)(b.length & 0xFF);
			
		try {				
			/* Get output stream */
			OutputStream out = sock.getOutputStream();
			
			byte[] tempArr = new byte[tcpHeader.length + b.length];
			System.arraycopy(tcpHeader, 0, tempArr, 0, tcpHeader.length);
			System.arraycopy(b, 0, tempArr, tcpHeader.length, b.length);
			out.write(tempArr);
			out.flush();
			
			// substring(12) drops the six header bytes, twelve hex digits, from the log line.
			log.fine("Data sent: " + ByteArrayUtil.toHexString(tempArr).substring(12));
				
			// Advanced only after a successful send, which is why receive expects modbusCnt - 1 as
			// the reply's ID.
			modbusCnt++;
		} 
		catch (SocketException se) {
			return false;
		} 
		catch (IOException ioe) {
			return false;
		}
		
		return true;		
}
	
	
	public byte[] receive() throws IOException {
		byte[] ibuf = new byte[261];
		int rxSize = 0;
		int dataLen = 0;
		
			try {								
				/* Create input stream */
				InputStream in = sock.getInputStream();
				
				// Placeholder limit until the sixth byte, the low byte of the header length field,
				// is read.
				dataLen = 256;						
				
				for (;;) {
					/* Read one byte */
					int x;						
					try {
						x = in.read();										
					} 
					catch(Exception e) {
						log.severe("Read exception: " + e.getLocalizedMessage());
						return null;
					}
					
					// SocketException is an IOException, so end of stream is rethrown to the
					// caller rather than logged.
					if (x < 0)
						throw new SocketException("End of stream.");
					
					/* Store byte */
					ibuf[rxSize++] = (byte)x;

					if (rxSize == 6)
						dataLen = x;
								
					// For example, a length byte of 5 stops after 11 bytes. At least 9 bytes are
					// read, so bytes 7 and 8 below exist.
					if (rxSize >= dataLen + 6 && rxSize >= 9)
						break;						
				}
				
				// Byte 7 is the function code. Its high bit marks an exception reply, whose code
				// in byte 8 goes into the message.
				if ((ibuf[7] & 0x80) != 0)
					throw new IOException("Exception response: type " + ibuf[8]);
				
				byte[] rxData = new byte[rxSize - 6];
				System.arraycopy(ibuf, 6, rxData, 0, rxData.length);
				
				int transactionId = (ibuf[0] & 0xFF) << 8;
				transactionId |= ibuf[1] & 0xFF; 
											
				if (transactionId != (modbusCnt - 1)) {
					log.severe("Wrong transaction ID");
					return null;
				}
				
				int protocolId = (ibuf[2] & 0xFF) << 8;
				protocolId |= ibuf[3] & 0xFF;
				
				if (protocolId != 0) {
					log.severe("Wrong protocol ID");
					return null;
				}
				
				
				log.fine("Data received: " + ByteArrayUtil.toHexString(rxData));
				return rxData;
			} 
			catch(IOException ex) {
				throw ex;
			}
			catch (Exception ex) {
				log.severe("Socket closed: " + ex.getLocalizedMessage());
			}
			return null;
	}


	public void close() {
		try {
			if(sock != null) {
				sock.close();
				sock = null;
				log.finest(communicationModel.ipAddress + ":" + communicationModel.portNumber + ": Socket closed.");
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public boolean open() {
		try {			
			sockAddr = new InetSocketAddress(communicationModel.ipAddress, communicationModel.portNumber);
			sock = new Socket();
			sock.setSoTimeout(communicationModel.socketOptionTimeout);
			sock.connect(sockAddr, communicationModel.connectTimeout);
			log.finest(communicationModel.ipAddress + ":" + communicationModel.portNumber + ": Socket opened successfully.");
			return true;
		} 
		catch(Exception ioe) {
			ioe.printStackTrace();
			return false;
		}		
	}
	
	public boolean isClosed() {
		return (sock == null || sock.isClosed());
	}
	
	int modbusCnt = 0;
	private TcpCommunicationParametersModel communicationModel;
	
	public static final Logger log = Logger.getLogger("iSMA_IO::TcpCommunication");

	@Override
	public CommunicationParametersModel getCommunicationModel() {
		return this.communicationModel;
	}

}
