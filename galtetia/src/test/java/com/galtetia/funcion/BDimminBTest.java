/*
 * Runs a dimmer block inside a started station through its up and down inputs. A short press on up
 * gives out the stored last value, and a short press on down gives zero. Either way out has ok
 * status, which later turns null. Holding either input raises outUp or outDown until it is
 * released.
 */
package com.galtetia.funcion;

import static com.galtetia.BlockStation.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtetia.BlockStation;

import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;

import org.junit.jupiter.api.Test;

class BDimminBTest {
  /**
   * Press and release make one short press. The null status that follows shows the output is only
   * a pulse.
   */
  @Test
  void shortPressesSetLastValueOrZeroThenNull() throws Exception {
    BDimminB d = new BDimminB();
    // Preset before the station starts, so the up press has 64 to give back.
    d.setLastValue(new BStatusNumeric(64));
    try (BlockStation s = new BlockStation(d)) {
      d.setUp(new BStatusBoolean(true));
      d.setUp(new BStatusBoolean(false));
      waitFor(() -> d.getOut().getValue() == 64);
      assertTrue(d.getOut().getStatus().isOk());
      waitFor(() -> d.getOut().getStatus().isNull());
      d.setDown(new BStatusBoolean(true));
      d.setDown(new BStatusBoolean(false));
      // Down ignores the stored 64 and gives 0 with ok status.
      waitFor(() -> d.getOut().getValue() == 0 && d.getOut().getStatus().isOk());
      waitFor(() -> d.getOut().getStatus().isNull());
    }
  }

  /**
   * Holding means the input stays true, so the flag only appears after waiting.
   */
  @Test
  void holdingSetsOutUpOrOutDownUntilReleased() throws Exception {
    BDimminB d = new BDimminB();
    try (BlockStation s = new BlockStation(d)) {
      d.setUp(new BStatusBoolean(true));
      waitFor(() -> d.getOutUp().getValue());
      d.setUp(new BStatusBoolean(false));
      // Checked without waiting, so releasing up must clear outUp at once.
      assertEquals(false, d.getOutUp().getValue());
      d.setDown(new BStatusBoolean(true));
      waitFor(() -> d.getOutDown().getValue());
      d.setDown(new BStatusBoolean(false));
      assertEquals(false, d.getOutDown().getValue());
    }
  }
}
