/*
 * Stand-in for the EASIE core's constants; none of them is used here.
 */
package com.privavik.eclipse.easie.core;

public interface EASIEConstant {
}
