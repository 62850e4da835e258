package com.gc5.iSMA_IO.devices;

import static com.gc5.iSMA_IO.IsmaStation.point;
import static com.gc5.iSMA_IO.IsmaStation.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gc5.iSMA_IO.IsmaStation;
import com.gc5.iSMA_IO.points.BDigitalInputCounterProxyExt;
import com.gc5.iSMA_IO.points.BDigitalInputProxyExt;
import com.gc5.iSMA_IO.points.BIsmaIoDigitalInputCounterPoint;
import com.gc5.iSMA_IO.points.BDigitalOutputProxyExt;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.BBooleanWritable;
import javax.baja.status.BStatusBoolean;

import org.junit.jupiter.api.Test;

import standin.IsmaIoModule;

class BIsmaRemoteDeviceTest {
  @Test
  void theLicenceLimitRefusesTheDeviceAndItsPoints() throws Exception {
    try (IsmaStation s = IsmaStation.remoteIp(IsmaIoModule.MIX38)) {
      BDigitalOutputProxyExt ext = new BDigitalOutputProxyExt();
      ext.setOutputNumber(1);
      BBooleanWritable dout = point(s.device, "DO1", new BBooleanWritable(), ext);
      // Writes DO1 while the licence still refuses the device.
      dout.set("in10", new BStatusBoolean(true));
      assertEquals("Exceeded device limit for iSMA_IO", s.device.getFaultCause());
      assertTrue(s.device.getStatus().isFault());
      assertEquals("Exceeded point limit for iSMA_IO", ext.getFaultCause());
      // The sleep gives the ping time to act. While refused, the ping must leave the type unknown.
      s.remote().ping();
      Thread.sleep(500);
      assertEquals(DeviceTypes.DEVICE_UNKNOWN, s.remote().getDeviceType());
      assertTrue(!s.module.getBit(1, 272));
    }
  }

  @Test
  void identifiesItselfFromRegister0AndPingReidentifies() throws Exception {
    try (IsmaStation s = IsmaStation.remoteIp(IsmaIoModule.MIX38)) {
      // Clears the licence fault, then waits for the device to be identified and ok.
      s.unlock();
      assertEquals("iSMA-B-MIX38 (12 DI, 8 UI, 12 DO, 6 AO)", s.remote().getDeviceType());
      assertEquals("1.2", s.remote().getFirmwareVersion());
      // Gives unit 1 a type code that the driver refuses as an invalid device.
      s.module.unit(1, 0x7E, 1.0);
      s.remote().ping();
      waitFor(() -> "Invalid Device".equals(s.device.getFaultCause()));
      // A valid type again with new firmware, and the next ping must pick up both.
      s.module.unit(1, IsmaIoModule.MIX18, 2.1);
      s.remote().ping();
      waitFor(() -> s.device.getStatus().isOk() && "2.1".equals(s.remote().getFirmwareVersion()));
      // The quantities follow the re-identified MIX18.
      assertEquals(5, s.device.getDIQuantity());
    }
  }

  @Test
  void addressesOutOfRangeOrTakenAreRefused() throws Exception {
    try (IsmaStation s = IsmaStation.remoteIp(IsmaIoModule.MIX38)) {
      s.unlock();
      // Addresses must be 1 to 255, so 0 and 256 are each refused.
      s.remote().setDeviceAddress(0);
      assertEquals("Invalid Number", s.device.getFaultCause());
      s.remote().setDeviceAddress(256);
      assertEquals("Invalid Number", s.device.getFaultCause());
      // Puts the first device back on 1, so the twin below collides with it.
      s.remote().setDeviceAddress(1);
      BIsmaRemoteDevice twin = new BIsmaRemoteDevice();
      s.network.add("Twin", twin);
      // unlock only cleared the first device, so the twin needs its own licence fault cleared.
      IsmaStation.clearLicenceFault(twin);
      twin.updateDeviceStatus(com.gc5.iSMA_IO.enums.Utilities.Statuses.STATUS_UNKNOWN_YET);
      // The twin keeps its default address and is refused as a duplicate.
      assertEquals("Duplicated Component", twin.getFaultCause());
    }
  }

  @Test
  void ioPointsOfAMix38WorkAsOnTheLocalNetwork() throws Exception {
    try (IsmaStation s = IsmaStation.remoteIp(IsmaIoModule.MIX38)) {
      BDigitalInputProxyExt ext = new BDigitalInputProxyExt();
      ext.setInputNumber(12);
      BBooleanPoint di = point(s.device, "DI12", new BBooleanPoint(), ext);
      BDigitalInputCounterProxyExt counterExt = new BDigitalInputCounterProxyExt();
      counterExt.setEnabled(true);
      counterExt.setInputNumber(1);
      BIsmaIoDigitalInputCounterPoint counter = point(s.device, "Counter1", new BIsmaIoDigitalInputCounterPoint(), counterExt);
      // Counter 1 is preset to 9 in register 22 before unlock, so the first read after it already
      // sees 9.
      s.module.set(1, 22, 9);
      s.unlock();
      // Bit 11 of register 15 is DI12.
      s.module.set(1, 15, 1 << 11);
      waitFor(() -> di.getOut().getValue() && ext.getStatus().isOk() && counter.getOut().getValue() == 9);
      // The points were added while the licence refused them, and their fault must not linger.
      assertTrue(di.getOut().getStatus().isOk() && counter.getOut().getStatus().isOk(), "no fault left from before the licence was cleared");
    }
  }
}
