package com.tortafen.caller;

/**
 * Base of the callers that drive another navigation app through intents (NaviKingCaller). Each
 * caller's commands are its own static methods.
 */
public abstract class Caller {
}
