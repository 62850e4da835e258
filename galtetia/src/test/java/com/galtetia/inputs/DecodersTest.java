/*
 * Feeds one numeric source into three digital-input decoders and checks that each output follows
 * its bit of the shared value. A status change on the source reaches the outputs as well. A second
 * test shows that an input written without a link does not stick.
 */
package com.galtetia.inputs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.galtetia.BlockStation;

import javax.baja.control.BNumericPoint;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BStation;

import org.junit.jupiter.api.Test;

class DecodersTest {
  @Test
  void linkedBitfieldDrivesEachOutputWithItsStatus() throws Exception {
    BNumericPoint source = new BNumericPoint();
    BW0202DigitalInputs w0202 = new BW0202DigitalInputs();
    BMix18DigitalInputs mix18 = new BMix18DigitalInputs();
    BMix38DigitalInputs mix38 = new BMix38DigitalInputs();
    try (BlockStation s = new BlockStation(source, w0202, mix18, mix38)) {
      // The one source drives all three decoders, so each reads the same bitfield.
      BStation.link(source, "out", w0202, "in");
      BStation.link(source, "out", mix18, "in");
      BStation.link(source, "out", mix38, "in");
      // The bits are 1, 4, 11, 16 and 23. Bit n-1 is DI n, and the UIs start at bit 16, so bit 16
      // is UI1 and bit 23 is UI8.
      source.getOut().setValue((1 << 1) | (1 << 4) | (1 << 11) | (1 << 16) | (1 << 23));
      assertEquals(false, w0202.getDi1().getValue());
      assertEquals(true, w0202.getDi2().getValue());
      assertEquals(true, mix18.getDi5().getValue());
      assertEquals(true, mix18.getUi1().getValue());
      // Bit 17 is clear, so UI2 stays false.
      assertEquals(false, mix18.getUi2().getValue());
      assertEquals(true, mix38.getDi12().getValue());
      assertEquals(true, mix38.getUi1().getValue());
      assertEquals(true, mix38.getUi8().getValue());
      assertEquals(false, mix38.getDi1().getValue());
      // Only the status changes here, and it still reaches UI8.
      source.getOut().setStatus(BStatus.fault);
      assertEquals(BStatus.fault, mix38.getUi8().getStatus());
    }
  }

  @Test
  void unlinkedInputIsResetToZero() throws Exception {
    BMix38DigitalInputs mix38 = new BMix38DigitalInputs();
    try (BlockStation s = new BlockStation(mix38)) {
      // With nothing linked, the written 3 is put back to 0, so DI1 reads false.
      mix38.setIn(new BStatusNumeric(3));
      assertEquals(0, mix38.getIn().getValue());
      assertEquals(false, mix38.getDi1().getValue());
    }
  }
}
