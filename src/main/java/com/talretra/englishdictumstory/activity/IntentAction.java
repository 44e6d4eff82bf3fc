/*
 * Exposes one fixed action string for intents through a static getter.
 */
package com.talretra.englishdictumstory.activity;

public final class IntentAction {

	private static final String actionName = "com.talretra.englishdictumstory.activity.ACTION";

	public static final String getAction() {
		return actionName;
	}
}
