package com.gc5.iSMA_IO.points;

import static com.gc5.iSMA_IO.IsmaStation.point;
import static com.gc5.iSMA_IO.IsmaStation.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.gc5.iSMA_IO.IsmaStation;

import javax.baja.control.BBooleanPoint;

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
    s.mac36.set(1, 15, 0b100);
    waitFor(() -> di.getOut().getValue());
    s.mac36.set(1, 15, 0b011);
    waitFor(() -> !di.getOut().getValue());
    assertEquals("ok", ext.getStatus().isOk() ? "ok" : ext.getFaultCause());
  }
}
