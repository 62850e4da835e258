/*
 * Checks a dimming block in a running station. Short presses set out to upValue or downValue.
 * Holding a button ramps out by step each update period, and the ramp is bounded by 0 and 100. A
 * direct write to in is clamped to the same range. The update period follows from the dimming time
 * and the step.
 */
package com.galtetia.funcion;

import static com.galtetia.BlockStation.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.galtetia.BlockStation;

import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BRelTime;

import org.junit.jupiter.api.Test;

class BDimmingTest {
  /**
   * Presses here are released at once, so no ramp starts.
   */
  @Test
  void shortPressesGiveUpValueAndDownValue() throws Exception {
    BDimming d = new BDimming();
    d.setUpValue(new BStatusNumeric(80));
    d.setDownValue(new BStatusNumeric(10));
    try (BlockStation s = new BlockStation(d)) {
      d.setUp(new BStatusBoolean(true));
      d.setUp(new BStatusBoolean(false));
      waitFor(() -> d.getOut().getValue() == 80);
      d.setDown(new BStatusBoolean(true));
      d.setDown(new BStatusBoolean(false));
      waitFor(() -> d.getOut().getValue() == 10);
    }
  }

  /**
   * Step 25 over 800 ms of dimming time gives four steps for the full range.
   */
  @Test
  void holdingRampsByStepBetween0And100() throws Exception {
    BDimming d = new BDimming();
    d.setStep(25);
    d.setDimmingTime(BRelTime.make(800));
    // A one-slot array lets the lambda record the first changed value it saw for the assertion
    // after it.
    double[] seen = new double[1];
    try (BlockStation s = new BlockStation(d)) {
      d.setUp(new BStatusBoolean(true));
      waitFor(() -> (seen[0] = d.getOut().getValue()) > 0);
      // The first tick moves up by exactly one step.
      assertEquals(25, seen[0]);
      waitFor(() -> d.getOut().getValue() == 100);
      d.setUp(new BStatusBoolean(false));
      d.setDown(new BStatusBoolean(true));
      // Down starts from 100 and also moves by one step, to 75.
      waitFor(() -> (seen[0] = d.getOut().getValue()) < 100);
      assertEquals(75, seen[0]);
      waitFor(() -> d.getOut().getValue() == 0);
      // Waits past more ramp periods to show down stays at 0 rather than going below it.
      Thread.sleep(300);
      assertEquals(0, d.getOut().getValue());
    }
  }

  /**
   * updateTime is read as a field from the same package.
   */
  @Test
  void inIsClampedAndStepOrTimeRecomputesThePeriod() throws Exception {
    BDimming d = new BDimming();
    try (BlockStation s = new BlockStation(d)) {
      // Default period is 250 ms.
      assertEquals(250, d.updateTime);
      // 140 is clamped to 100 and -3 to 0, while 42 passes through.
      d.setIn(new BStatusNumeric(140));
      assertEquals(100, d.getOut().getValue());
      d.setIn(new BStatusNumeric(-3));
      assertEquals(0, d.getOut().getValue());
      d.setIn(new BStatusNumeric(42));
      assertEquals(42, d.getOut().getValue());
      d.setStep(50);
      // The asserted numbers scale with both settings. With step 50 the period is 2500 ms, and
      // with 1 s of dimming time it is 1000 × 50 / 100 = 500 ms.
      assertEquals(2500, d.updateTime);
      d.setDimmingTime(BRelTime.makeSeconds(1));
      assertEquals(500, d.updateTime);
    }
  }
}
