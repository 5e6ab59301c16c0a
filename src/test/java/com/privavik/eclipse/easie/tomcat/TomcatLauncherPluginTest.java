/*
 * Checks the Tomcat launcher plug-in as EasieHost starts it: its single instance, its resource
 * strings and their local override, the copying of the core's settings into a new plug-in's empty
 * store, and the order in which isConfigured names missing settings. All tests share the plug-in
 * from Fixture and its one store, so a test that reads settings sets them first.
 */
package com.privavik.eclipse.easie.tomcat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.privavik.eclipse.easie.core.EASIEPlugin;

import host.EasieHost;

import java.io.StringReader;
import java.util.PropertyResourceBundle;

import org.eclipse.jface.preference.IPreferenceStore;
import org.junit.jupiter.api.Test;

class TomcatLauncherPluginTest {

	@Test
	void startLoadsTheBundle() throws Exception {
		TomcatLauncherPlugin plugin = Fixture.plugin();
		assertEquals(plugin, TomcatLauncherPlugin.getInstance());
		assertEquals("Tomcat home directory", plugin.getResourceString("prompt.tomcathome"));
	}

	@Test
	void startCarriesTheCoreSettingsIntoAnEmptyStore() throws Exception {
		Fixture.plugin();
		EASIEPlugin.getDefault().getPreferenceStore().setValue("TOMCAT_HOME", "/from/core");
		// No .prefs file exists for this id in the working directory, so the new plug-in's store
		// starts empty and takes the core's TOMCAT_HOME set just above.
		TomcatLauncherPlugin later = new TomcatLauncherPlugin(EasieHost.descriptor("no.settings.yet", Fixture.ROOT));
		assertEquals("/from/core", later.getPreferenceStore().getString("TOMCAT_HOME"));
	}

	@Test
	void resourceStringFallsBackToLocalBundleKeyOrDefault() throws Exception {
		TomcatLauncherPlugin plugin = Fixture.plugin();
		assertEquals("no.such.key", plugin.getResourceString("no.such.key"));
		assertEquals("given", plugin.getResourceString("no.such.key", "given"));
		// The local bundle wins for the keys it has; for other keys, such as prompt.tomcatbase,
		// the plug-in's own bundle still answers.
		plugin.setLocalResourceBundle(new PropertyResourceBundle(new StringReader("prompt.tomcathome=Local")));
		try {
			assertEquals("Local", plugin.getResourceString("prompt.tomcathome"));
			assertEquals("Tomcat base directory", plugin.getResourceString("prompt.tomcatbase"));
		} finally {
			// Cleared in finally, since later tests share this plug-in.
			plugin.setLocalResourceBundle(null);
		}
	}

	@Test
	void checkNamesTheFirstMissingSettingInOrder() throws Exception {
		TomcatLauncherPlugin plugin = Fixture.plugin();
		IPreferenceStore store = Fixture.configure();
		// The settings are broken in the reverse of the check order, then mended one at a time, so
		// each call names the next one: home, base, temp, then the JDK.
		store.setValue("JDK_INSTALLATION_NAME", "no-such-jdk");
		store.setValue("TOMCAT_TEMP", "");
		store.setValue("TOMCAT_BASE", Fixture.HOME + "/no-such-folder");
		store.setValue("TOMCAT_HOME", "");
		assertEquals("Tomcat home directory", plugin.isConfigured());
		store.setValue("TOMCAT_HOME", Fixture.HOME);
		assertEquals("Tomcat base directory", plugin.isConfigured());
		store.setValue("TOMCAT_BASE", Fixture.HOME);
		assertEquals("Tomcat temp directory", plugin.isConfigured());
		store.setValue("TOMCAT_TEMP", Fixture.HOME + "/temp");
		assertEquals(plugin.getResourceString("prompt.jdk"), plugin.isConfigured());
	}

	@Test
	void successfulCheckStoresDerivedPaths() throws Exception {
		IPreferenceStore store = Fixture.configure();
		store.setValue("OPT_LIBRARYPATH1", "/opt/my libs:/usr/lib/x");
		TomcatServer server = new TomcatServer(Fixture.plugin());
		assertNull(server.getValidationMessage());
		String jdk = Fixture.ROOT.getAbsolutePath() + "/stubs/jdk";
		assertEquals(jdk, store.getString("JDK_HOME"));
		assertEquals('"' + Fixture.HOME + "/common/endorsed\"", store.getString("ENDORSED_DIRS"));
		// Joins the JDK's bin, Tomcat's bin, then each OPT_LIBRARYPATH1 entry split at ':', and
		// quotes the result once as a whole, spaces and all.
		assertEquals('"' + jdk + "/bin:" + Fixture.HOME + "/bin:/opt/my libs:/usr/lib/x\"", store.getString("LIBRARY_PATH"));
		assertEquals(jdk, server.getJDKPathString());
	}
}
