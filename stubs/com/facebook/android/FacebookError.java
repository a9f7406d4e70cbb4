/* Stand-in for the social SDK's class of this name (a sign-in service is not rebuilt, and this machine has no network): login and requests report an error to their listener; nothing is canned. */
package com.facebook.android;

public class FacebookError extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public FacebookError(final String pMessage) {
		super(pMessage);
	}
}
