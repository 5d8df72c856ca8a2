/*
 * Feeds one named value into every rule and, for each rule whose putValue reports its formula
 * complete, computes the result with one shared StringCalculator and posts it to the handler as a
 * message carrying the rule id and the result string.
 */
package com.altatix.cmorepaas.legacies;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;

public class StringCalculatorBridge {

	private StringCalculator stringCalculator;

	public ArrayList<StringCalculatorRule> rules;
	Handler handler;
	final private static int PAAS_HANDLER_CODE = 8523;

	// -- Constructor
	public StringCalculatorBridge(ArrayList<StringCalculatorRule> rules,
			Handler handler) {
		super();
		this.rules = rules;
		this.handler = handler;
		this.stringCalculator = new StringCalculator("");
	}

	/**
	 * Returns false only when a dll_ indicator's remainder does not split into exactly three
	 * underscore-separated parts (dll_a_b_c passes, dll_a_b fails); otherwise it returns true
	 * whatever the rules report.
	 */
	public boolean pushValue(String valueIndicator, String value) {
		if (valueIndicator.startsWith("dll_")) {
			// A dll indicator must consist of exactly three parts after its prefix
			String splitedIndicator[] = valueIndicator.substring(4).split("_");
			if (splitedIndicator.length != 3) {
				Log.d("TEST", "Non-proper valueIndicator");
				return false;
			}

		} else if (valueIndicator.startsWith("io_")) {
			// io indicators need no format check
		}

		for (StringCalculatorRule rule : rules) {
			Log.d("TEST", rule.toString());
			if (rule.putValue(valueIndicator, value) == true) {
				Log.d("TEST", "putValue() returns true!!");
				String newValue = rule.doCalculate(stringCalculator);
				Message msg = new Message();
				msg.what = PAAS_HANDLER_CODE;
				// rule.id must be a decimal integer string, or Integer.valueOf throws
				// NumberFormatException.
				msg.arg1 = Integer.valueOf(rule.id);
				msg.obj = newValue;
				handler.sendMessage(msg);
			}
		}
		return true;
	}

}
