package com.velsavio.mcprime;

public final class R
{
	private R() 
	{
	}

	public static final class drawable
	{
		public static final int close_webpage_big = 2131099646 + 100;
		public static final int close_webpage_small = 2131099647 + 100;

		private drawable() {}
	}
	
	public static final class id
	{
		public static final int progressBar1 = 2131165307 + 100;
		public static final int close_webpage_clickable = 2131165173 + 100;
		public static final int webview_with_webpage = 2131165375 + 100;

		private id() {}
	}
	
	public static final class layout
	{
		public static final int progress_view = 2131361748 + 100;

		private layout() {}
	}
}
