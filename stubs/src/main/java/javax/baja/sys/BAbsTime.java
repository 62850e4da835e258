// Stand-in for Niagara's BAbsTime: a point in time in milliseconds since the epoch.
package javax.baja.sys;

public final class BAbsTime extends BSimple {
  private final long millis;

  private BAbsTime(long millis) { this.millis = millis; }

  public static BAbsTime make(long millis) { return new BAbsTime(millis); }

  public static BAbsTime now() { return new BAbsTime(System.currentTimeMillis()); }

  @Override
  public boolean equals(Object o) { return o instanceof BAbsTime && ((BAbsTime) o).millis == millis; }

  @Override
  public int hashCode() { return Long.hashCode(millis); }
}
