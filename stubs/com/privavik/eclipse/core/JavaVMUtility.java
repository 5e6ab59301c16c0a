/*
 * Stand-in for the EASIE core's bridge to Eclipse's Java launching, which runs only inside
 * Eclipse. It keeps no list of installed JDKs: a JDK's name is its folder, absolute or relative
 * to the working directory. execute really starts that JDK's java.
 */
package com.privavik.eclipse.core;

import com.privavik.eclipse.wdt.jsp.debug.JSPSourceLocator;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.Launch;

public class JavaVMUtility {

	/** Words of an argument line: white space separates, double quotes group. */
	private static final Pattern WORD = Pattern.compile("(?:[^\\s\"]|\"[^\"]*\")+");

	/** The JDK's folder, absolute; null when it holds no bin/java. */
	public static File getVMInstallLocation(String name) {
		File location = new File(name).getAbsoluteFile();
		return new File(location, "bin/java").isFile() ? location : null;
	}

	/** The JDK's java; null when the name is no JDK. */
	public static File getVMInstall(String name) {
		File location = getVMInstallLocation(name);
		return location == null ? null : new File(location, "bin/java");
	}

	/**
	 * Starts the JVM. With showExecutionLoggingMessages the command line is shown on the console
	 * first. The last flag is read as "wait for this JVM": its output is shown at once and a
	 * failing exit is thrown as a CoreException (stop sets it, and shows that failure in a dialog).
	 */
	public static Launch execute(String mainClass, String[] classpath, String[] vmArgs, String[] programArgs,
			String workingDirectory, File vm, boolean showExecutionLoggingMessages, String consoleName,
			JSPSourceLocator sourceLocator, boolean waitForExit) throws CoreException {
		List<String> command = new ArrayList<String>();
		command.add(String.valueOf(vm));
		command.addAll(words(vmArgs));
		command.add("-classpath");
		command.add(String.join(File.pathSeparator, words(classpath)));
		command.add(mainClass);
		command.addAll(words(programArgs));
		if (showExecutionLoggingMessages)
			System.out.println("[" + consoleName + "] " + command + " in " + workingDirectory);
		try {
			Process process = new ProcessBuilder(command).directory(new File(workingDirectory))
					.redirectErrorStream(true).start();
			Launch launch = new Launch(process, consoleName);
			if (waitForExit) {
				copyToConsole(launch);
				int exit = process.waitFor();
				if (exit != 0)
					throw new CoreException(new Status(IStatus.ERROR, "com.privavik.eclipse.core",
							mainClass + " " + String.join(" ", programArgs) + " failed with exit code " + exit));
			}
			return launch;
		} catch (IOException | InterruptedException e) {
			throw new CoreException(new Status(IStatus.ERROR, "com.privavik.eclipse.core", e.getMessage(), e));
		}
	}

	/** Reads each field as Eclipse reads an argument line: quotes group and are not passed on. */
	private static List<String> words(String[] fields) {
		List<String> words = new ArrayList<String>();
		for (String field : fields) {
			Matcher matcher = WORD.matcher(field);
			while (matcher.find())
				words.add(matcher.group().replace("\"", ""));
		}
		return words;
	}

	/** Stands for the Debug view: the process's output goes to the console, marked with its name. */
	public static void showInDebugger(Launch launch) {
		Thread copier = new Thread(() -> copyToConsole(launch));
		copier.setDaemon(true);
		copier.start();
	}

	private static void copyToConsole(Launch launch) {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(launch.getProcess().getInputStream()))) {
			for (String line; (line = reader.readLine()) != null;)
				System.out.println("[" + launch.getConsoleName() + "] " + line);
		} catch (IOException e) {
			// the output was read already, or the process is gone
		}
	}

	/** A working copy named configurationName, holding the command that execute would run. */
	public static ILaunchConfigurationWorkingCopy createLaunchConfiguration(String mainClass, String[] classpath,
			String[] vmArgs, String[] programArgs, String workingDirectory, File vm, boolean debug,
			String consoleName, String configurationName, JSPSourceLocator sourceLocator) {
		Map<String, Object> attributes = new LinkedHashMap<String, Object>();
		attributes.put("mainType", mainClass);
		attributes.put("classpath", List.of(classpath));
		attributes.put("vmArguments", String.join(" ", vmArgs));
		attributes.put("programArguments", String.join(" ", programArgs));
		attributes.put("workingDirectory", workingDirectory);
		attributes.put("vm", String.valueOf(vm));
		attributes.put("debug", debug);
		return new ILaunchConfigurationWorkingCopy() {
			public String getName() {
				return configurationName;
			}

			public Map<String, Object> getAttributes() {
				return attributes;
			}
		};
	}
}
