// Stand-in for Niagara's open serial port.
package javax.baja.serial;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface BISerialPort {
  void setSerialPortParams(BSerialBaudRate baudRate, BSerialDataBits dataBits, BSerialStopBits stopBits, BSerialParity parity) throws IOException;

  void enableReceiveTimeout(int millis) throws IOException;

  InputStream getInputStream() throws IOException;

  OutputStream getOutputStream() throws IOException;

  void close();
}
