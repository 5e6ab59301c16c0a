/*
 * Stand-in for the EASIE core's licence check, which the settings page's init calls. It always
 * refuses: no key, setting or class lets it pass.
 */
package com.privavik.eclipse.core;

public class vU {

	public static void B__111164asdlkfjw2asl_23(boolean flag1, boolean flag2) {
		throw new IllegalStateException("No valid EASIE licence: the Tomcat settings page is refused");
	}
}
