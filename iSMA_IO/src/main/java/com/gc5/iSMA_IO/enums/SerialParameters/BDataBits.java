/*
 * Frozen Niagara enum with two serial data-bit settings, 7 and 8, defaulting to 8; the instances
 * and ordinals are fixed, and make resolves either an ordinal or a tag through the shared range.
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
		@Range("DataBits7"),
		@Range("DataBits8")
	},
	defaultValue = "DataBits8"
)
public final class BDataBits extends BFrozenEnum
{
	private BDataBits(int ordinal)
	{
		super(ordinal);
	}

	// Ordinals follow the @Range order, with DataBits7 at 0 and DataBits8 at 1, so an ordinal is
	// not the bit count.
	public static final int
		DATA_BITS_7 = 0,
		DATA_BITS_8 = 1;

	public static final BDataBits
		DataBits7 = new BDataBits(DATA_BITS_7),
		DataBits8 = new BDataBits(DATA_BITS_8);

	public static BDataBits make(int ordinal)
	{
		return (BDataBits)DataBits7.getRange().get(ordinal, false);
	}

	public static BDataBits make(String tag)
	{
		return (BDataBits)DataBits7.getRange().get(tag);
	}

	public static final BDataBits DEFAULT = DataBits8;

	///////////////////////////////////////////////////////////////
// Type
///////////////////////////////////////////////////////////////

	@Override
	public Type getType()
	{
		return TYPE;
	}

	public static final Type TYPE = Sys.loadType(BDataBits.class);
}
