package com.altatix.cmorepaas.legacies;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class StringCalculatorRule {
	// -- Variables
	public String id;

	public String rawFormula;
	private ArrayList<String[]> gotValues;
	private String tempFormula;

	private int floatDigits;

	private final String[] rawHeaders = { "io_", "dll_" };

	// -- Constructor
	public StringCalculatorRule(String id, String rawFormula, int floatDigits) {
		super();
		this.id = id;
		this.rawFormula = rawFormula;

		this.tempFormula = rawFormula;

		this.floatDigits = floatDigits;

		this.gotValues = new ArrayList<String[]>();
	}

	/**
	 * Records the value and rebuilds the working formula from rawFormula. Returns true only when
	 * no io_ or dll_ text is left in it, which is what makes it ready for doCalculate.
	 */
	public boolean putValue(String indicator, String value) {

		// Ignore indicators that do not appear in this formula
		if (rawFormula.indexOf(indicator) == -1) {

			return false;
		}
		boolean newGet = false;
		for (String[] iterator : gotValues) {
			// If we have got multiple component with same indicator, we just
			// update its value
			if (iterator[0].equals(indicator)) {
				iterator[1] = value;
				newGet = true;
				break;
			}

		}

		if (newGet == false) {// Add new get
			gotValues.add(new String[] { indicator, value });
		}
		tempFormula = rawFormula;

		// Longer indicators go first so a shorter name never replaces part of a longer one.
		Collections.sort(gotValues, new Comparator<String[]>() {
			@Override
			public int compare(String[] x, String[] y) {
				return y[0].length() - x[0].length();
			}
		});
		for (String[] a : gotValues) {
			// replaceAll reads the indicator as a regex and the value as a replacement string, so
			// characters such as '$' or '\' in either change what gets substituted.
			tempFormula = tempFormula.replaceAll(a[0], a[1]);
		}
		Log.d("TEST", tempFormula);
		// Check if there is any header(unused) indicator in formula
		for (String headerIndicator : rawHeaders) {
			if (tempFormula.indexOf(headerIndicator) != -1) {
				return false;
			}
		}
		return true;
	}

	public String doCalculate(StringCalculator stringCaculator) {
		String newStringValue = stringCaculator.changeFormula(tempFormula)
				.calculate("");

		// Collected values are cleared after every calculation, so the next result needs every
		// indicator pushed again.
		tempFormula = rawFormula;
		gotValues = new ArrayList<String[]>();

		// Deal with floatDigits
		if (newStringValue.indexOf(".") != -1) {
			// Truncates rather than rounds: with floatDigits 2, "3.14159" becomes "3.14"; with 0,
			// "3.9" becomes "3".
			if (floatDigits != 0
					&& newStringValue.indexOf(".") != newStringValue.length()) {
				if (newStringValue.substring(newStringValue.indexOf(".") + 1)
						.length() > floatDigits) {
					newStringValue = newStringValue.substring(0,
							newStringValue.indexOf(".") + 1 + floatDigits);
				}

			} else if (floatDigits == 0) {
				newStringValue = newStringValue.substring(0,
						newStringValue.indexOf("."));
			}
		}
		return newStringValue;

	}

	@Override
	public String toString() {
		return "String Calculator Rule:[ID=" + id + ",RAW FORMULA=<"
				+ rawFormula + ">,FLOAT DIGITS=" + floatDigits + "];"
				+ "\nCurrent Formula=<" + tempFormula + ">;";

	}
}
