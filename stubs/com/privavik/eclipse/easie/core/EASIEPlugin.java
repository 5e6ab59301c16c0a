/*
 * Stand-in for the EASIE core's plug-in class. In Eclipse it is an AbstractUIPlugin, which runs
 * only inside Eclipse; this one stands alone and keeps its preferences in a file in the working
 * directory, where Eclipse keeps them in the workspace.
 */
package com.privavik.eclipse.easie.core;

import com.privavik.eclipse.core.JavaVMUtility;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPluginDescriptor;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;

public class EASIEPlugin {

	private static EASIEPlugin first;

	private final IPluginDescriptor descriptor;
	private ResourceBundle resourceBundle;
	private PreferenceStore preferenceStore;

	public EASIEPlugin(IPluginDescriptor descriptor) {
		this.descriptor = descriptor;
		if (first == null)
			first = this;
	}

	/** The first plug-in made. */
	public static EASIEPlugin getDefault() {
		return first;
	}

	public IPluginDescriptor getDescriptor() {
		return descriptor;
	}

	/** Activation reads the settings. */
	public void startup() throws CoreException {
		getPreferenceStore();
	}

	/**
	 * Read from and saved to "plug-in id".prefs in the working directory. The JDK defaults to the
	 * one running this program, since the EASIE core's JDK page is not part of this project.
	 */
	public IPreferenceStore getPreferenceStore() {
		if (preferenceStore == null) {
			preferenceStore = new PreferenceStore(descriptor.getUniqueIdentifier() + ".prefs");
			preferenceStore.setDefault("JDK_INSTALLATION_NAME", System.getProperty("java.home"));
			try {
				preferenceStore.load();
			} catch (FileNotFoundException e) {
				// nothing set yet
			} catch (IOException e) {
				log("Can't read the settings: " + e);
			}
		}
		return preferenceStore;
	}

	/** The preferences set in the store. */
	public Preferences getPluginPreferences() {
		Preferences preferences = new Preferences();
		getPreferenceStore();
		for (String name : preferenceStore.preferenceNames())
			if (!preferenceStore.isDefault(name))
				preferences.setValue(name, preferenceStore.getString(name));
		return preferences;
	}

	/** Copies the preferences of an earlier plug-in into this one when it has none. */
	protected void migratePreferencesToSubclassStoreIfNeeded(Preferences from, Preferences to) {
		if (to.propertyNames().length > 0)
			return;
		for (String name : from.propertyNames())
			getPreferenceStore().setValue(name, from.getString(name));
	}

	public ResourceBundle getResourceBundle() {
		return resourceBundle;
	}

	public void setResourceBundle(ResourceBundle resourceBundle) {
		this.resourceBundle = resourceBundle;
	}

	public void log(String message) {
		System.err.println(message);
	}

	/** The JDK check: a message when JDK_INSTALLATION_NAME names no JDK, else null. */
	public String isConfigured() {
		if (JavaVMUtility.getVMInstallLocation(getPreferenceStore().getString("JDK_INSTALLATION_NAME")) != null)
			return null;
		return getResourceBundle().getString("prompt.jdk");
	}
}
