// Stand-in for Niagara's BReadWriteMode (only named by this code's signatures).
package javax.baja.driver.point;

import javax.baja.sys.BFrozenEnum;

public final class BReadWriteMode extends BFrozenEnum {
  private BReadWriteMode(int ordinal) { super(ordinal); }
}
