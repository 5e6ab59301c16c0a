/*
 * Stand-in for Eclipse's Launch, which needs a running Eclipse: the started JVM and the console
 * that shows it.
 */
package org.eclipse.debug.core;

public class Launch {

	private final Process process;
	private final String consoleName;

	public Launch(Process process, String consoleName) {
		this.process = process;
		this.consoleName = consoleName;
	}

	public Process getProcess() {
		return process;
	}

	public String getConsoleName() {
		return consoleName;
	}
}
