// Stand-in for Niagara's BAbstractProxyExt: the extension of a control point that proxies its value.
package javax.baja.control.ext;

import javax.baja.status.BStatusValue;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BAbstractProxyExt extends BComponent {
  public static final Type TYPE = Sys.loadType(BAbstractProxyExt.class);

  /** Called by the point's doExecute() with the out it computed. */
  public void onExecute(BStatusValue out, Context cx) {}

  public void pointSubscribed() {}

  public void pointUnsubscribed() {}
}
