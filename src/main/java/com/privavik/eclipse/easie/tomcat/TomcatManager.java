/*
 * Runs Tomcat start and stop JVM launches and builds Eclipse launch configurations from the
 * TomcatConstant argument arrays, resolved against the plugin preference store at call time. Each
 * launch uses the JDK named by JDK_INSTALLATION_NAME, the Tomcat bin directory as working
 * directory and a new JSPSourceLocator. The resulting Launch is passed to
 * JavaVMUtility.showInDebugger. Several arguments read preferences written by
 * TomcatLauncherPlugin.isConfigured, so callers validate first, as Tomcat does.
 */
package com.privavik.eclipse.easie.tomcat;

import com.privavik.eclipse.core.JavaVMUtility;
import com.privavik.eclipse.core.ParameterizedArgument;
import com.privavik.eclipse.wdt.jsp.debug.JSPSourceLocator;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.Launch;
import org.eclipse.jface.preference.IPreferenceStore;

public class TomcatManager {
	
	/**
	 * The only state; preferences are reread on every call, so changes take effect on the next
	 * launch.
	 */
	private TomcatLauncherPlugin plugin;
	
	/** Create a controller for launching Tomcat. */
	public TomcatManager( TomcatLauncherPlugin plugin) {
		this.plugin = plugin;
	}
	
	public void start(String consoleName, boolean showExecutionLoggingMessages) throws CoreException {
		// consoleName labels the launch; the flag controls execution logging output.
		JavaVMUtility.showInDebugger(startTomcat(consoleName, showExecutionLoggingMessages));
	}
	
	public void stop(String consoleName) throws CoreException {
	  JavaVMUtility.showInDebugger(stopTomcat(consoleName));
	}
	
	private Launch startTomcat(String consoleName, boolean showExecutionLoggingMessages) throws CoreException {
	  
	  IPreferenceStore prefs = plugin.getPreferenceStore();
	  // The final argument is false here and true for shutdown; all other inputs follow the
	  // startup constants.
	  return JavaVMUtility.execute(
		      TomcatConstant.STARTUP_CLASS,
		      getStartupClasspathArgs(),
		      getStartupVMArgs(),
		      getStartupProgramArgs(),
		      TomcatConstant.STARTUP_DIRECTORY_ARG.getParameterString(prefs),
		      JavaVMUtility.getVMInstall(prefs.getString("JDK_INSTALLATION_NAME")),
		      showExecutionLoggingMessages,
		      consoleName,
		      new JSPSourceLocator(),
		      false);
	}
	
	  private Launch stopTomcat(String consoleName) throws CoreException {
	  
	        IPreferenceStore prefs = plugin.getPreferenceStore();
	        // Stopping starts a second JVM running Bootstrap with "stop", with execution logging
	        // always off.
	        return JavaVMUtility.execute(
	            TomcatConstant.SHUTDOWN_CLASS,
	            getShutdownClasspathArgs(),
	                    getShutdownVMArgs(),                
	                    getShutdownProgramArgs(),
	                    TomcatConstant.SHUTDOWN_DIRECTORY_ARG.getParameterString(prefs),
	                    JavaVMUtility.getVMInstall(prefs.getString("JDK_INSTALLATION_NAME")),
	                              false,
	                              consoleName,
	                              new JSPSourceLocator(),
	                              true);
	  }
	  
	  private String[] getStartupVMArgs() {
	      // Each helper converts its array afresh against the current preferences.
	      return ParameterizedArgument.convertToStringArray(TomcatConstant.STARTUP_VM_ARGS, plugin.getPreferenceStore());
	  }

	  private String[] getShutdownVMArgs() {
	      return ParameterizedArgument.convertToStringArray(TomcatConstant.SHUTDOWN_VM_ARGS, plugin.getPreferenceStore());
	  }

	  private String[] getStartupClasspathArgs() {
	      return ParameterizedArgument.convertToStringArray(TomcatConstant.STARTUP_CLASSPATH, plugin.getPreferenceStore());
	  }

	  private String[] getShutdownClasspathArgs() {
	      return ParameterizedArgument.convertToStringArray(TomcatConstant.SHUTDOWN_CLASSPATH, plugin.getPreferenceStore());
	  }
	  
	  private String[] getStartupProgramArgs() {          
	    return ParameterizedArgument.convertToStringArray(TomcatConstant.STARTUP_PROGRAM_ARGS, plugin.getPreferenceStore());
	  }

	  private String[] getShutdownProgramArgs() {
	    return ParameterizedArgument.convertToStringArray(TomcatConstant.SHUTDOWN_PROGRAM_ARGS, plugin.getPreferenceStore());
	  }

  public ILaunchConfigurationWorkingCopy createLaunchConfiguration(String consoleName, String configurationName, boolean debug) throws CoreException {
    IPreferenceStore prefs = plugin.getPreferenceStore();
    // Same inputs as startTomcat, but it returns a configuration instead of launching, with the
    // debug flag in place of the logging flag and configurationName as its name.
    return JavaVMUtility.createLaunchConfiguration(
        TomcatConstant.STARTUP_CLASS,
        getStartupClasspathArgs(),
        getStartupVMArgs(),
        getStartupProgramArgs(),
        TomcatConstant.STARTUP_DIRECTORY_ARG.getParameterString(prefs),
        JavaVMUtility.getVMInstall(prefs.getString("JDK_INSTALLATION_NAME")),
        debug,
        consoleName,
        configurationName,
        new JSPSourceLocator());
  }

}
