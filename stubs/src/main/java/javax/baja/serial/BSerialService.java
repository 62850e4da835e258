// Stand-in for the station's serial port service. There are no serial ports here: the setting
// (system property niagara.serial.ports, e.g. "COM1=127.0.0.1:5021,COM2=127.0.0.1:5022") names the
// ports and maps each to a host:port on this machine, and an opened port is a TCP connection there,
// where the device stand-in answers Modbus RTU.
package javax.baja.serial;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BSerialService extends BComponent implements BISerialService {
  public static final String PORTS_SETTING = "niagara.serial.ports";
  public static final Type TYPE = Sys.loadType(BSerialService.class);

  private static Map<String, String> ports() {
    Map<String, String> map = new LinkedHashMap<>();
    for (String entry : System.getProperty(PORTS_SETTING, "").split(",")) {
      String[] kv = entry.trim().split("=", 2);
      if (kv.length == 2) map.put(kv[0].trim(), kv[1].trim());
    }
    return map;
  }

  @Override
  public String[] getPortNames() { return ports().keySet().toArray(new String[0]); }

  @Override
  public void checkPropertiesLoaded() {}

  @Override
  public BISerialPort openPort(String portName, String owner) throws IOException {
    String address = ports().get(portName);
    if (address == null) throw new IOException("No such port " + portName);
    int colon = address.lastIndexOf(':');
    Socket socket = new Socket();
    socket.connect(new InetSocketAddress(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1))), 2000);
    return new TcpSerialPort(socket);
  }

  static final class TcpSerialPort implements BISerialPort {
    private final Socket socket;
    BSerialBaudRate baudRate;
    BSerialDataBits dataBits;
    BSerialStopBits stopBits;
    BSerialParity parity;

    TcpSerialPort(Socket socket) { this.socket = socket; }

    @Override
    public void setSerialPortParams(BSerialBaudRate baudRate, BSerialDataBits dataBits, BSerialStopBits stopBits, BSerialParity parity) {
      this.baudRate = baudRate;
      this.dataBits = dataBits;
      this.stopBits = stopBits;
      this.parity = parity;
    }

    @Override
    public void enableReceiveTimeout(int millis) throws IOException { socket.setSoTimeout(millis); }

    @Override
    public InputStream getInputStream() throws IOException { return socket.getInputStream(); }

    @Override
    public OutputStream getOutputStream() throws IOException { return socket.getOutputStream(); }

    @Override
    public void close() {
      try { socket.close(); } catch (IOException ignored) {}
    }

    @Override
    public String toString() { return socket.getRemoteSocketAddress() + " " + baudRate + ", " + dataBits + ", " + stopBits + ", " + parity; }
  }
}
