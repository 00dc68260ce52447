/*
 * Polls up to 1000 rounds, each running the main looper and then sleeping 10 ms, so it waits
 * roughly ten seconds or more before it fails.
 */
package com.fenmeza.universalfilelockerapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.robolectric.shadows.ShadowDialog;

/** Runs the main looper until the app's background job has shown its closing dialog. */
final class Await {

	static SweetAlertDialog dialogTitled(String title) throws InterruptedException {
		for (int i = 0; i < 1000; i++) {
			// Runs whatever background threads have posted to the main looper, which is where the
			// closing dialog gets shown.
			shadowOf(Looper.getMainLooper()).idle();
			if (ShadowDialog.getLatestDialog() instanceof SweetAlertDialog) {
				SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
				// An older dialog can still be the latest one, so a match needs both the showing
				// state and the exact title.
				if (dialog.isShowing() && title.equals(dialog.getTitleText())) {
					return dialog;
				}
			}
			Thread.sleep(10);
		}
		// Reached only when no matching dialog has appeared after every round.
		throw new AssertionError("no dialog titled " + title);
	}
}
