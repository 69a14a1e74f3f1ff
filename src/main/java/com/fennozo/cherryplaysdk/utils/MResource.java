package com.fennozo.cherryplaysdk.utils;

import android.content.Context;

public class MResource {
	/**
	 * Returns the id of the resource of the given type ("layout", "id", "string", ...) and name in the app's package.
	 */
	public static int getIdByName(Context context, String className, String name) {
		return context.getResources().getIdentifier(name, className, context.getPackageName());
	}
}
