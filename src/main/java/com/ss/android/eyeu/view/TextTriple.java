/*
 * A plain mutable holder for three strings.
 */
package com.ss.android.eyeu.view;

public class TextTriple {
	public String firstText;
	public String secondText;
	public String thirdText;
}
