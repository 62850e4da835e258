package com.gc5.iSMA_IO.networks;

import static com.gc5.iSMA_IO.IsmaStation.point;
import static com.gc5.iSMA_IO.IsmaStation.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gc5.iSMA_IO.IsmaStation;
import com.gc5.iSMA_IO.points.BDigitalInputProxyExt;

import javax.baja.control.BBooleanPoint;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BIsmaIoNetworkTest {
  /**
   * Fresh station and DI1 proxy for each test, closed in stop.
   */
  IsmaStation s;
  BDigitalInputProxyExt di;

  @BeforeEach
  void start() throws Exception {
    s = IsmaStation.local();
    di = new BDigitalInputProxyExt();
    di.setInputNumber(1);
    point(s.device, "DI1", new BBooleanPoint(), di);
    // Each test starts from a point that has read successfully once.
    waitFor(() -> di.getStatus().isOk());
  }

  @AfterEach
  void stop() { s.close(); }

  @Test
  void identifiesTheMac36AndRefusesASecondLocalNetwork() throws Exception {
    assertTrue(s.network.getStatus().isOk());
    // These quantities come from identifying the MAC36.
    assertEquals(4, s.device.getDIQuantity());
    assertEquals(16, s.device.getUIQuantity());
    assertEquals(8, s.device.getDOQuantity());
    assertEquals(8, s.device.getAOQuantity());
    BIsmaIoNetwork second = new BIsmaIoNetwork();
    s.station.add("IoNetwork2", second);
    // The refusal is immediate, with no wait.
    assertEquals("Duplicated Component", second.getFaultCause());
    assertTrue(second.getStatus().isFault());
  }

  @Test
  void aSecondLocalNetworkTakesOverWhenTheFirstIsRemoved() throws Exception {
    BIsmaIoNetwork second = new BIsmaIoNetwork();
    s.station.add("IoNetwork2", second);
    assertTrue(second.getStatus().isFault());
    // Removal alone is enough, and no call is made on the second network.
    s.station.remove(s.network);
    assertTrue(second.getStatus().isOk());
  }

  @Test
  void disablingTheNetworkDisablesItsDeviceAndPoints() throws Exception {
    s.network.setEnabled(false);
    // Disabling reaches the device and the point without any wait.
    assertEquals("Parent Disabled", s.device.getFaultCause());
    assertEquals("Parent Disabled", di.getFaultCause());
    s.network.setEnabled(true);
    waitFor(() -> s.device.getStatus().isOk() && di.getStatus().isOk());
  }

  @Test
  void pointsGoDownWhileTheDeviceIsGoneAndRecoverOnTheNextRequest() throws Exception {
    s.module.close();
    waitFor(() -> "Point Down".equals(di.getFaultCause()));
    s.module.start();
    s.module.set(1, 15, 1);
    // forceRead sends the next request at once instead of waiting for a poll.
    di.forceRead();
    // The proxy's parent is the BBooleanPoint added in start, and its out must show bit 0 set.
    waitFor(() -> di.getStatus().isOk() && ((BBooleanPoint) di.getParent()).getOut().getValue());
    assertTrue(((BBooleanPoint) di.getParent()).getOut().getStatus().isOk());
  }
}
