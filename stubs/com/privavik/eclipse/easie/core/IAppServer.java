/*
 * Stand-in for the EASIE core's server interface: the calls that the host makes on a server.
 */
package com.privavik.eclipse.easie.core;

import com.privavik.eclipse.core.PrivavikCoreException;

import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.graphics.Image;

/**
 * Declares a server's lifecycle, configuration checks, JSP-to-class name mapping, per-model
 * deployment locations and launch configuration creation.
 */
public interface IAppServer {

	String getId();

	String getName();

	void start() throws PrivavikCoreException;

	void shutdown();

	boolean isConfigured();

	String getValidationMessage();

	boolean isEnabled();

	String getInstallDirectoryPathString();

	String getJDKPathString() throws Exception;

	ILaunchConfigurationWorkingCopy createLaunchConfiguration() throws PrivavikCoreException;

	String javaClassnameNameForJspPath(String jspPath);

	String jspPathForJavaClassname(String javaClassName);

	boolean isProducedBy(String javaClassName);

	String getExplodedDeploymentLocation(int model);

	String getPackagedDeploymentLocation(int model);

	boolean isSupportedModel(int model);

	boolean useSuffixOnExplodedDirs();

	String getExplodedRootContextDirName();

	Image getSmallImage();
}
