// Stand-in for Niagara's BSerialDataBits: one serial port parameter, kept as its number.
package javax.baja.serial;

import javax.baja.sys.BSimple;

public final class BSerialDataBits extends BSimple {
  private final int bits;

  private BSerialDataBits(int bits) { this.bits = bits; }

  public static BSerialDataBits make(int bits) { return new BSerialDataBits(bits); }

  @Override
  public String toString() { return bits + " data bits"; }
}
