/*
 * Holds one weight reading in kilograms with its UUID and time value; every field is final.
 */
package com.lorbebex.common.utils;

import java.util.UUID;

public class WeighIn 
{
	private final UUID uuid;
	public final float weightInKg;
	public final long time;
	
	public WeighIn(UUID uuid,float weightInKg,long time)
	{
		this.uuid=uuid;
		this.weightInKg=weightInKg;
		this.time=time;
	}

	public UUID getUUid() 
	{
		return uuid;
	}

	
}
