package com.velsavio.framework;

/**
 * Hands the activity's facilitator on to plug-in code.
 */
public class Velsavio
{
	private static VelsavioFacilitator facilitator;

	public static void setFacilitator(VelsavioFacilitator facilitator)
	{
		Velsavio.facilitator = facilitator;
	}

	public static VelsavioFacilitator getFacilitator()
	{
		return facilitator;
	}
}
