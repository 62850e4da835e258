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
}
