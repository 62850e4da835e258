/*
 * Checks when the remote IP network writes point values and configuration to a MIX38. The cases
 * are on start, on re-enable, when the module returns, on writePoints() and forceWriteConfig(),
 * and through maxWriteTime. Each test sets a policy and clears a bit or register in s.module. It
 * then waits for the value to return, or sleeps 500 ms and asserts it stayed clear.
 */
package com.gc5.iSMA_IO.points;

import static com.gc5.iSMA_IO.IsmaStation.point;
import static com.gc5.iSMA_IO.IsmaStation.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gc5.iSMA_IO.IsmaStation;
import com.gc5.iSMA_IO.networks.BIsmaRemoteIpNetwork;

import javax.baja.control.BBooleanWritable;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BRelTime;

import org.junit.jupiter.api.Test;

import standin.IsmaIoModule;

class WritePolicyTest {
  /**
   * Digital output n is a boolean writable whose in10 is already true before it is added. Output n
   * lands on module bit 271 + n, so outputs 1, 2 and 3 use bits 272, 273 and 274.
   */
  static BBooleanWritable digitalOutput(IsmaStation s, int n) {
    BDigitalOutputProxyExt ext = new BDigitalOutputProxyExt();
    ext.setOutputNumber(n);
    BBooleanWritable dout = new BBooleanWritable();
    dout.set("in10", new BStatusBoolean(true));
    return point(s.device, "DO" + n, dout, ext);
  }

  @Test
  void writePointsAndMaxWriteTimeRewriteTheWritables() throws Exception {
    try (IsmaStation s = IsmaStation.remoteIp(IsmaIoModule.MIX38)) {
      digitalOutput(s, 1);
      s.unlock();
      waitFor(() -> s.module.getBit(1, 272));
      // Clearing the bit leaves the point unchanged, so the returning bit is the rewrite from
      // writePoints().
      s.module.setBit(1, 272, false);
      s.remote().writePoints();
      waitFor(() -> s.module.getBit(1, 272));
      s.module.setBit(1, 272, false);
      // No write is called here; the bit is expected back from the 500 ms maximum write time
      // alone.
      s.remote().setMaxWriteTime(BRelTime.make(500));
      waitFor(() -> s.module.getBit(1, 272), 2000);
    }
  }

  @Test
  void writeOnStartOffWaitsAndWriteOnEnabledWrites() throws Exception {
    try (IsmaStation s = IsmaStation.remoteIp(IsmaIoModule.MIX38)) {
      // Write on start is off before the point is added, so after unlock the output is expected to
      // stay clear.
      s.remote().setWriteOnStart(false);
      BBooleanWritable dout = digitalOutput(s, 2);
      s.unlock();
      Thread.sleep(500);
      assertTrue(!s.module.getBit(1, 273));
      BDigitalOutputProxyExt ext = (BDigitalOutputProxyExt) dout.getProxyExt();
      // Toggling enabled is expected to write while write on enabled is on.
      ext.setEnabled(false);
      ext.setEnabled(true);
      waitFor(() -> s.module.getBit(1, 273));
      s.remote().setWriteOnEnabled(false);
      s.module.setBit(1, 273, false);
      ext.setEnabled(false);
      ext.setEnabled(true);
      Thread.sleep(500);
      assertTrue(!s.module.getBit(1, 273));
    }
  }

  @Test
  void writeOnStartOffHoldsANumericWritableWithLinearConversion() throws Exception {
    try (IsmaStation s = IsmaStation.remoteIp(IsmaIoModule.MIX38)) {
      s.remote().setWriteOnStart(false);
      // Write on up is turned off as well, and the initial in10 of 10 is expected to stay out of
      // register 320.
      s.remote().setWriteOnUp(false);
      BNumericWritableProxyExt ext = new BNumericWritableProxyExt();
      ext.setEnabled(true);
      ext.setDataAddress(320);
      ext.getLinearConversion().setScale(2);
      BNumericWritable nw = new BNumericWritable();
      nw.set("in10", new BStatusNumeric(10));
      point(s.device, "Setpoint", nw, ext);
      s.unlock();
      Thread.sleep(500);
      assertEquals(0, s.module.get(1, 320));
      nw.set("in10", new BStatusNumeric(12));
      // The test expects the raw value with the scale undone: 12 / 2 = 6.
      waitFor(() -> s.module.get(1, 320) == 6);
    }
  }

  @Test
  void writeOnUpRewritesWhenTheModuleComesBack() throws Exception {
    try (IsmaStation s = IsmaStation.remoteIp(IsmaIoModule.MIX38)) {
      BBooleanWritable dout = digitalOutput(s, 3);
      s.unlock();
      waitFor(() -> s.module.getBit(1, 274));
      s.module.close();
      waitFor(() -> !((BDigitalOutputProxyExt) dout.getProxyExt()).getStatus().isOk());
      // The bit is cleared while the module is down, so the true seen after start() is the rewrite
      // on up.
      s.module.setBit(1, 274, false);
      s.module.start();
      waitFor(() -> s.module.getBit(1, 274), 15000);
    }
  }

  @Test
  void configurationIsResentByForceWriteConfigAndHeldBackWithoutEnabledConfig() throws Exception {
    try (IsmaStation s = IsmaStation.remoteIp(IsmaIoModule.MIX38)) {
      // A filter time of 7 on universal input 1 lands in module register 158.
      BUniversalInputProxyExt ui = new BUniversalInputProxyExt();
      ui.setInputNumber(1);
      ui.setFilterTime(7);
      point(s.device, "UI1", new BNumericPoint(), ui);
      s.unlock();
      waitFor(() -> s.module.get(1, 158) == 7);
      s.module.set(1, 158, 0);
      s.remote().forceWriteConfig();
      waitFor(() -> s.module.get(1, 158) == 7);
      ((BIsmaRemoteIpNetwork) s.network).setEnabledConfig(false);
      // With enabled config off, re-enabling the extension is expected not to resend the filter
      // time.
      s.module.set(1, 158, 0);
      ui.setEnabled(false);
      ui.setEnabled(true);
      Thread.sleep(500);
      assertEquals(0, s.module.get(1, 158));
      ((BIsmaRemoteIpNetwork) s.network).setEnabledConfig(true);
      ui.setEnabled(false);
      ui.setEnabled(true);
      waitFor(() -> s.module.get(1, 158) == 7);
    }
  }
}
