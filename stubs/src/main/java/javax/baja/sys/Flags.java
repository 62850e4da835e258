// Stand-in for Niagara's slot Flags (the bits this code names).
package javax.baja.sys;

public final class Flags {
  public static final int READONLY = 0x01;
  public static final int TRANSIENT = 0x02;
  public static final int HIDDEN = 0x04;
  public static final int SUMMARY = 0x08;
  public static final int DEFAULT_ON_CLONE = 0x40;
  public static final int OPERATOR = 0x100;

  private Flags() {}
}
