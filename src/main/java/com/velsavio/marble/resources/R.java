package com.velsavio.marble.resources;

public final class R
{
	private R() 
	{
	}

	public static final class xml
                {
			public static final int network_security_config = 2131755008 + 1;
			private xml() {}
                }


}
