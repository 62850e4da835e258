// Stand-in for Niagara's BControlPoint: out, facets and a proxy extension. doExecute() computes out
// (a writable's highest-priority non-null input, else its fallback) and hands it to the extension's
// onExecute(out, cx); a writable executes when an input changes. Subscribing the point subscribes its
// extension (pointSubscribed / pointUnsubscribed).
package javax.baja.control;

import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.control.ext.BNullProxyExt;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BControlPoint extends BComponent {
  public static final Property facets = newProperty(0, BFacets.NULL, null);
  public static final Property proxyExt = newProperty(0, new BNullProxyExt(), null);
  public static final Type TYPE = Sys.loadType(BControlPoint.class);

  public BFacets getFacets() { return (BFacets) get(facets); }

  public void setFacets(BFacets v) { set(facets, v, null); }

  public BAbstractProxyExt getProxyExt() { return (BAbstractProxyExt) get(proxyExt); }

  public void setProxyExt(BAbstractProxyExt v) { set(proxyExt, v, null); }

  public BStatusValue getStatusValue() { return (BStatusValue) get("out"); }

  public synchronized void doExecute() {
    BStatusValue out = getStatusValue();
    if (this instanceof BIWritablePoint) {
      BStatusValue active = (BStatusValue) get("fallback");
      for (int i = 16; i >= 1; i--) {
        BStatusValue in = ((BIWritablePoint) this).in(i);
        if (!in.getStatus().isNull()) active = in;
      }
      out.copyFrom(active);
    }
    getProxyExt().onExecute(out, null);
  }

  @Override
  public void changed(Property p, Context cx) {
    if (isRunning() && this instanceof BIWritablePoint && (p.getName().startsWith("in") || p.getName().equals("fallback")))
      doExecute();
  }

  @Override
  public void subscribed() { getProxyExt().pointSubscribed(); }

  @Override
  public void unsubscribed() { getProxyExt().pointUnsubscribed(); }
}
