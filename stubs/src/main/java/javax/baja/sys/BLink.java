// Stand-in for Niagara's BLink: a link from a source component's slot into a target component's slot.
package javax.baja.sys;

public final class BLink {
  private final String sourceSlot;
  private final BComponent target;
  private final String targetSlot;

  BLink(String sourceSlot, BComponent target, String targetSlot) {
    this.sourceSlot = sourceSlot;
    this.target = target;
    this.targetSlot = targetSlot;
  }

  String getSourceSlotName() { return sourceSlot; }

  BComponent getTarget() { return target; }

  String getTargetSlotName() { return targetSlot; }

  /** Sets the target property to the source's value, or invokes the target action with it. */
  void fire(BValue v, Context cx) {
    Slot s = target.getSlot(targetSlot);
    if (s instanceof Action) target.invoke((Action) s, v, cx);
    else target.set(targetSlot, v, cx);
  }
}
