// Stand-in for Niagara's BSerialParity: one serial port parameter, kept as its number.
package javax.baja.serial;

import javax.baja.sys.BSimple;

public final class BSerialParity extends BSimple {
  private final int parity;

  private BSerialParity(int parity) { this.parity = parity; }

  public static BSerialParity make(int parity) { return new BSerialParity(parity); }

  @Override
  public String toString() { return parity + " parity"; }
}
