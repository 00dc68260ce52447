/*
 * Hosts the locked-file list by placing LockedFileFragment, built with argument 1, as the whole
 * window's content.
 */
package com.fenmeza.universalfilelockerapp;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class MainActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After a recreation the fragment manager restores the fragment on its own, so adding it
		// again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, LockedFileFragment.newInstance(1))
					.commit();
		}
	}
}
