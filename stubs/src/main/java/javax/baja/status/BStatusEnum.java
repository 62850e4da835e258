// Stand-in for Niagara's BStatusEnum: an enum value with a status.
package javax.baja.status;

import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.Property;

public final class BStatusEnum extends BStatusValue {
  public static final Property value = newProperty(0, BDynamicEnum.DEFAULT, null);

  public BStatusEnum() {}

  public BStatusEnum(BEnum v) { setValue(v); }

  public BStatusEnum(BEnum v, BStatus s) { setValue(v); setStatus(s); }

  public BEnum getEnum() { return (BEnum) get(value); }

  public void setValue(BEnum v) { set(value, v, null); }
}
