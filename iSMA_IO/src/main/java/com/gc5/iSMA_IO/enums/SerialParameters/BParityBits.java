/*
 * Frozen Niagara enum for serial parity, None, Even or Odd, with None as the default; make turns
 * an ordinal or a tag into one of the three fixed instances.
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
		@Range("None"),
		@Range("Even"),
		@Range("Odd")
	},
	defaultValue = "None"
)
public final class BParityBits extends BFrozenEnum
{
	private BParityBits(int ordinal)
	{
		super(ordinal);
	}

	// Ordinals follow the @Range order, so make(2) and make("Odd") both give Odd.
	public static final int
		NONE = 0,
		EVEN = 1,
		ODD = 2;

	public static final BParityBits
		None = new BParityBits(NONE),
		Even = new BParityBits(EVEN),
		Odd = new BParityBits(ODD);

	public static BParityBits make(int ordinal)
	{
		return (BParityBits)None.getRange().get(ordinal, false);
	}

	public static BParityBits make(String tag)
	{
		return (BParityBits)None.getRange().get(tag);
	}

	public static final BParityBits DEFAULT = None;

	///////////////////////////////////////////////////////////////
// Type
///////////////////////////////////////////////////////////////

	@Override
	public Type getType()
	{
		return TYPE;
	}

	public static final Type TYPE = Sys.loadType(BParityBits.class);
}
