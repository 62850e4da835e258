package com.gc5.iSMA_IO;

import com.gc5.iSMA_IO.devices.BIsmaCommonIoDevice;
import com.gc5.iSMA_IO.devices.BIsmaIoDevice;
import com.gc5.iSMA_IO.licenses.BShadowDevice;
import com.gc5.iSMA_IO.licenses.BShadowPoint;
import com.gc5.iSMA_IO.networks.BIsmaIoNetwork;

import java.util.function.BooleanSupplier;

import javax.baja.control.BControlPoint;
import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.status.BStatus;
import javax.baja.sys.BComponent;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BStation;

import standin.IsmaIoModule;

/** Test fixture: a station stand-in with a MAC36 device stand-in on localhost:14583 (the local IO network's address). */
public class IsmaStation implements AutoCloseable {
  public final BStation station = new BStation();
  public final IsmaIoModule mac36;
  public BIsmaIoNetwork network;
  public BIsmaIoDevice device;

  public IsmaStation() throws Exception {
    mac36 = new IsmaIoModule(14583, false).unit(1, IsmaIoModule.MAC36, 1.2).start();
  }

  /** The station with a local IO network and its MAC36 device, started. */
  public static IsmaStation local() throws Exception {
    IsmaStation s = new IsmaStation();
    s.network = new BIsmaIoNetwork();
    s.station.add("IoNetwork", s.network);
    s.device = new BIsmaIoDevice();
    fastRates(s.device);
    s.network.add("MAC36", s.device);
    s.station.start();
    waitFor(() -> s.device.deviceIsReady && s.device.getStatus().isOk());
    return s;
  }

  /** Polls every 100, 200 and 300 ms in place of 1, 5 and 30 s. */
  public static void fastRates(BIsmaCommonIoDevice d) {
    d.setFastRate(BRelTime.make(100));
    d.setNormalRate(BRelTime.make(200));
    d.setSlowRate(BRelTime.make(300));
  }

  /** Adds a control point with its proxy extension under a parent, watched as an open view would. */
  public static <P extends BControlPoint> P point(BComponent parent, String name, P point, BAbstractProxyExt ext) {
    point.setProxyExt(ext);
    parent.add(name, point);
    BStation.watch(point);
    return point;
  }

  /** The test's own call that clears the licence stand-in's refusal on a device's and its points' shadows. */
  public static void clearLicenceFault(BComponent c) {
    for (BComponent child : c.getChildComponents()) {
      if (child instanceof BShadowDevice) { ((BShadowDevice) child).setStatus(BStatus.ok); ((BShadowDevice) child).setFaultCause(""); }
      if (child instanceof BShadowPoint) { ((BShadowPoint) child).setStatus(BStatus.ok); ((BShadowPoint) child).setFaultCause(""); }
      clearLicenceFault(child);
    }
  }

  public static void waitFor(BooleanSupplier condition) throws InterruptedException { waitFor(condition, 5000); }

  public static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
    long end = System.currentTimeMillis() + millis;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in " + millis + " ms");
      Thread.sleep(20);
    }
  }

  @Override
  public void close() {
    station.stop();
    mac36.close();
  }
}
