// Stand-in for Niagara's AgentList: the views of a component, in order.
package javax.baja.agent;

import java.util.ArrayList;
import java.util.List;

public final class AgentList {
  private final List<String> agents = new ArrayList<>();

  public void toTop(String agent) {
    agents.remove(agent);
    agents.add(0, agent);
  }
}
