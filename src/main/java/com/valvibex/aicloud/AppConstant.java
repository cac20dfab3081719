package com.valvibex.aicloud;

/**
 * Constants of the app.
 */
public class AppConstant {

	public static class Misc {
		/** Where feedback mail goes (Intent.EXTRA_EMAIL takes a list of addresses). */
		public static final String[] FEEDBACK_EMAIL = { "router-feedback@mail.example" };
	}
}
