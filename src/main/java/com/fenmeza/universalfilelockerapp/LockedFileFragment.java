/*
 * Lists the files recorded in the SQLite table as locked, and lets the user unlock one by copying
 * it from the locker directory back to its stored full path. The list is reloaded from
 * JCGSQLiteHelper.getAllBooks in onCreateView, onResume, the reload button and refreshlist. Each
 * reload replaces dBfilelist and builds a new adapter. Tapping a row hands that row's fields to
 * SingleUnlockFile. The in-fragment route runs AboutDialog, then perform_move_task, which calls
 * moveFile on a background thread, deletes the row on success and refreshes on the main thread.
 * The static file_index picks the row that the dialog and the task act on.
 */
package com.fenmeza.universalfilelockerapp;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.arasthel.asyncjob.AsyncJob;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LockedFileFragment extends Fragment {
	JCGSQLiteHelper db;
	AdRequest adRequest;
	/**
	 * The fragment argument representing the section number for a fragment.
	 */
	private static final String ARG_SECTION_NUMBER = "section_number";
	/**
	 * Loaded in onCreateView; displayInterstitial shows it only once loading has finished.
	 */
	private InterstitialAd interstitial;
	/**
	 * Index into dBfilelist, read by AboutDialog and perform_move_task. Being static, it is shared
	 * by every instance of this fragment and starts at 0.
	 */
	static int file_index;
	/**
	 * Locked copies sit here under their temp names. moveFile joins this path and a temp name by
	 * plain concatenation, so it must end with a separator.
	 */
	String file_locker_path = "/storage/sdcard0/Android/data/com.locker.andi/.hidden/.data/";
	LockedFileAdapter lockedFileAdapter;
	private ListView listView;
	SharedPreferences lockerPref;
	Button reload;
	/**
	 * Replaced, not mutated, on each reload. The click listener reads the field at click time, so
	 * positions match the adapter that was set last.
	 */
	List<MyFileInDatabase> dBfilelist = new ArrayList<>();

	/**
	 * Returns a new instance of this fragment for the given section number.
	 */
	public static LockedFileFragment newInstance(int sectionNumber) {
		LockedFileFragment fragment = new LockedFileFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_SECTION_NUMBER, sectionNumber);
		fragment.setArguments(args);
		return fragment;
	}

	public void displayInterstitial() {
		if (interstitial.isLoaded()) {
			interstitial.show();
			// Requests the next ad right after showing this one, so a later call can find it
			// loaded.
			interstitial.loadAd(adRequest);
		}
	}

	public LockedFileFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.lockfilelayout, container,
				false);

		adRequest = new AdRequest.Builder()

		    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		    .addTestDevice("exampledevice")
		    .build();
          interstitial =new InterstitialAd(getActivity());
		interstitial.setAdUnitId(getResources().getString(
				R.string.intersetial_ad_unit_id));
		interstitial.loadAd(adRequest);
		
		listView = (ListView) rootView.findViewById(R.id.locklistView);
		db = new JCGSQLiteHelper(getActivity());

		dBfilelist = db.getAllBooks();
		lockedFileAdapter = new LockedFileAdapter(getActivity(),
				R.layout.lockedfileitem, dBfilelist);
		listView.setAdapter(lockedFileAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent ii = new Intent(getActivity(), SingleUnlockFile.class);
				// position indexes dBfilelist, which is the same list that backs the adapter, so
				// the extras describe the tapped row.
				ii.putExtra("actualname", dBfilelist.get(position)
						.getActualname());
				ii.putExtra("fullpath", dBfilelist.get(position).getFullpath());
				ii.putExtra("tempname", dBfilelist.get(position).getTempname());
				ii.putExtra("id", dBfilelist.get(position).getId());
				startActivity(ii);

			}

		});

		reload = (Button) rootView.findViewById(R.id.reload_locked_button);
		reload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Builds a fresh helper and list. The button is hidden only when rows now exist,
				// so it stays visible while the table is still empty.
				db = new JCGSQLiteHelper(getActivity());

				dBfilelist = db.getAllBooks();
				lockedFileAdapter = new LockedFileAdapter(getActivity(),
						R.layout.lockedfileitem, dBfilelist);
				listView.setAdapter(lockedFileAdapter);
				if (dBfilelist.size() > 0) {
					reload.setVisibility(View.GONE);
				}
			}
		});
		// Shown only when the table is empty at creation. Otherwise the layout's own visibility
		// for the button applies.
		if (dBfilelist.size() == 0) {
			reload.setVisibility(View.VISIBLE);

		}

		return rootView;

	}

	public void showSweetDialog() {

		AboutDialog aboutDialog = new AboutDialog(getActivity());
		aboutDialog.show();

	}

	@Override
	public void onResume() {

		super.onResume();
		// Reloads on every resume so that table changes made while the fragment was paused show
		// up. It hides the reload button when rows exist but never shows it again.
		db = new JCGSQLiteHelper(getActivity());

		dBfilelist = db.getAllBooks();
		lockedFileAdapter = new LockedFileAdapter(getActivity(),
				R.layout.lockedfileitem, dBfilelist);
		if (dBfilelist.size() > 0) {
			reload.setVisibility(View.GONE);
		}
		listView.setAdapter(lockedFileAdapter);

	}

	public class AboutDialog extends Dialog {

		public AboutDialog(Context context) {
			super(context);

		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {

			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.dialog);

			TextView textView = (TextView) findViewById(R.id.dialog_text);
			textView.setText("Are you sure?\nDo You wany yo UnLock "
					+ dBfilelist.get(file_index).getActualname()
					+ "\b !");
			Button change = (Button) findViewById(R.id.changed);
			change.setText("Yes ! UnLock it");
			change.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					perform_move_task();
					AboutDialog.this.dismiss();
				}
			});

		}
	}

	private void refreshlist() {
		dBfilelist = db.getAllBooks();
		lockedFileAdapter = new LockedFileAdapter(getActivity(),
				R.layout.lockedfileitem, dBfilelist);
		listView.setAdapter(lockedFileAdapter);
	}

	/**
	 * Copies inputPath + inputFile to outputPath in 1024-byte chunks, then deletes the source. It
	 * returns true only when the copy has completed. Any exception is logged and yields false,
	 * leaving the source where it was.
	 */
	private boolean moveFile(String inputPath, String inputFile, String outputPath) {

		InputStream in = null;
		OutputStream out = null;
		try {

			in = new FileInputStream(inputPath + inputFile);
			// Creates the destination's folders from the full target path. For example,
			// "/sdcard/DCIM/a.jpg" creates "/sdcard/DCIM".
			new File(outputPath).getParentFile().mkdirs();
			out = new FileOutputStream(outputPath);

			byte[] buffer = new byte[1024];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			// Nulling each stream after closing it keeps the finally block from closing it a
			// second time.
			in.close();
			in = null;

			// write the output file
			out.flush();
			out.close();
			out = null;

			// delete the original file
			new File(inputPath + inputFile).delete();
			return true;

		}

		catch (FileNotFoundException fnfe1) {
			Log.e("tag", fnfe1.getMessage());
		} catch (Exception e) {
			Log.e("tag", e.getMessage());
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (Exception e) {
				Log.e("tag", "" + e.getMessage());
			}
		}
		return false;

	}

	void perform_move_task() {

		AsyncJob.OnBackgroundJob job = new AsyncJob.OnBackgroundJob() {

			@Override
			public void doOnBackground() {
				// The helper is created inside the job, so the database work for this unlock runs
				// on the background thread.
				final JCGSQLiteHelper db = new JCGSQLiteHelper(getActivity());

				// The source is the temp name inside the locker directory, and the target is the
				// path stored when the file was locked.
				final boolean moved = moveFile(file_locker_path, dBfilelist.get(file_index).getTempname(),
						dBfilelist.get(file_index).getFullpath());

				// The row is removed only after a successful move, so a failed unlock keeps the
				// file listed.
				if (moved) {
					db.deleteBook(dBfilelist.get(file_index));
				}

				// Dialogs, the toast and the adapter reset touch views, so they are posted back to
				// the main thread.
				AsyncJob.doOnMainThread(new AsyncJob.OnMainThreadJob() {

					@Override
					public void doInUIThread() {
						if (!moved) {
							new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
									.setTitleText("File Not UnLocked").show();
							return;
						}

						Toast.makeText(getActivity(),
								"UnLocked: " + System.currentTimeMillis(),
								Toast.LENGTH_SHORT).show();
						refreshlist();
						showsuccesMessage();
					}
				});

			}
		};

		// A new single-thread executor is used per unlock. Calling shutdown after submitting still
		// lets the queued job run and then ends the thread.
		ExecutorService executorService = Executors
				.newSingleThreadExecutor();
		AsyncJob.doInBackground(job, executorService);
		executorService.shutdown();
	}

	public void showsuccesMessage() {

		new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
				.setTitleText("File UnLocked").setContentText("Successfully")
				.setConfirmText("OK")
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {

						// Confirming the success dialog is what triggers the interstitial ad.
						displayInterstitial();
						sDialog.cancel();

					}
				}).show();

	}

}
