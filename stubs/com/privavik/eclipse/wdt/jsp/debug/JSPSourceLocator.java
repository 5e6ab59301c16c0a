/*
 * Stand-in for the JSP debugger's source lookup; the debugger itself is Eclipse's.
 */
package com.privavik.eclipse.wdt.jsp.debug;

public class JSPSourceLocator {
}
