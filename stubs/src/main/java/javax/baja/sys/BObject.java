// Stand-in for Niagara's BObject: the root of every value the framework handles.
package javax.baja.sys;

import javax.baja.agent.AgentList;

public abstract class BObject {
  public Type getType() { return Sys.loadType(getClass()); }

  public BComponent asComponent() { return (BComponent) this; }

  public BIcon getIcon() { return null; }

  public AgentList getAgents(Context cx) { return new AgentList(); }
}
