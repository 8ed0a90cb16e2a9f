package com.DrameRo;

public final class R
{
	public static final class style
	{
		public static final int AppBaseTheme      = 2131492869;
		public static final int AppTheme          = 2131492999;
	}
	public static final class string
	{
		public static final int app_name          = 2131296322;
		public static final int hello_world       = 2131296329;
		public static final int menu_settings     = 2131296336;
	}
}
