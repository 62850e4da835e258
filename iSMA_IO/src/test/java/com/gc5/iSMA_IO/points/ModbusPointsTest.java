/*
 * Runs the Modbus proxy extensions against the simulated module behind an IsmaStation for a MIX38.
 * Each test builds points with their extensions on s.device and seeds registers or bits through
 * s.module, where unit 1 is the station's own device. It then calls s.unlock() and polls with
 * waitFor until point outs or module registers hold the expected values. The try-with-resources
 * closes the station afterwards.
 */
package com.gc5.iSMA_IO.points;

import static com.gc5.iSMA_IO.IsmaStation.point;
import static com.gc5.iSMA_IO.IsmaStation.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gc5.iSMA_IO.IsmaStation;
import com.gc5.iSMA_IO.devices.BIsmaRemoteDevice;
import com.gc5.iSMA_IO.enums.Modbus.BDataType;
import com.gc5.iSMA_IO.enums.Utilities.Statuses;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.BBooleanWritable;
import javax.baja.control.BEnumPoint;
import javax.baja.control.BEnumWritable;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.control.BStringWritable;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.sys.BDynamicEnum;

import org.junit.jupiter.api.Test;

import standin.IsmaIoModule;

class ModbusPointsTest {
  @Test
  void numericPointsReadInputRegistersAndWritablesWriteHoldingRegisters() throws Exception {
    try (IsmaStation s = IsmaStation.remoteIp(IsmaIoModule.MIX38)) {
      BNumericPointProxyExt in = new BNumericPointProxyExt();
      in.setDataAddress(300);
      in.setDataType(BDataType.Float);
      BNumericPoint np = point(s.device, "Float", new BNumericPoint(), in);
      BNumericWritableProxyExt out = new BNumericWritableProxyExt();
      out.setEnabled(true);
      out.setDataAddress(310);
      out.setDataType(BDataType.SignedInteger);
      BNumericWritable nw = point(s.device, "Setpoint", new BNumericWritable(), out);
      // The test expects 12.5, the IEEE-754 float 0x41480000, so register 301 is read as the high
      // word and register 300, left unset, as the low word.
      s.module.set(1, 301, 0x4148);
      // 0xFFFE is -2 as a signed 16-bit integer, the value the setpoint's out is expected to show
      // after the first read.
      s.module.set(1, 310, 0xFFFE);
      s.unlock();
      waitFor(() -> np.getOut().getValue() == 12.5 && nw.getOut().getValue() == -2);
      assertTrue(np.getOut().getStatus().isOk(), "no fault left from before the licence was cleared");
      // The conversion applies to the read value: 12.5 * 2 + 1 = 26.
      in.getLinearConversion().setScale(2);
      in.getLinearConversion().setOffset(1);
      waitFor(() -> np.getOut().getValue() == 26);
      // Writing slot in10 runs the stub writable's doExecute, whose out becomes its
      // highest-priority non-null input, here 7, which the extension is expected to write to
      // register 310.
      nw.set("in10", new BStatusNumeric(7));
      waitFor(() -> s.module.get(1, 310) == 7);
      // Zeroing the register leaves the point's value unchanged, so the 7 that returns is the
      // rewrite by forceWrite().
      s.module.set(1, 310, 0);
      out.forceWrite();
      waitFor(() -> s.module.get(1, 310) == 7);
    }
  }

  @Test
  void booleanAndEnumBitsPointsReadAndWriteBits() throws Exception {
    try (IsmaStation s = IsmaStation.remoteIp(IsmaIoModule.MIX38)) {
      BBooleanPointProxyExt bIn = new BBooleanPointProxyExt();
      bIn.setDataAddress(20);
      BBooleanPoint bp = point(s.device, "Alarm", new BBooleanPoint(), bIn);
      BBooleanWritableProxyExt bOut = new BBooleanWritableProxyExt();
      bOut.setEnabled(true);
      bOut.setDataAddress(30);
      BBooleanWritable bw = point(s.device, "Pump", new BBooleanWritable(), bOut);
      BEnumBitsPointProxyExt eIn = new BEnumBitsPointProxyExt();
      eIn.setDataAddress(2);
      eIn.setBeginningBit(3);
      eIn.setNumberOfBits(2);
      BEnumPoint ep = point(s.device, "Mode", new BEnumPoint(), eIn);
      BEnumBitsWritableProxyExt eOut = new BEnumBitsWritableProxyExt();
      eOut.setEnabled(true);
      eOut.setDataAddress(3);
      eOut.setNumberOfBits(4);
      BEnumWritable ew = point(s.device, "Speed", new BEnumWritable(), eOut);
      // Bit 20 feeds Alarm. The next two bits are bits 3 and 4 of register 2 (2 * 16 + 3 = 35,
      // then 36), the Mode field, which reads binary 11, ordinal 3.
      s.module.setBit(1, 20, true);
      s.module.setBit(1, 35, true);
      s.module.setBit(1, 36, true);
      s.unlock();
      waitFor(() -> bp.getOut().getValue() && ep.getOut().getEnum().getOrdinal() == 3);
      assertTrue(bp.getOut().getStatus().isOk() && ep.getOut().getStatus().isOk());
      bw.set("in10", new BStatusBoolean(true));
      // Ordinal 5 is binary 0101 in the four bits of register 3 from bit 0, so bits 48 and 50 (3 *
      // 16 + 0 and + 2) are set while 49 and 51 stay clear.
      ew.set("in10", new BStatusEnum(BDynamicEnum.make(5)));
      waitFor(() -> s.module.getBit(1, 30) && s.module.getBit(1, 48) && s.module.getBit(1, 50));
      assertTrue(!s.module.getBit(1, 49) && !s.module.getBit(1, 51));
      waitFor(() -> bw.getOut().getValue() && ew.getOut().getEnum().getOrdinal() == 5);
    }
  }

  @Test
  void stringWritableWritesFourCharactersInTwoRegisters() throws Exception {
    try (IsmaStation s = IsmaStation.remoteIp(IsmaIoModule.MIX38)) {
      BStringWritableProxyExt ext = new BStringWritableProxyExt();
      ext.setEnabled(true);
      ext.setDataAddress(400);
      BStringWritable sw = point(s.device, "Label", new BStringWritable(), ext);
      s.unlock();
      sw.set("in10", new BStatusString("abcd"));
      // The test expects the text uppercased and packed two characters to a register, the first in
      // the high byte.
      waitFor(() -> s.module.get(1, 400) == ('A' << 8 | 'B') && s.module.get(1, 401) == ('C' << 8 | 'D'));
      waitFor(() -> "ABCD".equals(sw.getOut().getValue()));
    }
  }

  @Test
  void aPointOnTheLastDataAddressLeavesAFreeAddressForTheNext() throws Exception {
    try (IsmaStation s = IsmaStation.remoteIp(IsmaIoModule.MIX38)) {
      BBooleanWritableProxyExt last = new BBooleanWritableProxyExt();
      // This extension is left disabled; it is there to hold address 9999.
      last.setDataAddress(9999);
      point(s.device, "Last", new BBooleanWritable(), last);
      BBooleanWritableProxyExt next = new BBooleanWritableProxyExt();
      next.setEnabled(true);
      // next gets no data address of its own; the test expects it to end up at 0, with true
      // setting bit 0.
      BBooleanWritable bw = point(s.device, "Next", new BBooleanWritable(), next);
      s.unlock();
      bw.set("in10", new BStatusBoolean(true));
      waitFor(() -> next.getDataAddress() == 0 && s.module.getBit(1, 0));
    }
  }

  @Test
  void devicesInADeviceFolderFindTheirNetwork() throws Exception {
    try (IsmaStation s = IsmaStation.remoteIp(IsmaIoModule.MIX38)) {
      s.module.unit(2, IsmaIoModule.MIX18, 1.0);
      BDeviceFolder folder = new BDeviceFolder();
      s.network.add("Folder", folder);
      BIsmaRemoteDevice d2 = new BIsmaRemoteDevice();
      d2.setDeviceAddress(2);
      folder.add("Module2", d2);
      // The device is built by hand outside IsmaStation, so the test clears its licence fault and
      // resets its status itself.
      IsmaStation.clearLicenceFault(d2);
      d2.updateDeviceStatus(Statuses.STATUS_UNKNOWN_YET);
      waitFor(() -> d2.getDeviceType().contains("MIX18"));
      // The device's parent is the folder, so getNetwork() has to look past it to reach the
      // network.
      assertEquals(s.network, d2.getNetwork());
    }
  }
}
