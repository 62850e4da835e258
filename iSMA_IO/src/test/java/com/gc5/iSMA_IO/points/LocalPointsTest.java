package com.gc5.iSMA_IO.points;

import static com.gc5.iSMA_IO.IsmaStation.point;
import static com.gc5.iSMA_IO.IsmaStation.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gc5.iSMA_IO.IsmaStation;
import com.gc5.iSMA_IO.enums.BAOType;
import com.gc5.iSMA_IO.enums.BCustomTable;
import com.gc5.iSMA_IO.enums.BPollFreqConf;
import com.gc5.iSMA_IO.enums.BUISensorType;

import java.util.Arrays;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.BBooleanWritable;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BDouble;
import javax.baja.sys.BRelTime;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LocalPointsTest {
  IsmaStation s;

  @BeforeEach
  void start() throws Exception { s = IsmaStation.local(); }

  @AfterEach
  void stop() { s.close(); }

  @Test
  void digitalInputFollowsItsBitOfRegister15() throws Exception {
    BDigitalInputProxyExt ext = new BDigitalInputProxyExt();
    ext.setInputNumber(3);
    BBooleanPoint di = point(s.device, "DI3", new BBooleanPoint(), ext);
    // 0b100 is bit 2, which is DI3. 0b011 then clears bit 2 while setting its neighbours.
    s.module.set(1, 15, 0b100);
    waitFor(() -> di.getOut().getValue());
    s.module.set(1, 15, 0b011);
    waitFor(() -> !di.getOut().getValue());
    assertTrue(ext.getStatus().isOk());
  }

  @Test
  void universalInputReadsVoltageInMillivoltsWithLinearConversion() throws Exception {
    BUniversalInputProxyExt ext = new BUniversalInputProxyExt();
    ext.setInputNumber(9);
    BNumericPoint ui = point(s.device, "UI9", new BNumericPoint(), ext);
    s.module.set(1, 386, 2500);
    // 2500 mV reads as 2.5.
    waitFor(() -> ui.getOut().getValue() == 2.5);
    ext.getLinearConversion().setScale(2);
    ext.getLinearConversion().setOffset(1);
    // Scale comes before offset: 2.5 × 2 + 1 = 6.0.
    waitFor(() -> ui.getOut().getValue() == 6.0);
  }

  @Test
  void universalInputSensorTypesAndTheirConfigurationWrites() throws Exception {
    BUniversalInputProxyExt ext = new BUniversalInputProxyExt();
    ext.setInputNumber(2);
    BNumericPoint ui = point(s.device, "UI2", new BNumericPoint(), ext);
    // Waits until the proxy is ready before changing its configuration.
    waitFor(() -> ext.isPointReady);
    ext.setInputType(BUISensorType.tempNtc10k3a1);
    ext.setFilterTime(5);
    ext.setResolution(true);
    // For UI2, the sensor type goes to register 151, the filter time to register 159 and
    // resolution to coil 2657.
    waitFor(() -> s.module.get(1, 151) == 129 && s.module.get(1, 159) == 5 && s.module.getBit(1, 2657));
    s.module.set(1, 104, 10000);
    // A raw 10000 through the 10k thermistor curve is about 25, and the half-degree tolerance
    // covers the curve.
    waitFor(() -> Math.abs(ui.getOut().getValue() - 25.0) < 0.5);
    ext.setInputType(BUISensorType.resistance);
    // As resistance, the same raw 10000 passes through unconverted, and the type register becomes
    // 126.
    waitFor(() -> ui.getOut().getValue() == 10000 && s.module.get(1, 151) == 126);
    ext.setInputType(BUISensorType.digital);
    s.module.set(1, 16, 0b10);
    // As digital, the input follows bit 1 of register 16 instead.
    waitFor(() -> ui.getOut().getValue() == 1);
  }

  @Test
  void anInputKeepsOneCustomTable() throws Exception {
    BUniversalInputProxyExt ext = new BUniversalInputProxyExt();
    ext.setInputNumber(3);
    ext.add("Table1", new BCustomTable());
    ext.add("Table2", new BCustomTable());
    point(s.device, "UI3", new BNumericPoint(), ext);
    // Only one of the two tables remains after the point is added.
    assertEquals(1, Arrays.stream(ext.getChildComponents()).filter(c -> c instanceof BCustomTable).count());
    // Once the point is in place, a further table is refused with an exception.
    assertThrows(IllegalArgumentException.class, () -> ext.add("Table3", new BCustomTable()));
  }

  @Test
  void counterReadsTwoRegistersLowWordFirstAndItsActionsWriteThem() throws Exception {
    BDigitalInputCounterProxyExt ext = new BDigitalInputCounterProxyExt();
    ext.setEnabled(true);
    ext.setInputNumber(2);
    BIsmaIoDigitalInputCounterPoint counter = point(s.device, "Counter2", new BIsmaIoDigitalInputCounterPoint(), ext);
    s.module.set(1, 24, 5);
    s.module.set(1, 25, 1);
    // Low word first: 5 + 1 × 65536 = 65541.
    waitFor(() -> counter.getOut().getValue() == 65541);
    counter.set(BDouble.make(70000));
    // 70000 = 1 × 65536 + 4464, so 4464 goes to register 24 and 1 to register 25.
    waitFor(() -> s.module.get(1, 24) == 4464 && s.module.get(1, 25) == 1);
    counter.reset();
    // Reset writes zero to both words, and out follows on the next read.
    waitFor(() -> s.module.get(1, 24) == 0 && s.module.get(1, 25) == 0);
    waitFor(() -> counter.getOut().getValue() == 0);
  }

  @Test
  void switchesReadRegisters2And1() throws Exception {
    // Registers are set before the points exist, so their first read already sees these values.
    s.module.set(1, 2, 0x0201);
    s.module.set(1, 1, 47);
    BIsmaDipSwitchS3 s3 = point(s.device, "S3", new BIsmaDipSwitchS3(), new BIsmaDipSwitchS3ProxyExt());
    BIsmaDipSwitchS4 s4 = point(s.device, "S4", new BIsmaDipSwitchS4(), new BIsmaDipSwitchS4ProxyExt());
    BIsmaRotarySwitch s1 = point(s.device, "S1", new BIsmaRotarySwitch(), new BIsmaRotarySwitchS1ProxyExt());
    BIsmaRotarySwitch s2 = point(s.device, "S2", new BIsmaRotarySwitch(), new BIsmaRotarySwitchS2ProxyExt());
    // From 0x0201, S3 reads 32 with switch 6 on, and S4 reads 64 with switch 7 on.
    waitFor(() -> s3.getOut().getValue() == 32 && s4.getOut().getValue() == 64);
    assertTrue(s3.getOut6() && !s3.getOut1());
    assertTrue(s4.getOut7() && !s4.getOut2());
    // 47 splits into its decimal digits, 7 for S1 and 4 for S2.
    waitFor(() -> s1.getOut().getValue() == 7 && s2.getOut().getValue() == 4);
  }

  @Test
  void digitalOutputWritesItsCoilAndReadsItBack() throws Exception {
    BDigitalOutputProxyExt ext = new BDigitalOutputProxyExt();
    ext.setOutputNumber(3);
    BBooleanWritable dout = point(s.device, "DO3", new BBooleanWritable(), ext);
    waitFor(() -> ext.isPointReady);
    dout.set("in10", new BStatusBoolean(true));
    // DO3 is coil 274.
    waitFor(() -> s.module.getBit(1, 274));
    waitFor(() -> dout.getOut().getValue() && dout.getOut().getStatus().isOk());
    // The neighbouring coil 275, DO4, is left alone.
    assertTrue(!s.module.getBit(1, 275));
    dout.set("in10", new BStatusBoolean(false));
    waitFor(() -> !s.module.getBit(1, 274));
  }

  @Test
  void analogOutputWritesMillivoltsAfterScalingAndItsType() throws Exception {
    BAnalogOutputProxyExt ao2 = new BAnalogOutputProxyExt();
    ao2.setOutputNumber(2);
    BNumericWritable out2 = point(s.device, "AO2", new BNumericWritable(), ao2);
    BAnalogOutputProxyExt ao7 = new BAnalogOutputProxyExt();
    ao7.setOutputNumber(7);
    BNumericWritable out7 = point(s.device, "AO7", new BNumericWritable(), ao7);
    waitFor(() -> ao2.isPointReady && ao7.isPointReady);
    out2.set("in10", new BStatusNumeric(3.3));
    // AO7 is written at priority 16 and AO2 at 10, and each one drives its output.
    out7.set("in16", new BStatusNumeric(1.25));
    // Volts go out as millivolts, 3.3 as 3300 in register 121 for AO2 and 1.25 as 1250 in register
    // 220 for AO7.
    waitFor(() -> s.module.get(1, 121) == 3300 && s.module.get(1, 220) == 1250);
    waitFor(() -> out2.getOut().getValue() == 3.3);
    ao2.getLinearConversion().setScale(2);
    // With scale 2 the written value is divided, so 3.3 / 2 = 1.65 V, or 1650 mV.
    waitFor(() -> s.module.get(1, 121) == 1650);
    ao2.setAnalogType(BAOType.pwm10hz);
    // pwm10hz is stored as 2 in register 168.
    waitFor(() -> s.module.get(1, 168) == 2);
  }

  @Test
  void pointsPollAtTheirFrequencyAndOnDemand() throws Exception {
    // Slow polling is stretched to a minute, so a slow point is not polled again by itself during
    // the test.
    s.device.setSlowRate(BRelTime.make(60000));
    BPointFolder folder = new BPointFolder();
    s.device.add("Points", folder);
    BDigitalInputProxyExt ext = new BDigitalInputProxyExt();
    ext.setInputNumber(1);
    ext.setPollFrequency(BPollFreqConf.slow);
    BBooleanPoint di = point(folder, "DI1", new BBooleanPoint(), ext);
    waitFor(() -> ext.isPointReady && ext.getStatus().isOk());
    // Lets the polls around readiness pass before the input changes.
    Thread.sleep(300);
    s.module.set(1, 15, 1);
    Thread.sleep(500);
    // Half a second later the slow point still shows the old value.
    assertEquals(false, di.getOut().getValue());
    // poll asks for a read now, without waiting for the slow rate.
    ext.poll();
    waitFor(() -> di.getOut().getValue());
    s.module.set(1, 15, 0);
    // forceRead also reads at once.
    ext.forceRead();
    waitFor(() -> !di.getOut().getValue());
    ext.setPollFrequency(BPollFreqConf.fast);
    s.module.set(1, 15, 1);
    // At the fast rate of 100 ms, the change arrives without any call.
    waitFor(() -> di.getOut().getValue());
  }

  @Test
  void inputBeyondTheDeviceShowsInvalidType() throws Exception {
    BDigitalInputProxyExt ext = new BDigitalInputProxyExt();
    ext.setInputNumber(5);
    point(s.device, "DI5", new BBooleanPoint(), ext);
    // The MAC36 has four DIs, so DI5 is refused as an invalid type.
    waitFor(() -> "Invalid Type".equals(ext.getFaultCause()));
    assertTrue(ext.getStatus().isFault());
  }
}
