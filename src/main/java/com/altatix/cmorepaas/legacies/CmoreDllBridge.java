/*
 * Routes trigger rules between an array of CmoreDllBase modules and the handler passed as
 * wifiHandler. setTerms must supply the rule list before checkTerm is called. checkTerm tests each
 * rule against one row of text values and then either posts a message to the handler or calls
 * doThis on a module. onPageFinished passes a page change to every module.
 */
package com.altatix.cmorepaas.legacies;

import ObveRen.CmoreDllBase;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

public class CmoreDllBridge {

	CmoreDllBase[] cmoreDlls;
	Handler wifiHandler;

	ArrayList<CmoreDllTerm> cmoreDllTerms;

	public CmoreDllBridge(CmoreDllBase[] cmoreDlls, Handler wifiHandler) {
		super();

		if (cmoreDlls.length == 0)
			this.cmoreDlls = new CmoreDllBase[0];

		this.cmoreDlls = cmoreDlls;
		this.wifiHandler = wifiHandler;
	}

	/**
	 * An index at or past the array length returns null instead of throwing. A negative index is
	 * not checked and throws ArrayIndexOutOfBoundsException.
	 */
	public CmoreDllBase getCmoreDLL(int e) {
		if (e >= cmoreDlls.length) {
			return null;
		}
		return cmoreDlls[e];
	}

	/**
	 * Returns this so the call can be chained after construction. Until it is called the term list
	 * is null, and checkTerm throws NullPointerException.
	 */
	public CmoreDllBridge setTerms(ArrayList<CmoreDllTerm> cmoreDllTerms) {

		this.cmoreDllTerms = cmoreDllTerms;

		return this;
	}

	/**
	 * The tests run in order: origin first, then the column value, then state. This means
	 * textViewsValue[originColumn] is read even when state is false, and it must be in range for
	 * every term whose origin matches.
	 */
	public void checkTerm(int origin, String[] textViewsValue, boolean state) {
		for (CmoreDllTerm cmoreDllTerm : cmoreDllTerms) {
			// do trigger
			if (cmoreDllTerm.origin == origin
					&& checkString(textViewsValue[cmoreDllTerm.originColumn],
							cmoreDllTerm.condition, cmoreDllTerm.varifier)
					&& state) {
				// The message carries the term's target in arg1. The handler decides what that
				// target means.
				if (cmoreDllTerm.toCmoreIo) {
					Message msg = new Message();
					msg.what = 0xCA9;
					msg.arg1 = cmoreDllTerm.target;

					wifiHandler.sendMessage(msg);
				} else {
					// target counts from 1, so a term with target 1 calls doThis on cmoreDlls[0].
					cmoreDlls[(cmoreDllTerm.target) - 1].doThis(
							cmoreDllTerm.command, cmoreDllTerm.variable);
				}
			}
		}
	}

	// varifier: 0 = greater than, 1 = less than, 2 = equal (numeric, else textual)
	private boolean checkString(String value, String condition, int varifier) {
		// A null value or null condition never matches, whatever the varifier.
		if (value == null || condition == null) {
			return false;
		}
		boolean flag = false;
		double valueDouble;
		double conditionDouble;
		switch (varifier) {
		case 0:

			try {
				if (Double.parseDouble(value) > Double.parseDouble(condition)) {
					flag = true;
				}
			} catch (NumberFormatException e) {
				// Non-numeric text does not satisfy the comparison.
			}

			break;
		case 1:

			try {
				if (Double.parseDouble(value) < Double.parseDouble(condition)) {
					flag = true;
				}
			} catch (NumberFormatException e) {
				// Non-numeric text does not satisfy the comparison.
			}

			break;
		// Numbers are compared by value first, so "1.0" equals "1". If either side fails to parse,
		// the strings must match exactly, so "on" matches "on" but "ON" does not.
		case 2:
			try {
				valueDouble = Double.parseDouble(value);
				conditionDouble = Double.parseDouble(condition);
				if (valueDouble == conditionDouble) {
					flag = true;
				}
			} catch (NumberFormatException e) {
				if (value.equals(condition)) {
					flag = true;
				}
			}
			break;

		// Any varifier other than 0, 1 or 2 yields false.
		default:
			break;
		}

		return flag;
	}

	public class CmoreDllPrinciple {

	}

	public void onPageFinished() {
		if (cmoreDlls == null) {
			return;
		}

		if (cmoreDlls.length == 0) {
			return;
		}

		// Null slots are skipped. Each module's exception is caught and printed separately, so one
		// failing onPageChanged does not stop the rest.
		for (CmoreDllBase cdb : cmoreDlls) {
			if (cdb != null) {
				try {
					cdb.onPageChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * One trigger rule. When module origin reports a value in column originColumn that meets
	 * condition under varifier, command and variable go to module target; when toCmoreIo is set,
	 * target is sent to the handler instead.
	 */
	public class CmoreDllTerm {

		String command;
		String variable;
		int origin;
		int target;
		int varifier;
		String condition;
		int originColumn;
		boolean toCmoreIo;

		public CmoreDllTerm(String command, String variable, int origin,
				int target, int varifier, String condition, int originColumn,
				boolean toCmoreIo) {
			this.command = command;
			this.variable = variable;
			this.origin = origin;
			this.target = target;
			this.condition = condition;
			this.varifier = varifier;
			this.originColumn = originColumn;
			this.toCmoreIo = toCmoreIo;
		}

		@Override
		public String toString() {

			return "CmoreDLL Term : "
					+ "Command=\""
					+ command
					+ "\",Variable="
					+ variable
					+ ",From CmoreDLL No."
					+ origin
					+ " to CmoreDLL No."
					+ target
					+ (toCmoreIo ? ", is to CmoreIO."
							: ", is not to CmoreIo.");
		}

	}
}
