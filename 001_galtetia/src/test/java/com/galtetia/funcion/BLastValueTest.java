package com.galtetia.funcion;

import static com.galtetia.BlockStation.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtetia.BlockStation;

import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;

import org.junit.jupiter.api.Test;

class BLastValueTest {
  @Test
  void storesNonZeroInputsAndGivesThemBackWhenAllAreZero() throws Exception {
    BLastValue b = new BLastValue();
    try (BlockStation s = new BlockStation(b)) {
      b.setInNumeric2(new BStatusNumeric(7.5));
      b.setInBoolean3(new BStatusBoolean(true));
      b.execute();
      assertEquals(0, b.getOutNumeric2().getValue());
      assertEquals(false, b.getOutBoolean3().getValue());
      assertTrue(b.getOutNumeric2().getStatus().isOk());
      waitFor(() -> b.getOutNumeric2().getStatus().isNull() && b.getOutBoolean3().getStatus().isNull());

      b.setInNumeric2(new BStatusNumeric(0));
      b.setInBoolean3(new BStatusBoolean(false));
      b.execute();
      assertEquals(7.5, b.getOutNumeric2().getValue());
      assertEquals(true, b.getOutBoolean3().getValue());
      assertEquals(0, b.getOutNumeric1().getValue());
      waitFor(() -> b.getOutNumeric2().getStatus().isNull() && b.getOutBoolean3().getStatus().isNull());
    }
  }
}
