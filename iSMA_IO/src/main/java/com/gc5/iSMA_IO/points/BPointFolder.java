/*
 * Folder for points that puts the iSMA point manager view first in its agent list and prints a
 * trace line to standard output on each call.
 */
package com.gc5.iSMA_IO.points;

import javax.baja.agent.AgentList;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

@NiagaraType
public class BPointFolder
  extends BFolder
{    
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPointFolder.class);    

  @Override
  public AgentList getAgents(Context cx)
  {    
    System.out.println("getAgents");
    AgentList list = super.getAgents(cx);
    // Moves the named view to the front of the list the superclass built.
    list.toTop("iSMA_Device_Manager:IsmaPointManagerView");
    
    return list;
  }
}
