package com.galtetia.outputs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.galtetia.BlockStation;

import javax.baja.status.BStatusBoolean;

import org.junit.jupiter.api.Test;

/**
 * Checks that each digital-output encoder adds the bit of every true input into out. Setting an
 * input false takes its bit out again.
 */
class EncodersTest {
  @Test
  void outputsSumTheirBitsIntoOut() throws Exception {
    BW0202DigitalOutputs w0202 = new BW0202DigitalOutputs();
    BMix18DigitalOutputs mix18 = new BMix18DigitalOutputs();
    BMix38DigitalOutputs mix38 = new BMix38DigitalOutputs();
    try (BlockStation s = new BlockStation(w0202, mix18, mix38)) {
      w0202.setDo2(new BStatusBoolean(true));
      assertEquals(2, w0202.getOut().getValue());
      mix18.setDo1(new BStatusBoolean(true));
      mix18.setDo4(new BStatusBoolean(true));
      mix18.setAo1(new BStatusBoolean(true));
      // DO1 is bit 0 (1), DO4 is bit 3 (8) and AO1 is bit 16 (65536).
      assertEquals(1 + 8 + 65536, mix18.getOut().getValue());
      mix38.setDo12(new BStatusBoolean(true));
      mix38.setAo6(new BStatusBoolean(true));
      // DO12 is bit 11 (2048) and AO6 is bit 21.
      assertEquals(2048 + (1 << 21), mix38.getOut().getValue());
      mix38.setAo6(new BStatusBoolean(false));
      // Clearing AO6 removes only its bit.
      assertEquals(2048, mix38.getOut().getValue());
    }
  }
}
