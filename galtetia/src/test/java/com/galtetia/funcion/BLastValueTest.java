/*
 * Links a writable's out to the execute action of a last-value block and runs it twice. With
 * non-zero inputs the block keeps them and drives its outputs to zero. With all inputs zero it
 * gives the kept values back. Each result starts with ok status and later goes null.
 */
package com.galtetia.funcion;

import static com.galtetia.BlockStation.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtetia.BlockStation;

import javax.baja.control.BBooleanWritable;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BStation;

import org.junit.jupiter.api.Test;

class BLastValueTest {
  @Test
  void storesNonZeroInputsAndGivesThemBackWhenAllAreZero() throws Exception {
    BLastValue b = new BLastValue();
    BBooleanWritable trigger = new BBooleanWritable();
    try (BlockStation s = new BlockStation(b, trigger)) {
      // Each change of the writable's out fires execute, so every trigger.set below runs it once.
      BStation.link(trigger, "out", b, "execute");
      b.setInNumeric2(new BStatusNumeric(7.5));
      b.setInBoolean3(new BStatusBoolean(true));
      trigger.set("in10", new BStatusBoolean(true));
      // Non-zero inputs are stored, and the outputs read zero and false with ok status.
      assertEquals(0, b.getOutNumeric2().getValue());
      assertEquals(false, b.getOutBoolean3().getValue());
      assertTrue(b.getOutNumeric2().getStatus().isOk());
      waitFor(() -> b.getOutNumeric2().getStatus().isNull() && b.getOutBoolean3().getStatus().isNull());

      b.setInNumeric2(new BStatusNumeric(0));
      b.setInBoolean3(new BStatusBoolean(false));
      trigger.set("in10", new BStatusBoolean(false));
      // All inputs are now zero, so the stored 7.5 and true come back.
      assertEquals(7.5, b.getOutNumeric2().getValue());
      assertEquals(true, b.getOutBoolean3().getValue());
      // Slot 1 never had a non-zero input, so nothing is given back there.
      assertEquals(0, b.getOutNumeric1().getValue());
      // The given-back values also fall to null status after a while.
      waitFor(() -> b.getOutNumeric2().getStatus().isNull() && b.getOutBoolean3().getStatus().isNull());
    }
  }
}
