package com.gc5.iSMA_IO.networks;

import static com.gc5.iSMA_IO.IsmaStation.point;
import static com.gc5.iSMA_IO.IsmaStation.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gc5.iSMA_IO.IsmaStation;
import com.gc5.iSMA_IO.points.BDigitalInputProxyExt;
import com.gc5.iSMA_IO.points.BDigitalOutputProxyExt;
import com.gc5.iSMA_IO.points.BUniversalInputProxyExt;

import java.io.IOException;
import java.io.UncheckedIOException;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.BBooleanWritable;
import javax.baja.control.BNumericPoint;
import javax.baja.serial.BSerialService;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.BRelTime;

import org.junit.jupiter.api.Test;

import standin.IsmaIoModule;

class BIsmaRemoteSerialNetworkTest {
  /**
   * Two free local ports, taken once when the class loads.
   */
  static final int COM1 = freePort(), COM2 = freePort();

  static {
    // Set in a static block so the mapping is in place before any test builds a network, with COM1
    // and COM2 resolving to these ports.
    System.setProperty(BSerialService.PORTS_SETTING, "COM1=127.0.0.1:" + COM1 + ",COM2=127.0.0.1:" + COM2);
  }

  static int freePort() {
    // A static field initializer cannot throw the checked IOException, so it is wrapped.
    try { return IsmaIoModule.freePort(); } catch (IOException e) { throw new UncheckedIOException(e); }
  }

  @Test
  void portStatesAndEnabling() throws Exception {
    try (IsmaStation s = IsmaStation.remoteSerial(COM1, IsmaIoModule.MIX18)) {
      BIsmaRemoteSerialNetwork n = (BIsmaRemoteSerialNetwork) s.network;
      assertTrue(n.getStatus().isOk());
      BIsmaRemoteSerialNetwork second = new BIsmaRemoteSerialNetwork();
      s.station.add("RemoteSerial2", second);
      // The second network keeps its default port, COM1, which the first network already holds.
      assertEquals("Duplicated Port", second.getFaultCause());
      second.setPortCOM("COM7");
      // COM7 has no mapping.
      assertEquals("Invalid Port", second.getFaultCause());
      second.setPortCOM("COM2");
      // COM2 is mapped, but nothing listens there.
      assertEquals("Could not open COM port", second.getFaultCause());
      n.setEnabled(false);
      // A disabled network reports Disabled, and enabling it is ok again at once.
      assertEquals("Disabled", n.getFaultCause());
      n.setEnabled(true);
      assertTrue(n.getStatus().isOk());
      // Unlock comes after re-enabling, and then the device reads as a MIX18.
      s.unlock();
      assertTrue(s.remote().getDeviceType().contains("MIX18"));
    }
  }

  @Test
  void pingDevicesByHandAndEveryPingFrequency() throws Exception {
    try (IsmaStation s = IsmaStation.remoteSerial(COM1, IsmaIoModule.MIX18)) {
      BIsmaRemoteSerialNetwork n = (BIsmaRemoteSerialNetwork) s.network;
      s.unlock();
      s.module.unit(1, IsmaIoModule.MIX38, 1.2);
      // The manual ping picks up the type change over RTU.
      n.pingDevices();
      waitFor(() -> s.remote().getDeviceType().contains("MIX38"));
      // From here re-identification happens every second on its own.
      n.setPingFrequency(BRelTime.make(1000));
      s.module.unit(1, IsmaIoModule.MIX18, 1.2);
      waitFor(() -> s.remote().getDeviceType().contains("MIX18"), 3000);
    }
  }

  @Test
  void pointsReadAndWriteOverRtu() throws Exception {
    try (IsmaStation s = IsmaStation.remoteSerial(COM1, IsmaIoModule.MIX18)) {
      BDigitalInputProxyExt diExt = new BDigitalInputProxyExt();
      diExt.setInputNumber(2);
      BBooleanPoint di = point(s.device, "DI2", new BBooleanPoint(), diExt);
      BUniversalInputProxyExt uiExt = new BUniversalInputProxyExt();
      uiExt.setInputNumber(3);
      BNumericPoint ui = point(s.device, "UI3", new BNumericPoint(), uiExt);
      BDigitalOutputProxyExt doExt = new BDigitalOutputProxyExt();
      doExt.setOutputNumber(4);
      BBooleanWritable dout = point(s.device, "DO4", new BBooleanWritable(), doExt);
      // DI2 is bit 1 of register 15. Register 88 holds UI3 as 7250 mV, which reads as 7.25.
      s.module.set(1, 15, 0b10);
      s.module.set(1, 88, 7250);
      s.unlock();
      waitFor(() -> di.getOut().getValue() && ui.getOut().getValue() == 7.25);
      assertTrue(di.getOut().getStatus().isOk() && ui.getOut().getStatus().isOk(), "no fault left from before the licence was cleared");
      // Written at priority 10 once the device is unlocked.
      dout.set("in10", new BStatusBoolean(true));
      // Coil 275 is DO4, and out follows after the write.
      waitFor(() -> s.module.getBit(1, 275) && dout.getOut().getValue());
    }
  }
}
