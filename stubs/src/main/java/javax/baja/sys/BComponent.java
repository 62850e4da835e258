// Stand-in for Niagara's BComponent: a complex with a life cycle (started, descendantsStarted,
// atSteadyState, stopped), dynamic slots, actions dispatched to public doXxx methods, links into its
// slots, and subscription by the host.
package javax.baja.sys;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.naming.BOrd;
import javax.baja.util.BFormat;

public class BComponent extends BComplex {
  private volatile boolean running;
  private int subscribers;
  final List<BLink> linksIn = new CopyOnWriteArrayList<>();
  final List<BLink> linksOut = new CopyOnWriteArrayList<>();
  private static final Logger log = Logger.getLogger("baja.component");

  public static final Type TYPE = Sys.loadType(BComponent.class);

  protected static Action newAction(int flags, BFacets facets) {
    return new Action(declaringClass(), flags, null, facets);
  }

  protected static Action newAction(int flags, BValue parameterDefault, BFacets facets) {
    return new Action(declaringClass(), flags, parameterDefault, facets);
  }

  private static Class<?> declaringClass() {
    return StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).walk(frames -> frames
        .map(StackWalker.StackFrame::getDeclaringClass).filter(c -> c != BComponent.class).findFirst().orElse(null));
  }

  //////////////////////////////////////////////////////////////// callbacks

  public void started() throws Exception {}

  public void descendantsStarted() throws Exception {}

  public void atSteadyState() throws Exception {}

  public void stopped() throws Exception {}

  public void changed(Property property, Context context) {}

  public void subscribed() {}

  public void unsubscribed() {}

  public boolean isRunning() { return running; }

  /** Niagara keeps a leased component subscribed for a while; nothing here needs it. */
  public void lease() {}

  //////////////////////////////////////////////////////////////// dynamic slots

  public Property add(String name, BValue value) { return add(name, value, 0, null); }

  public Property add(String name, BValue value, int flags) { return add(name, value, flags, null); }

  /** Asked before this component is added under a parent: an add is refused when it answers false. */
  public boolean isParentLegal(BComponent parent) { return true; }

  /** Adds a dynamic property; a name ending in '?' gets the first free name. Starts a component added to a running component. */
  public Property add(String name, BValue value, int flags, BFacets facets) {
    if (value instanceof BComponent && !((BComponent) value).isParentLegal(this)) throw new IllegalArgumentException("Illegal parent for " + name);
    Property p;
    synchronized (dynamicProperties) {
      if (name.endsWith("?")) {
        String base = name.substring(0, name.length() - 1);
        name = base;
        for (int i = 1; getSlot(name) != null; i++) name = base + i;
      }
      // A name already in use throws IllegalArgumentException in this stub, where Niagara throws
      // its DuplicateSlotException.
      if (getSlot(name) != null) throw new IllegalArgumentException("Duplicate name " + name);
      p = new Property(null, name, flags, value, facets);
      dynamicProperties.put(name, p);
    }
    values.put(name, adopt(name, value));
    BValue stored = values.get(name);
    if (running && stored instanceof BComponent) Station.startAdded((BComponent) stored);
    fireChanged(p, null);
    return p;
  }

  public void remove(Property p) { remove(p.getName()); }

  public void remove(String name) {
    Property p;
    synchronized (dynamicProperties) { p = dynamicProperties.remove(name); }
    if (p == null) return;
    BValue old = values.remove(name);
    replaced(old, null);
  }

  public void remove(BComponent child) {
    if (child.getParent() == this && child.getName() != null) remove(child.getName());
  }

  @Override
  void replaced(BValue old, BValue now) {
    if (old instanceof BComponent && ((BComponent) old).running) Station.stopTree((BComponent) old);
    if (old instanceof BComplex && ((BComplex) old).parent == this) ((BComplex) old).parent = null;
    if (running && now instanceof BComponent) Station.startAdded((BComponent) now);
  }

  /**
   * This stub ignores every argument, so nothing changes; in Niagara this call sets the display
   * name of the slot.
   */
  public void setDisplayName(Property p, BFormat format, Context cx) {}

  //////////////////////////////////////////////////////////////// change and links

  @Override
  void fireChanged(Property p, Context cx) {
    changed(p, cx);
    BValue v = values.get(p.getName());
    for (BLink l : linksOut)
      if (l.getSourceSlotName().equals(p.getName()) && v != null) l.fire(v.newCopy(), cx);
  }

  /** The links into a slot. */
  public BLink[] getLinks(Slot slot) {
    List<BLink> list = new ArrayList<>();
    for (BLink l : linksIn) if (slot != null && l.getTargetSlotName().equals(slot.getName())) list.add(l);
    return list.toArray(new BLink[0]);
  }

  //////////////////////////////////////////////////////////////// actions

  /** Invokes an action: calls the public method do + its capitalized name, with the argument if it takes one. */
  public BValue invoke(Action action, BValue arg, Context cx) {
    String name = action.getName();
    String method = "do" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
    try {
      for (Method m : getClass().getMethods()) {
        if (!m.getName().equals(method) || m.getParameterCount() > 1) continue;
        if (m.getParameterCount() == 1 && !m.getParameterTypes()[0].isInstance(arg != null ? arg : action.getParameterDefault())) continue;
        Object r = m.getParameterCount() == 0 ? m.invoke(this) : m.invoke(this, arg != null ? arg : action.getParameterDefault());
        return r instanceof BValue ? (BValue) r : null;
      }
    } catch (InvocationTargetException e) {
      log.log(Level.SEVERE, "Action " + name + " failed in " + toPathString(), e.getCause());
      return null;
    } catch (IllegalAccessException e) {
      throw new IllegalStateException(e);
    }
    throw new IllegalArgumentException("No method " + method + " in " + getClass().getName());
  }

  //////////////////////////////////////////////////////////////// subscription

  synchronized void subscribe() {
    if (++subscribers == 1 && running) subscribed();
  }

  synchronized void unsubscribe() {
    if (subscribers > 0 && --subscribers == 0 && running) unsubscribed();
  }

  boolean isSubscribed() { return subscribers > 0; }

  void setRunning(boolean running) { this.running = running; }

  //////////////////////////////////////////////////////////////// tree

  public BComponent[] getChildComponents() {
    List<BComponent> list = new ArrayList<>();
    for (Property p : getPropertiesArray()) {
      BValue v = values.get(p.getName());
      if (v instanceof BComponent) list.add((BComponent) v);
    }
    return list.toArray(new BComponent[0]);
  }

  public boolean isMounted() {
    BComplex c = this;
    while (c.getParent() != null) c = c.getParent();
    return c instanceof BStation && c == Sys.station;
  }

  public String toPathString() {
    if (parent == null) return "/";
    String up = parent.getParentComponent().toPathString();
    return (up.endsWith("/") ? up : up + "/") + getName();
  }

  public BOrd getAbsoluteOrd() { return isMounted() ? BOrd.make("station:|slot:" + toPathString()) : null; }

  @Override
  public String toString() { return getName() != null ? getName() : getClass().getSimpleName(); }
}
