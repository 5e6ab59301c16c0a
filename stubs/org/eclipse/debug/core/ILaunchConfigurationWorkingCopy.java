/*
 * Stand-in for Eclipse's launch configuration working copy, which needs a running Eclipse.
 */
package org.eclipse.debug.core;

import java.util.Map;

public interface ILaunchConfigurationWorkingCopy {

	String getName();

	Map<String, Object> getAttributes();
}
