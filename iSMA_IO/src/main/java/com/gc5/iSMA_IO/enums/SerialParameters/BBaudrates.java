/*
 * Frozen Niagara enum listing eight serial baud rates, from 2400 to 115200, with 115200 as the
 * default. The int constants give the ordinals, the static instances wrap them, and both make
 * methods resolve values through the shared range.
 */
package com.gc5.iSMA_IO.enums.SerialParameters;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum(
	range =
	{
		@Range("Baud_2400"),
		@Range("Baud_4800"),
		@Range("Baud_9600"),
		@Range("Baud_19200"),
		@Range("Baud_38400"),
		@Range("Baud_57600"),
		@Range("Baud_76800"),
		@Range("Baud_115200")
	},
	defaultValue = "Baud_115200"
)
public final class BBaudrates extends BFrozenEnum
{
	private BBaudrates(int ordinal)
	{
		super(ordinal);
	}

	// Ordinals 0-7 follow the order of the @Range tags, so reordering either list breaks the
	// tag-to-ordinal match; for example, Baud_9600 is 2.
	public static final int
		BAUD_2400 = 0,
		BAUD_4800 = 1,
		BAUD_9600 = 2,
		BAUD_19200 = 3,
		BAUD_38400 = 4,
		BAUD_57600 = 5,
		BAUD_76800 = 6,

		BAUD_115200 = 7;

	public static final BBaudrates
		Baud_2400 = new BBaudrates(BAUD_2400),
		Baud_4800 = new BBaudrates(BAUD_4800),
		Baud_9600 = new BBaudrates(BAUD_9600),
		Baud_19200 = new BBaudrates(BAUD_19200),
		Baud_38400 = new BBaudrates(BAUD_38400),
		Baud_57600 = new BBaudrates(BAUD_57600),
		Baud_76800 = new BBaudrates(BAUD_76800),
		Baud_115200 = new BBaudrates(BAUD_115200);

	public static BBaudrates make(int ordinal)
	{
		// Every instance reaches the same range; Baud_2400 is used only to get at it.
		return (BBaudrates)Baud_2400.getRange().get(ordinal, false);
	}

	public static BBaudrates make(String tag)
	{
		return (BBaudrates)Baud_2400.getRange().get(tag);
	}

	public static final BBaudrates DEFAULT = Baud_115200;

	///////////////////////////////////////////////////////////////
// Type
///////////////////////////////////////////////////////////////

	@Override
	public Type getType()
	{
		return TYPE;
	}

	public static final Type TYPE = Sys.loadType(BBaudrates.class);
}
