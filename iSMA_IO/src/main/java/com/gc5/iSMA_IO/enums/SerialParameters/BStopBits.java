/*
 * Frozen Niagara enum for one or two serial stop bits, defaulting to one; the ordinal constants,
 * the two instances and both make methods share one range.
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
		@Range("StopBits1"),
		@Range("StopBits2")
	},
	defaultValue = "StopBits1"
)
public final class BStopBits extends BFrozenEnum
{
	private BStopBits(int ordinal)
	{
		super(ordinal);
	}

	// StopBits1 has ordinal 0 and StopBits2 has ordinal 1, matching the @Range order, so the
	// stored ordinal is one less than the stop-bit count.
	public static final int
		STOP_BITS_1 = 0,
		STOP_BITS_2 = 1;

	public static final BStopBits
		StopBits1 = new BStopBits(STOP_BITS_1),
		StopBits2 = new BStopBits(STOP_BITS_2);

	public static BStopBits make(int ordinal)
	{
		return (BStopBits)StopBits1.getRange().get(ordinal, false);
	}

	public static BStopBits make(String tag)
	{
		return (BStopBits)StopBits1.getRange().get(tag);
	}

	public static final BStopBits DEFAULT = StopBits1;

	///////////////////////////////////////////////////////////////
// Type
///////////////////////////////////////////////////////////////

	@Override
	public Type getType()
	{
		return TYPE;
	}

	public static final Type TYPE = Sys.loadType(BStopBits.class);
}
