// Stand-in for Niagara's BIWritablePoint: the sixteen priority inputs of a writable point, read as
// getIn1() .. getIn16().
package javax.baja.control;

import javax.baja.status.BStatusValue;
import javax.baja.sys.BComplex;

public interface BIWritablePoint {
  default BStatusValue in(int i) { return (BStatusValue) ((BComplex) this).get("in" + i); }
  default BStatusValue getIn1() { return in(1); }
  default BStatusValue getIn2() { return in(2); }
  default BStatusValue getIn3() { return in(3); }
  default BStatusValue getIn4() { return in(4); }
  default BStatusValue getIn5() { return in(5); }
  default BStatusValue getIn6() { return in(6); }
  default BStatusValue getIn7() { return in(7); }
  default BStatusValue getIn8() { return in(8); }
  default BStatusValue getIn9() { return in(9); }
  default BStatusValue getIn10() { return in(10); }
  default BStatusValue getIn11() { return in(11); }
  default BStatusValue getIn12() { return in(12); }
  default BStatusValue getIn13() { return in(13); }
  default BStatusValue getIn14() { return in(14); }
  default BStatusValue getIn15() { return in(15); }
  default BStatusValue getIn16() { return in(16); }
}
