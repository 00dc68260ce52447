/*
 * Locks one file whose absolute path arrives in the "path" extra. It previews the file with
 * Universal Image Loader, and on a button press copies it into the locker directory under a new
 * name, deletes the original and records it in the SQLite table. The new name is nomedia followed
 * by the "specialname" counter kept in MyPrefsFile. The counter is raised only after the row is
 * inserted, so a failed lock reuses the same name. If the insert returns -1, the copy is moved
 * back to its original folder. Banner and interstitial ads are loaded in onCreate.
 */
package com.fenmeza.universalfilelockerapp;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.arasthel.asyncjob.AsyncJob;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SingleFile extends Activity {
	Button button;
	private InterstitialAd interstitial;
	ImageView imageView;
	TextView textView, textViewdetail;
	AdRequest adRequest;
	AsyncJob.OnBackgroundJob job;
	ProgressBar progressBar;
	/**
	 * Prefix for locked file names; the counter is appended, so counter 3 gives ".2518073".
	 */
	String nomedia = ".251807";
	/**
	 * Private preferences file that holds the "specialname" counter.
	 */
	public static final String PREFS_NAME = "MyPrefsFile";
	String file_locker_path = "/storage/sdcard0/Android/data/com.locker.andi/.hidden/.data/";
	String path;
	ImageLoader imageLoader;
	File tempfile;
	ExecutorService executorService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.singlefilelock);

		AdView adViews = (AdView) findViewById(R.id.adView);
		adRequest = new AdRequest.Builder()

		.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("exampledevice").build();
		adViews.loadAd(adRequest);

		// Replaces the banner's request. This second request is used to load the interstitial and
		// to reload it in displayInterstitial.
		adRequest = new AdRequest.Builder().addTestDevice(

		AdRequest.DEVICE_ID_EMULATOR)

		.addTestDevice("exampledevice")

		.build();

		executorService = Executors.newSingleThreadExecutor();

		interstitial = new InterstitialAd(SingleFile.this);

		interstitial.setAdUnitId(getResources().getString(
				R.string.intersetial_ad_unit_id));

		interstitial.loadAd(adRequest);

		// Create global configuration and initialize ImageLoader with this
		// configuration

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this).build();
		// The global ImageLoader must be initialised before displayImage is called on it.
		ImageLoader.getInstance().init(config);
		imageLoader = ImageLoader.getInstance();

		textView = (TextView) findViewById(R.id.singletext);
		button = (Button) findViewById(R.id.singlebuttonlock);
		imageView = (ImageView) findViewById(R.id.imagesingle);
		progressBar = (ProgressBar) findViewById(R.id.progressBarsingle);

		path = getIntent().getStringExtra("path");
		tempfile = new File(path);
		imageLoader.displayImage("file://" + path, imageView);
		textView.setText(tempfile.getName());
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (tempfile.exists()) {

					new AsyncJob.AsyncJobBuilder<Boolean>().doInBackground(
							new AsyncJob.AsyncAction<Boolean>() {

								@Override
								public Boolean doAsync() {
									// doAsync runs off the main thread, so the progress bar change
									// is posted to the UI thread.
									runOnUiThread(new Runnable() {

										@Override
										public void run() {
											progressBar
													.setVisibility(View.VISIBLE);
										}
									});
									SharedPreferences settings = getSharedPreferences(
											PREFS_NAME, MODE_PRIVATE);

									// The counter is read again in onResult. The increment is
									// committed only there, so both reads give the same name for
									// this lock.
									int s = settings.getInt("specialname", 0);
									String out = file_locker_path + nomedia + s;

									String in = tempfile.getAbsolutePath();
									// Example: with s = 5, the file is copied to file_locker_path
									// + ".2518075", and the locker directory is created first if
									// needed.
									return moveFile(in, out, file_locker_path);
								}
							}).doWhenFinished(
							new AsyncJob.AsyncResultAction<Boolean>() {

								@Override
								public void onResult(Boolean result) {
									progressBar.setVisibility(View.GONE);
									if (!result) {
										new SweetAlertDialog(SingleFile.this, SweetAlertDialog.ERROR_TYPE)
												.setTitleText("File Not Locked").show();
										return;
									}
									SharedPreferences settings = getSharedPreferences(
											PREFS_NAME, MODE_PRIVATE);

									int s = settings.getInt("specialname", 0);

									JCGSQLiteHelper db = new JCGSQLiteHelper(
											SingleFile.this);
									// A -1 result means the insert failed, for instance on the
									// unique fullpath or tempname columns.
									if (db.createBook(new MyFileInDatabase(
											"" + tempfile.getTotalSpace(),
											tempfile.getAbsolutePath(), tempfile
													.getName(),
											nomedia + s, "" + tempfile.length())) == -1) {
										// its path is already locked: give the file back
										moveFile(file_locker_path + nomedia + s,
												tempfile.getAbsolutePath(), tempfile.getParent());
										showmessage();
										return;
									}
									SharedPreferences.Editor editor = settings
											.edit();
									// Committing the increment only after a successful insert
									// gives each stored temp name a new counter value, and failed
									// locks do not use one up.
									editor.putInt("specialname", s + 1);
									editor.commit();
									showsuccesMessage();
								}
							}).create().start();

				} else {
					showmessage();
				}
			}
		});
	}

	private void showmessage() {
		new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
				.setTitleText("File Already Locked").setContentText("")
				.setConfirmText("OK")
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						displayInterstitial();
						sDialog.cancel();
					}
				}).show();
	}

	public void showsuccesMessage() {

		new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE)
				.setTitleText("File Locked").setContentText("Successfully")
				.setConfirmText("OK")
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {

						displayInterstitial();
						sDialog.cancel();

					}
				}).show();

	}

	/**
	 * Unlike the fragment's version, this method takes full input and output paths plus the folder
	 * to create. It copies in 1024-byte chunks, deletes the input and returns true. Exceptions are
	 * logged and give false.
	 */
	private boolean moveFile(String inputfile, String outputfile, String outputpath) {

		InputStream in = null;
		OutputStream out = null;
		try {

			// create output directory if it doesn't exist
			File dir = new File(outputpath);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			in = new FileInputStream(inputfile);
			out = new FileOutputStream(outputfile);

			byte[] buffer = new byte[1024];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			// Nulling the closed streams stops the finally block from closing them again.
			in.close();
			in = null;

			// write the output file
			out.flush();
			out.close();
			out = null;

			// delete the original file
			new File(inputfile).delete();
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

	public void displayInterstitial() {
		if (interstitial.isLoaded()) {
			interstitial.show();
			// Loads the next interstitial right away, so a later confirm can show it.
			interstitial.loadAd(adRequest);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		finish();
	}

}
