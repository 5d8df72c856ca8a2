package com.tortafen.caller;

/**
 * Thrown when an input to NaviKingCaller fails its format check, before any intent is sent.
 */
public class FormatNotMatchException extends Exception 
{
	/**
	 * A fixed UID keeps serialized instances readable across rebuilds of a compatible class.
	 */
	private static final long serialVersionUID = 1;
    
	/**
	 * Constructor
	 * @param s String of exception
	 */
	public FormatNotMatchException(String s)
    {
       super(s);
    }

}
