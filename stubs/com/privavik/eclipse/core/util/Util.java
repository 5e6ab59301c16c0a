/*
 * Stand-in for the EASIE core's path helpers (the maker's core plug-in is served by no registry).
 */
package com.privavik.eclipse.core.util;

import com.privavik.eclipse.core.JavaVMUtility;
import com.privavik.eclipse.core.PrivavikCoreException;

import java.io.File;

public class Util {

	public static String flipPathSeparatorsForward(String path) {
		return path.replace('\\', '/');
	}

	/** The folder of the JDK that the installation name names. */
	public static String getJavaVMLocation(String installationName) throws PrivavikCoreException {
		File location = JavaVMUtility.getVMInstallLocation(installationName);
		if (location == null)
			throw new PrivavikCoreException("No JDK at '" + installationName + "'");
		return location.getAbsolutePath();
	}
}
