/*
 * Stand-in for the EASIE core's exception (the maker's core plug-in is served by no registry).
 */
package com.privavik.eclipse.core;

public class PrivavikCoreException extends Exception {

	public PrivavikCoreException(String message) {
		super(message);
	}

	public PrivavikCoreException(Throwable cause) {
		super(cause.getMessage(), cause);
	}
}
