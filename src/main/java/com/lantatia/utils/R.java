package com.lantatia.utils;

public final class R {

	public static final class drawable {
		public static final int ic_apputils_golden = 0x7f0200a7;
	}

	public static final class layout {
		public static final int show_exit_rate = 0x7f030034;
	}

	public static final class id {
		public static final int title = 0x7f0b0083;
		public static final int dialogmessage = 0x7f0b0084;
		public static final int negativeButton = 0x7f0b0085;
		public static final int positiveButton = 0x7f0b0086;
	}

	public static final class string {
		public static final int apputils_rate_ok = 0x7f080042;
		public static final int apputils_rate_cancel = 0x7f080043;
		public static final int apputils_rate_title3 = 0x7f080040;
		public static final int apputils_rate_msg = 0x7f08003e;
		public static final int apputils_rate_msg2 = 0x7f08003f;
		public static final int apputils_rate_msg3 = 0x7f080041;
		public static final int apputils_rate_review = 0x7f08003d;
		public static final int apputils_buy_golden_key = 0x7f08003b;
		public static final int apputils_golden_features = 0x7f08003c;
	}
}
