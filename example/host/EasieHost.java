/*
 * The example: does the host's part, that of Eclipse and the EASIE core. It reads plugin.xml as
 * Eclipse does, creates the plug-in with its descriptor, calls earlyStartup(), creates the server,
 * then makes one call of the host for each line of standard input and prints what comes back.
 */
package host;

import com.privavik.eclipse.easie.core.EASIEPlugin;
import com.privavik.eclipse.easie.core.IAppServer;
import com.privavik.eclipse.easie.tomcat.TomcatLauncherPlugin;
import com.privavik.eclipse.easie.tomcat.TomcatServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Proxy;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

import org.eclipse.core.runtime.IPluginDescriptor;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Static helpers that read plugin.xml and build the plug-in and its settings page from it. main
 * uses them here, and the test Fixture uses them too, so the tests start the plug-in the same way
 * the interactive host does.
 */
public class EasieHost {

	/** The value at path in root's plugin.xml. */
	public static String pluginXml(File root, String path) throws Exception {
		// Parses plugin.xml afresh on each call and returns the XPath's string value. An attribute
		// that is absent gives the empty string, which Class.forName then rejects with
		// ClassNotFoundException.
		return XPathFactory.newInstance().newXPath().evaluate(path,
				DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(root, "plugin.xml")));
	}

	/** A descriptor of the plug-in id, installed in root. */
	public static IPluginDescriptor descriptor(String id, File root) throws Exception {
		// Computed once and captured by the proxy. For an existing directory, File.toURI ends the
		// URL with a slash, so names resolved against it land inside root.
		URL installURL = root.toURI().toURL();
		// A dynamic proxy that answers only the install URL and the id, the id also serving as
		// toString; any other descriptor method returns null.
		return (IPluginDescriptor) Proxy.newProxyInstance(EasieHost.class.getClassLoader(),
				new Class<?>[] { IPluginDescriptor.class }, (proxy, method, args) -> switch (method.getName()) {
					case "getInstallURL" -> installURL;
					case "getUniqueIdentifier", "toString" -> id;
					default -> null;
				});
	}

	/**
	 * Creates the plug-in that root's plugin.xml names, with its descriptor, and starts it. The EASIE
	 * core plug-in that it requires is created first, as in Eclipse.
	 */
	public static TomcatLauncherPlugin startPlugin(File root) throws Exception {
		// getDefault returns the first EASIEPlugin ever made, so the core plug-in is created once
		// per JVM even when startPlugin runs again. Its store lives in the core id's .prefs file.
		if (EASIEPlugin.getDefault() == null)
			new EASIEPlugin(descriptor("com.privavik.eclipse.easie.core", root));
		// The class name and the id both come from plugin.xml, and the class must have a public
		// constructor taking one IPluginDescriptor.
		Object plugin = Class.forName(pluginXml(root, "/plugin/@class"))
				.getConstructor(IPluginDescriptor.class).newInstance(descriptor(pluginXml(root, "/plugin/@id"), root));
		((IStartup) plugin).earlyStartup();
		// The class named must be an IStartup, for earlyStartup, and also a TomcatLauncherPlugin,
		// or a ClassCastException follows.
		return (TomcatLauncherPlugin) plugin;
	}

	/** The settings page that root's plugin.xml registers, before init. */
	public static IWorkbenchPreferencePage createPage(File root) throws Exception {
		// Takes the class attribute of the first page under the preferencePages extension, in
		// document order, and builds it with its public no-argument constructor; init is left to
		// the caller.
		return (IWorkbenchPreferencePage) Class.forName(pluginXml(root,
				"//extension[@point='org.eclipse.ui.preferencePages']/page/@class")).getConstructor().newInstance();
	}

	public static void main(String[] args) throws Exception {
		// The Display must exist before any dialog or image is made; it is disposed once the loop
		// ends.
		Display display = Display.getDefault();
		// The working directory serves as root: plugin.xml is read from it and the .prefs files
		// are kept in it.
		File root = new File("").getAbsoluteFile();
		TomcatLauncherPlugin plugin = startPlugin(root);
		// One server serves every command, so what it holds, such as the loaded icon, carries over
		// from command to command.
		IAppServer server = new TomcatServer(plugin);
		IPreferenceStore prefs = plugin.getPreferenceStore();
		System.out.println(server.getName() + " ready. Commands: prefs, check, start, stop, config, "
				+ "jsp PATH|CLASS, deploy MODEL, icon, quit");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		// Ends at end of input or at a line that reads quit after trimming.
		for (String line; (line = in.readLine()) != null && !line.trim().equals("quit");) {
			// Splits into at most two parts, the command word and the rest with its spaces kept,
			// so "jsp /a b.jsp" gives arg "/a b.jsp". An empty line gives the command "" and
			// reaches the default branch.
			String[] words = line.trim().split("\\s+", 2);
			String arg = words.length > 1 ? words[1] : "";
			try {
				switch (words[0]) {
				case "prefs" -> {
					IWorkbenchPreferencePage page = createPage(root);
					// init runs the core's licence check; an exception from it ends the command at
					// the catch below and the loop goes on.
					page.init(null);
					PreferenceManager manager = new PreferenceManager();
					manager.addToRoot(new PreferenceNode("tomcat", page));
					new PreferenceDialog(null, manager).open();
				}
				case "check" -> {
					// The validation fills in the keys printed next, so they are read after it.
					System.out.println("configured: " + server.isConfigured());
					System.out.println("validation message: " + server.getValidationMessage());
					for (String key : new String[] { "JDK_HOME", "ENDORSED_DIRS", "LIBRARY_PATH" })
						System.out.println(key + ": " + prefs.getString(key));
					System.out.println("enabled: " + server.isEnabled());
					System.out.println("install directory: " + server.getInstallDirectoryPathString());
					System.out.println("JDK: " + server.getJDKPathString());
				}
				case "start" -> {
					// A missing setting ends start with an exception whose message is that
					// setting's prompt, printed by the catch.
					server.start();
					System.out.println("started");
				}
				case "stop" -> {
					// When stopping fails, the failure is shown in an error dialog, and this
					// thread waits on it before printing.
					server.shutdown();
					System.out.println("stop done");
				}
				case "config" -> {
					ILaunchConfigurationWorkingCopy config = server.createLaunchConfiguration();
					System.out.println("configuration: " + config.getName());
					config.getAttributes().forEach((key, value) -> System.out.println(key + ": " + value));
				}
				case "jsp" -> {
					// An argument starting with / is a JSP path and is turned into a class name;
					// any other argument is taken as a class name. Either way the name is mapped
					// back to a path, so /dir/my-page.jsp gives org.apache.jsp.dir.my_002dpage_jsp
					// and back again.
					String className = arg.startsWith("/") ? server.javaClassnameNameForJspPath(arg) : arg;
					System.out.println("class: " + className + ", path: " + server.jspPathForJavaClassname(className)
							+ ", produced by Tomcat: " + server.isProducedBy(className));
				}
				case "deploy" -> {
					// A missing or non-numeric model throws NumberFormatException, which the catch
					// reports.
					int model = Integer.parseInt(arg);
					System.out.println("exploded: " + server.getExplodedDeploymentLocation(model) + ", packaged: "
							+ server.getPackagedDeploymentLocation(model) + ", supported: " + server.isSupportedModel(model)
							+ ", suffix on exploded dirs: " + server.useSuffixOnExplodedDirs() + ", root context dir: "
							+ server.getExplodedRootContextDirName());
				}
				case "icon" -> {
					Image image = server.getSmallImage();
					System.out.println("icon: " + image.getBounds().width + "x" + image.getBounds().height + ", image #"
							+ System.identityHashCode(image));
				}
				default -> System.out.println("unknown command: " + words[0]);
				}
			} catch (Exception e) {
				System.out.println("error: " + e.getMessage());
			}
		}
		display.dispose();
	}
}
