// Stand-in for Niagara's BSerialBaudRate: one serial port parameter, kept as its number.
package javax.baja.serial;

import javax.baja.sys.BSimple;

public final class BSerialBaudRate extends BSimple {
  private final int baud;

  private BSerialBaudRate(int baud) { this.baud = baud; }

  public static BSerialBaudRate make(int baud) { return new BSerialBaudRate(baud); }

  @Override
  public String toString() { return baud + " bps"; }
}
