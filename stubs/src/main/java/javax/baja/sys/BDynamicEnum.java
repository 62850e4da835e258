// Stand-in for Niagara's BDynamicEnum: an enum value made from an ordinal at run time.
package javax.baja.sys;

public final class BDynamicEnum extends BEnum {
  public static final BDynamicEnum DEFAULT = new BDynamicEnum(0);
  private final int ordinal;

  private BDynamicEnum(int ordinal) { this.ordinal = ordinal; }

  public static BDynamicEnum make(int ordinal) { return new BDynamicEnum(ordinal); }

  @Override
  public int getOrdinal() { return ordinal; }

  @Override
  public String getTag() { return String.valueOf(ordinal); }

  @Override
  public boolean equals(Object o) { return o instanceof BDynamicEnum && ((BDynamicEnum) o).ordinal == ordinal; }

  @Override
  public int hashCode() { return ordinal; }
}
