/*
 * Abstract Tomcat server adapter that reads its settings from the launcher plugin's preference
 * store and hands start, stop and launch-configuration creation to a new TomcatManager on each
 * call. Before start and stop it runs validateConfiguration. That calls plugin.isConfigured(),
 * which checks the configured directories and also writes derived preferences that the launch
 * arguments read, so validation has to come first. It also keeps a map from generated JSP servlet
 * class names back to JSP paths: the map is filled when a class name is produced and read when
 * translating back.
 */
package com.privavik.eclipse.easie.tomcat;

import com.privavik.apache.jasper.compiler.JspUtil;
import com.privavik.eclipse.core.PrivavikCoreException;
import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.easie.core.IAppServer;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public abstract class Tomcat implements IAppServer {

	/**
	 * Package prefix of generated JSP servlet classes; isProducedBy tests only this prefix.
	 */
	private static String JSP_PACKAGE_PREFIX = "org.apache.jsp";

	private TomcatLauncherPlugin plugin;
	
	/**
	 * Filled only by javaClassnameNameForJspPath, so reverse lookup works only for names this
	 * instance produced.
	 */
	private HashMap<String, String> javaToJspName;
	private IPreferenceStore prefs;
	private Image smallImage;
 
	public Tomcat(TomcatLauncherPlugin plugin) {
		this.plugin = plugin;
		prefs = plugin.getPreferenceStore();
		javaToJspName = new HashMap<String, String>();
	}
	
	public void start() throws PrivavikCoreException {
		// The debug flag comes from the stored START_IS_DEBUG preference.
		start(prefs.getBoolean("START_IS_DEBUG"));
	}
	
	/**
	 * Validation runs first because plugin.isConfigured() also stores JDK_HOME, ENDORSED_DIRS and
	 * LIBRARY_PATH, which the launch arguments read. Any failure, validation included, is rethrown
	 * wrapped in PrivavikCoreException.
	 */
	public void start(boolean debug) throws PrivavikCoreException {
		try {
			validateConfiguration();
			new TomcatManager(plugin).start(getId(), debug);
		} catch(Exception e) {
			throw new PrivavikCoreException(e);
		}	
	}

	public void shutdown() {
		// Unlike start, failures are not thrown: they are logged and shown in an error dialog with
		// no parent shell.
		try {
			validateConfiguration();
			new TomcatManager(plugin).stop(getId());
		} catch (Exception e) {
			plugin.log("Error stopping Tomcat: " + e.getMessage());
			MessageDialog.openError(null,TomcatLauncherPlugin.getInstance().getResourceString("Tomcat_dialog_errorstopping_title"),e.getMessage());
		}
	}

	/**
	 * Not side-effect free: a successful validation rewrites the derived JDK_HOME, ENDORSED_DIRS
	 * and LIBRARY_PATH preferences.
	 */
	public boolean isConfigured() {
		try {
			validateConfiguration();
			return true;
		} catch (PrivavikCoreException e) {
			return false;
		}
	}
	
	public boolean isEnabled() {
		return prefs.getBoolean("SERVER_ENABLEMENT");
	}
	
	public void validateConfiguration() throws PrivavikCoreException {
		// Null means configured; otherwise the returned prompt text becomes the exception message.
		String configured = plugin.isConfigured();
		if(configured != null) {
			throw new PrivavikCoreException(configured);
		}
	}
	
	public String getInstallDirectoryPathString() {
		return Util.flipPathSeparatorsForward(prefs.getString("TOMCAT_HOME"));
	}
	
	public String getJDKPathString() throws Exception {
		return Util.flipPathSeparatorsForward(Util.getJavaVMLocation(prefs.getString("JDK_INSTALLATION_NAME")));
	}

	public String javaClassnameNameForJspPath(String jspPath) {
		// The result is "org.apache.jsp." followed by whatever JspUtil.makeJavaPackage returns for
		// the path; a repeated path or an equal class name overwrites the earlier map entry.
		String javaClassName = JSP_PACKAGE_PREFIX + '.' + JspUtil.makeJavaPackage(jspPath);
		javaToJspName.put(javaClassName, jspPath);
		return javaClassName;
	}

	public boolean isProducedBy(String javaClassName) {
		return javaClassName.startsWith(JSP_PACKAGE_PREFIX);
	}
	
	public String jspPathForJavaClassname(String javaClassName) {
		String jspPath = javaToJspName.get(javaClassName);
		// Names never registered, including non-JSP classes, come back unchanged.
		return jspPath != null ? jspPath : javaClassName;
	}

	public String getExplodedDeploymentLocation(int model) {
		// Exploded and packaged deployments share one location, TOMCAT_BASE plus "/webapps"; the
		// model is ignored.
		return getPackagedDeploymentLocation(model);
	}
	
	public String getPackagedDeploymentLocation(int model) {
		return prefs.getString("TOMCAT_BASE") + "/webapps";
	}

	public boolean isSupportedModel(int model) {
		// Supported only when bits 2 and 4 are both clear, since & binds tighter than |: model 1
		// or 8 gives 0 and true, while model 6 gives 6 and false.
		if((model & 4 | model & 2) == 0)
			return true;
		else
			return false;
	}

	public boolean useSuffixOnExplodedDirs() {
		return false;
	}

	public Image getSmallImage() {
		
	  // The image is created once and cached for later calls.
	  if (smallImage!=null){
	    return smallImage;
	  }
	  
	  try {
	    URL baseURL = TomcatLauncherPlugin.getInstance().getDescriptor().getInstallURL();
	    URL iconURL = new URL(baseURL,"icons/tomcat_logo.gif");
	    smallImage = (iconURL!=null) ? ImageDescriptor.createFromURL(iconURL).createImage() : null;
	    return smallImage;
	  } catch (MalformedURLException e){
	    // The cache stays null after this failure, so the next call tries again.
	    TomcatLauncherPlugin.getDefault().log("Error initializing default image descriptor." + e);
	    return null;
	  }
	}

	public String getExplodedRootContextDirName() {
		return "ROOT";
	}

	public String getValidationMessage() {
		// Returns null when configured, otherwise the first prompt message from the plugin.
		try {
			validateConfiguration();
		} catch (PrivavikCoreException e) {
			return e.getMessage();
		}
		return null;
	}

	public ILaunchConfigurationWorkingCopy createLaunchConfiguration() throws PrivavikCoreException {
  		try {
			// Uses the stored debug preference rather than a parameter; any failure is wrapped.
			return new TomcatManager(plugin).createLaunchConfiguration(getId(), getName(), prefs.getBoolean("START_IS_DEBUG"));
		} catch (Exception ex) {
			throw new PrivavikCoreException(ex);
		}
	}
	
}
