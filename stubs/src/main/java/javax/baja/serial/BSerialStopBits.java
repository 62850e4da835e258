// Stand-in for Niagara's BSerialStopBits: one serial port parameter, kept as its number.
package javax.baja.serial;

import javax.baja.sys.BSimple;

public final class BSerialStopBits extends BSimple {
  private final int bits;

  private BSerialStopBits(int bits) { this.bits = bits; }

  public static BSerialStopBits make(int bits) { return new BSerialStopBits(bits); }

  @Override
  public String toString() { return bits + " stop bits"; }
}
