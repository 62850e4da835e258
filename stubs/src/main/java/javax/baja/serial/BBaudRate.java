// Stand-in for Niagara's BBaudRate: the frozen enum of serial speeds that driver enums extend.
package javax.baja.serial;

import javax.baja.sys.BFrozenEnum;

public abstract class BBaudRate extends BFrozenEnum {
  protected BBaudRate(int ordinal) { super(ordinal); }
}
