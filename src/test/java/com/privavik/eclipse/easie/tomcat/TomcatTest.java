/*
 * Drives TomcatServer against the Tomcat that the build unpacks. It covers a real start and stop
 * seen over HTTP on port 8080, the error dialog of a failed stop, the exception from a start with
 * a missing home, the command held by the launch configuration, the JSP name mapping, the
 * deployment facts and the loaded icon. Each test takes the shared plug-in from Fixture, and those
 * that read settings set them first through Fixture.configure.
 */
package com.privavik.eclipse.easie.tomcat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.privavik.eclipse.core.PrivavikCoreException;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

class TomcatTest {

	/**
	 * True only for an HTTP 200 from port 8080; a refused connection or any other IOException
	 * counts as not answering. Only the connect timeout is set.
	 */
	private static boolean answers() {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:8080/").openConnection();
			connection.setConnectTimeout(1000);
			return connection.getResponseCode() == 200;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Polls up to 120 times, 500 ms apart, which is about a minute. The final check is what gets
	 * returned, so a change seen on the last poll still counts.
	 */
	private static boolean waitFor(boolean answering) throws InterruptedException {
		for (int i = 0; i < 120 && answers() != answering; i++)
			Thread.sleep(500);
		return answers() == answering;
	}

	@Test
	void startAndStopRealTomcat() throws Exception {
		Fixture.configure();
		TomcatServer server = new TomcatServer(Fixture.plugin());
		server.start(true);
		try {
			assertTrue(waitFor(true), "Tomcat answers on 8080");
		} finally {
			server.shutdown();
		}
		assertTrue(waitFor(false), "Tomcat is gone");
	}

	@Test
	void failedStopIsShownInErrorDialog() throws Exception {
		Fixture.configure();
		// A one-element array lets the anonymous Runnable record the title.
		String[] title = new String[1];
		Display display = Display.getDefault();
		// Runs on the display 200 ms after being scheduled: it closes each open shell, keeping its
		// title, and schedules itself again until a shell has been seen.
		Runnable closer = new Runnable() {
			public void run() {
				for (Shell shell : display.getShells()) {
					title[0] = shell.getText();
					shell.close();
				}
				if (title[0] == null)
					display.timerExec(200, this);
			}
		};
		display.timerExec(200, closer);
		// Stopping is expected to fail here and to block in its error dialog until the closer
		// shuts it.
		new TomcatServer(Fixture.plugin()).shutdown();
		// Cancels the closer if it is still scheduled.
		display.timerExec(-1, closer);
		assertEquals("Error stopping Tomcat", title[0]);
	}

	@Test
	void startWithMissingHomeNamesTheHome() throws Exception {
		Fixture.configure().setValue("TOMCAT_HOME", Fixture.HOME + "/no-such-folder");
		TomcatServer server = new TomcatServer(Fixture.plugin());
		// assertThrows hands back the exception, whose message is the prompt of the missing
		// setting.
		assertEquals("Tomcat home directory", assertThrows(PrivavikCoreException.class, server::start).getMessage());
	}

	@Test
	void launchConfigurationHoldsStartCommandWithoutEmptyArgumentsAndQuotesSpaces() throws Exception {
		IPreferenceStore store = Fixture.configure();
		store.setValue("OPT_CLASSPATH1", "/my libs/a.jar");
		// Debug is switched on for this configuration only and switched off again right after,
		// since the store is shared.
		store.setValue("START_IS_DEBUG", true);
		TomcatServer server = new TomcatServer(Fixture.plugin());
		server.validateConfiguration();
		ILaunchConfigurationWorkingCopy copy = server.createLaunchConfiguration();
		store.setValue("START_IS_DEBUG", false);
		assertEquals("Apache Tomcat", copy.getName());
		Map<String, Object> config = copy.getAttributes();
		assertEquals("org.apache.catalina.startup.Bootstrap", config.get("mainType"));
		String jdk = Fixture.ROOT.getAbsolutePath() + "/stubs/jdk";
		// bootstrap.jar comes first, then the JDK's tools.jar, then the optional entry, which is
		// quoted because its path holds a space.
		assertEquals(List.of(Fixture.HOME + "/bin/bootstrap.jar", jdk + "/lib/tools.jar", "\"/my libs/a.jar\""),
				config.get("classpath"));
		// The empty optional arguments set by configure add nothing, so only start remains.
		assertEquals("start", config.get("programArguments"));
		assertEquals(Fixture.HOME + "/bin", config.get("workingDirectory"));
		assertEquals(jdk + "/bin/java", config.get("vm"));
		assertEquals(true, config.get("debug"));
	}

	@Test
	void jspNamesMapBothWays() throws Exception {
		TomcatServer server = new TomcatServer(Fixture.plugin());
		assertEquals("org.apache.jsp.index_jsp", server.javaClassnameNameForJspPath("/index.jsp"));
		// The hyphen is written as _002d, its character code in hex, and the mapping back restores
		// it.
		assertEquals("org.apache.jsp.dir.my_002dpage_jsp", server.javaClassnameNameForJspPath("/dir/my-page.jsp"));
		assertEquals("/dir/my-page.jsp", server.jspPathForJavaClassname("org.apache.jsp.dir.my_002dpage_jsp"));
		assertEquals("org.apache.jsp.other_jsp", server.jspPathForJavaClassname("org.apache.jsp.other_jsp"));
		assertTrue(server.isProducedBy("org.apache.jsp.other_jsp"));
		assertFalse(server.isProducedBy("com.example.Page"));
	}

	@Test
	void serverFacts() throws Exception {
		Fixture.configure().setValue("TOMCAT_HOME", "C:\\tomcat\\home");
		TomcatServer server = new TomcatServer(Fixture.plugin());
		// Backslashes are turned into forward slashes.
		assertEquals("C:/tomcat/home", server.getInstallDirectoryPathString());
		// The deployment folders come from the base, which configure left at HOME, not from the
		// changed home.
		assertEquals(Fixture.HOME + "/webapps", server.getExplodedDeploymentLocation(2));
		assertEquals(Fixture.HOME + "/webapps", server.getPackagedDeploymentLocation(8));
		for (int model : new int[] { 1, 8 })
			assertTrue(server.isSupportedModel(model));
		for (int model : new int[] { 2, 4, 6 })
			assertFalse(server.isSupportedModel(model));
		assertFalse(server.useSuffixOnExplodedDirs());
		assertEquals("ROOT", server.getExplodedRootContextDirName());
	}

	@Test
	void iconIsLoadedOnceFromInstallURL() throws Exception {
		// An Image can only be made once a Display exists.
		Display.getDefault();
		TomcatServer server = new TomcatServer(Fixture.plugin());
		Image image = server.getSmallImage();
		assertEquals(16, image.getBounds().width);
		// A second call returns the same Image, so the icon is loaded once per server.
		assertSame(image, server.getSmallImage());
	}
}
