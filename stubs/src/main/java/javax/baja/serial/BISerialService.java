// Stand-in for Niagara's serial port service interface.
package javax.baja.serial;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BISerialService {
  Type TYPE = Sys.loadType(BISerialService.class);

  String[] getPortNames();

  BISerialPort openPort(String portName, String owner) throws Exception;

  void checkPropertiesLoaded();
}
