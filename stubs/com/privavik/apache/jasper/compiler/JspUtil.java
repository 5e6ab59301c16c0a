/*
 * Stand-in for the maker's repackaged Jasper JspUtil: hands on to Apache Tomcat's own.
 */
package com.privavik.apache.jasper.compiler;

public class JspUtil {

	public static String makeJavaPackage(String path) {
		return org.apache.jasper.compiler.JspUtil.makeJavaPackage(path);
	}
}
