package com.gc5.iSMA_IO;

import com.gc5.iSMA_IO.devices.BIsmaCommonIoDevice;
import com.gc5.iSMA_IO.devices.BIsmaIoDevice;
import com.gc5.iSMA_IO.devices.BIsmaRemoteDevice;
import com.gc5.iSMA_IO.enums.Utilities.Statuses;
import com.gc5.iSMA_IO.licenses.BShadowDevice;
import com.gc5.iSMA_IO.licenses.BShadowPoint;
import com.gc5.iSMA_IO.networks.BIsmaIoNetwork;
import com.gc5.iSMA_IO.networks.BIsmaNetwork;
import com.gc5.iSMA_IO.networks.BIsmaRemoteIpNetwork;
import com.gc5.iSMA_IO.networks.BIsmaRemoteSerialNetwork;

import java.util.function.BooleanSupplier;

import javax.baja.control.BControlPoint;
import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.status.BStatus;
import javax.baja.sys.BComponent;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BStation;

import standin.IsmaIoModule;

/** Test fixture: a station stand-in, one network with one device, and the device stand-in it talks to. */
public class IsmaStation implements AutoCloseable {
  /**
   * Each fixture has its own station, so tests share no network or device.
   */
  public final BStation station = new BStation();
  public final IsmaIoModule module;
  public BIsmaNetwork network;
  public BIsmaCommonIoDevice device;

  public IsmaStation(IsmaIoModule module) { this.module = module; }

  /** A local IO network with its MAC36 device, the stand-in on localhost:14583; started and identified. */
  public static IsmaStation local() throws Exception {
    // Local polling needs no licence step, so this factory waits for the device to be ready and
    // OK. The remote factories return with the device still refused until unlock().
    IsmaStation s = start(new IsmaIoModule(14583, false).unit(1, IsmaIoModule.MAC36, 1.2), new BIsmaIoNetwork(), new BIsmaIoDevice());
    waitFor(() -> s.device.deviceIsReady && s.device.getStatus().isOk());
    return s;
  }

  /** A remote IP network on 127.0.0.1 with a remote device (address 1) of the given type, started. */
  public static IsmaStation remoteIp(int type) throws Exception {
    IsmaIoModule module = new IsmaIoModule(IsmaIoModule.freePort(), false).unit(1, type, 1.2);
    BIsmaRemoteIpNetwork n = new BIsmaRemoteIpNetwork();
    n.setIpAddress("127.0.0.1");
    n.setPort(module.getPort());
    return start(module, n, new BIsmaRemoteDevice());
  }

  /** A remote serial network on COM1 (the setting maps it to the stand-in answering RTU on rtuPort) with a remote device (address 1). */
  public static IsmaStation remoteSerial(int rtuPort, int type) throws Exception {
    return start(new IsmaIoModule(rtuPort, true).unit(1, type, 1.2), new BIsmaRemoteSerialNetwork(), new BIsmaRemoteDevice());
  }

  /**
   * The module is started before the station so the first poll finds it answering. The rates are
   * set before the station starts so polling begins at the short intervals.
   */
  private static IsmaStation start(IsmaIoModule module, BIsmaNetwork network, BIsmaCommonIoDevice device) throws Exception {
    IsmaStation s = new IsmaStation(module.start());
    s.network = network;
    s.station.add("Network", network);
    s.device = device;
    fastRates(device);
    network.add("Module", device);
    s.station.start();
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
    // The extension is set before the point is added, so the point reaches the device already
    // bound to its input or output.
    point.setProxyExt(ext);
    parent.add(name, point);
    // Without a watch the point may not be polled, and reads would never update it.
    BStation.watch(point);
    return point;
  }

  /** The test's own call past the licence stand-in's refusal: clears the shadows' fault and updates the device. */
  public void unlock() throws InterruptedException {
    // Clears every shadow below the device, then restarts identification from the unknown state.
    // Waits up to 5 s for the device to be ready and OK.
    clearLicenceFault(device);
    device.updateDeviceStatus(Statuses.STATUS_UNKNOWN_YET);
    waitFor(() -> device.deviceIsReady && device.getStatus().isOk());
  }

  /**
   * Recurses through the whole subtree but leaves the given component's own status alone. Only
   * shadow devices and shadow points are touched.
   */
  public static void clearLicenceFault(BComponent c) {
    for (BComponent child : c.getChildComponents()) {
      if (child instanceof BShadowDevice) { ((BShadowDevice) child).setStatus(BStatus.ok); ((BShadowDevice) child).setFaultCause(""); }
      if (child instanceof BShadowPoint) { ((BShadowPoint) child).setStatus(BStatus.ok); ((BShadowPoint) child).setFaultCause(""); }
      clearLicenceFault(child);
    }
  }

  /**
   * Throws ClassCastException on a station built by local().
   */
  public BIsmaRemoteDevice remote() { return (BIsmaRemoteDevice) device; }

  public static void waitFor(BooleanSupplier condition) throws InterruptedException { waitFor(condition, 5000); }

  /**
   * The condition is checked at least once, even with 0 ms. Polls every 20 ms and fails with an
   * AssertionError, so JUnit reports the timeout as a test failure.
   */
  public static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
    long end = System.currentTimeMillis() + millis;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in " + millis + " ms");
      Thread.sleep(20);
    }
  }

  @Override
  public void close() {
    // The station stops first, so polling ends before the module's port goes away.
    station.stop();
    module.close();
  }
}
