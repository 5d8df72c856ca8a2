package com.tortafen.caller;

/**
 * Thrown by NaviKingCaller.CheckVersionFunction, which every gated caller method runs first.
 */
public class FunctionNotSuppotedException extends Exception
{
	/**
	 * A fixed UID keeps serialized instances readable across rebuilds of a compatible class.
	 */
	private static final long serialVersionUID = 2;
    
	/**
	 * Constructor
	 * @param s String of exception
	 */
	public FunctionNotSuppotedException(String s)
    {
       super(s);
    }

}
