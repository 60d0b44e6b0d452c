/*
 * Resolves the launch intent through the package manager, so whichever activity the manifest marks
 * as the launcher is the one built and made visible. Its decor view is then printed as an indented
 * tree. GameServer.start runs first, so screens that reach the servers while being created get
 * answers.
 */
package com.lanberen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.GameServer;

/**
 * Starts the app on its host, Robolectric, with the game servers' stand-in: the activity that the
 * manifest's MAIN/LAUNCHER intent names is opened and shown, as the text of each view that shows.
 * Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		GameServer.start();
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The launcher's class name is loaded by reflection; asSubclass throws ClassCastException
		// if the class is not an Activity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().visible().get();
		System.out.println("Started " + launcher.getSimpleName());
		show(activity.getWindow().getDecorView(), "");
	}

	static void show(View view, String indent) {
		// A view that is invisible or gone is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Only TextViews, and subclasses such as Button, get their text printed in quotes after
		// the class name.
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + text);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				// Each level of the tree is indented two spaces more than its parent.
				show(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
