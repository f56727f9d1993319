/*
 * Runs the app from its launcher intent against the local server on stubs/content.txt and prints a
 * trace of screens, dialogs and toasts instead of asserting anything. The main looper is advanced
 * one simulated second at a time for 12 seconds; after each step, any newly started activity is
 * built and printed. The report step keeps the last dialog and toast it has printed in fields, so
 * each one is printed once even though it is checked at every step.
 */
package com.GarriTix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

// The start (README): runs the app in its host from the launcher activity that the manifest names,
// against the stand-in, lets the splash's 10 seconds pass and prints each screen the app shows,
// with the dialogs and toasts that come up while it shows
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	/**
	 * Last dialog printed; compared by identity so a dialog that is still showing is not printed
	 * again.
	 */
	Dialog dialog;
	CharSequence toast;

	@Test
	public void start() throws Exception {
		Host.startServer("stubs/content.txt");
		Host.device();
		Application app = RuntimeEnvironment.getApplication();
		show(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		for (int second = 1; second <= 12; second++) {
			// some real time in each second for the app's threads to do their work
			Thread.sleep(200);
			// Simulated time, so posted delays such as the splash timer fire here without waiting
			// in real time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			// Only one started activity is taken per second; a second one started in the same step
			// is taken in a later pass.
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				System.out.println("after " + second + " s:");
				show(next);
			}
			report();
		}
	}

	void show(Intent intent) throws Exception {
		// The component must name a class on the test classpath that extends Activity, or the cast
		// throws.
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Robolectric.buildActivity(screen, intent).setup();
		System.out.println("screen: " + screen.getSimpleName());
		report();
	}

	void report() {
		// A dialog is reported only when it is new, not null and showing.
		if (ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
			dialog = ShadowDialog.getLatestDialog();
			System.out.println("  dialog: " + (dialog instanceof AlertDialog ? shadowOf((AlertDialog) dialog).getTitle() : dialog));
		}
		// Toast text is compared by reference; it is null until the first toast, so nothing prints
		// before then.
		if (ShadowToast.getTextOfLatestToast() != toast) {
			toast = ShadowToast.getTextOfLatestToast();
			System.out.println("  toast: " + toast);
		}
	}
}
