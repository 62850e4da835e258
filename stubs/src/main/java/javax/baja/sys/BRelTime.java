// Stand-in for Niagara's BRelTime: a duration in milliseconds.
package javax.baja.sys;

public final class BRelTime extends BSimple {
  private final long millis;

  private BRelTime(long millis) { this.millis = millis; }

  public static BRelTime make(long millis) { return new BRelTime(millis); }

  public static BRelTime makeSeconds(int seconds) { return new BRelTime(seconds * 1000L); }

  public long getMillis() { return millis; }

  @Override
  public boolean equals(Object o) { return o instanceof BRelTime && ((BRelTime) o).millis == millis; }

  @Override
  public int hashCode() { return Long.hashCode(millis); }

  @Override
  public String toString() { return millis + "ms"; }
}
