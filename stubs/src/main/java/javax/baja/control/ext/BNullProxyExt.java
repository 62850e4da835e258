// Stand-in for Niagara's BNullProxyExt: the extension of a point that proxies nothing.
package javax.baja.control.ext;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNullProxyExt extends BAbstractProxyExt {
  public static final Type TYPE = Sys.loadType(BNullProxyExt.class);
}
