// Stand-in for Niagara's BStatus: status flag bits (ok is none of them).
package javax.baja.status;

import javax.baja.sys.BSimple;

public final class BStatus extends BSimple {
  public static final int DISABLED = 0x01, FAULT = 0x02, DOWN = 0x04, STALE = 0x10, NULL = 0x40;
  public static final BStatus ok = new BStatus(0);
  public static final BStatus disabled = new BStatus(DISABLED);
  public static final BStatus fault = new BStatus(FAULT);
  public static final BStatus down = new BStatus(DOWN);
  public static final BStatus stale = new BStatus(STALE);
  public static final BStatus nullStatus = new BStatus(NULL);
  private final int bits;

  private BStatus(int bits) { this.bits = bits; }

  public static BStatus make(int bits) { return new BStatus(bits); }

  public int getBits() { return bits; }

  public boolean isOk() { return bits == 0; }

  public boolean isDisabled() { return (bits & DISABLED) != 0; }

  public boolean isFault() { return (bits & FAULT) != 0; }

  public boolean isDown() { return (bits & DOWN) != 0; }

  public boolean isNull() { return (bits & NULL) != 0; }

  @Override
  public boolean equals(Object o) { return o instanceof BStatus && ((BStatus) o).bits == bits; }

  @Override
  public int hashCode() { return bits; }

  @Override
  public String toString() {
    if (bits == 0) return "{ok}";
    StringBuilder s = new StringBuilder();
    String[] names = {"disabled", "fault", "down", "alarm", "stale", "overridden", "null"};
    for (int i = 0; i < names.length; i++) if ((bits & (1 << i)) != 0) s.append(s.length() == 0 ? "" : ",").append(names[i]);
    return "{" + s + "}";
  }
}
