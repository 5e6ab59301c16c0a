package com.privavik.eclipse.easie.tomcat;

import host.EasieHost;

import java.io.File;

import org.eclipse.jface.preference.IPreferenceStore;

/** The plug-in as the example starts it, once for all tests, with the Tomcat that the build unpacks. */
public class Fixture {

	public static final File ROOT = new File(System.getProperty("basedir"));
	public static final String HOME = new File(ROOT, "target/apache-tomcat-9.0.98").getPath();

	private static TomcatLauncherPlugin plugin;

	public static synchronized TomcatLauncherPlugin plugin() throws Exception {
		if (plugin == null)
			plugin = EasieHost.startPlugin(ROOT);
		return plugin;
	}

	/** Every setting a start needs, the optional ones empty. */
	public static IPreferenceStore configure() throws Exception {
		IPreferenceStore store = plugin().getPreferenceStore();
		store.setValue("TOMCAT_HOME", HOME);
		store.setValue("TOMCAT_BASE", HOME);
		store.setValue("TOMCAT_TEMP", HOME + "/temp");
		store.setValue("JDK_INSTALLATION_NAME", new File(ROOT, "stubs/jdk").getPath());
		store.setValue("OPT_CLASSPATH1", HOME + "/bin/tomcat-juli.jar");
		for (String key : new String[] { "PREPEND_CLASSPATH1", "OPT_VM_ARGS", "OPT_PROGRAM_ARGS", "OPT_LIBRARYPATH1" })
			store.setValue(key, "");
		return store;
	}
}
