/*
 * Starts a station holding the given blocks and stops it on close, so each test can use it in
 * try-with-resources. waitFor re-checks a condition every 10 ms and fails the test if it is still
 * false after five seconds.
 */
package com.galtetia;

import java.util.function.BooleanSupplier;

import javax.baja.sys.BComponent;
import javax.baja.sys.BStation;

/** Test fixture: a running station stand-in holding the blocks under test. */
public class BlockStation implements AutoCloseable {
  public final BStation station = new BStation();

  public BlockStation(BComponent... blocks) {
    // Each block is added under its simple class name followed by "?", and this happens before
    // start.
    for (BComponent b : blocks) station.add(b.getClass().getSimpleName() + "?", b);
    station.start();
  }

  public static void waitFor(BooleanSupplier condition) throws InterruptedException {
    long end = System.currentTimeMillis() + 5000;
    // The condition is always checked at least once, and the deadline is only tested after a false
    // result.
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in 5 s");
      Thread.sleep(10);
    }
  }

  @Override
  public void close() { station.stop(); }
}
