/*
 * Process-wide static state: the application object, null until assigned, and an enabled flag that
 * starts as true.
 */
package org.velreren.basecore.app;

import android.app.Application;

public class AppGlobals
{
	public static Application application = null;

	public static boolean enabled = true;
}
