/*
 * Niagara folder type used to group devices, shown with the standard deviceFolder icon.
 */
package com.gc5.iSMA_IO.points;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

/**
 * Folder for devices.
 */
@NiagaraType          
public class BDeviceFolder
extends BFolder 
{
	public Type getType() { return TYPE; }                         
	public static final Type TYPE = Sys.loadType(BDeviceFolder.class);

	public BIcon getIcon() { return icon; }
	private static final BIcon icon = BIcon.std("deviceFolder.png");  

}
