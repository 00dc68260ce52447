/*
 * Shows one locked file and moves it back to its original location when the button is pressed. The
 * intent extras give the original full path and two names, and the hidden copy is expected at
 * file_locker_path plus the temp name. A click checks that the hidden copy exists, runs moveFile
 * off the main thread, and then, on the main thread, deletes the database record and shows a
 * success dialog, or shows an error dialog. The fields set in onCreate are shared by the click
 * handler, perform_move_task and moveFile. Confirming either message dialog shows an interstitial
 * ad if one has finished loading.
 */
package com.fenmeza.universalfilelockerapp;

import android.app.Activity;
import android.content.Intent;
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

public class SingleUnlockFile extends Activity {

    public static final String PREFS_NAME = "MyPrefsFile";
    /**
     * Loaded in onCreate, shown from displayInterstitial and reloaded after each show.
     */
    private InterstitialAd interstitial;
    /**
     * Reassigned in onCreate; the second request is the one that later interstitial reloads reuse.
     */
    AdRequest adRequest;

    ImageLoader imageLoader;
    TextView textView,textViewdetail;
    Button button;
    ImageView imageView;
    ProgressBar progressBar;
    String database_id ;
    File tempfile;
    /**
     * The temp name is appended directly to this string to build tempfile and the image URI, so it
     * must end with a separator.
     */
    String file_locker_path="/storage/sdcard0/Android/data/com.locker.andi/.hidden/.data/";
    String nomedia=".251807";
    String asli_naam,naqli_naam,fullpath;
    /**
     * Built from the intent extras and passed to deleteBook after a successful move, so its field
     * values decide which record is removed.
     */
    MyFileInDatabase dbfile;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.singleunlockfilelock);

        AdView adViews=(AdView)findViewById(R.id.adView);
        adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("neosoft")
                .build();
        adViews.loadAd(adRequest);
        // A fresh request for the interstitial; displayInterstitial reloads with this same object.
        adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("neosoft")
                .build();
        interstitial =new InterstitialAd(this);
        interstitial.setAdUnitId(getResources().getString(R.string.intersetial_ad_unit_id));
        interstitial.loadAd(adRequest);
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                this).build();
        // The singleton must be initialized before displayImage is called, so init runs on every
        // onCreate.
        ImageLoader.getInstance().init(config);
        imageLoader = ImageLoader.getInstance(); // Get singleton instance
        textView=(TextView)findViewById(R.id.singletext);
        textView.setText("Unlock This File");
        button=(Button)findViewById(R.id.singlebuttonlock);
        imageView=(ImageView)findViewById(R.id.imagesingle);
        progressBar=(ProgressBar)findViewById(R.id.progressBarsingle);
        Intent intentunlock = getIntent();
        // If any extra is missing, string concatenation turns null into the text "null", e.g. the
        // hidden path becomes file_locker_path + "null".
        fullpath = intentunlock.getStringExtra("fullpath");
        asli_naam=intentunlock.getStringExtra("actualname");
        naqli_naam=intentunlock.getStringExtra("tempname");
        dbfile=new MyFileInDatabase();
        dbfile.setActualname(asli_naam);
        dbfile.setFullpath(fullpath);
        dbfile.setTempname(naqli_naam);
        // Only the File object is built here; whether the file exists is checked on each click.
        tempfile=new File(file_locker_path+naqli_naam);
        imageLoader.displayImage("file://"+file_locker_path + naqli_naam,imageView);
        textView.setText(asli_naam);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // A missing hidden copy is treated as already unlocked, so no move is attempted.
                if (tempfile.exists()){
                    new AsyncJob.AsyncJobBuilder<Boolean>()
                            .doInBackground(new AsyncJob.AsyncAction<Boolean>(){

                                @Override
                                public Boolean doAsync() {

                                    // doAsync runs off the main thread, so the view change has to
                                    // be posted back to the UI thread.
                                    runOnUiThread(new Runnable(){

                                        @Override
                                        public void run() {
                                            progressBar.setVisibility(View.VISIBLE);

                                        }

                                    });

                                    // The original full path is the destination. For example,
                                    // "/sdcard/DCIM/a.jpg" gives "/sdcard/DCIM" as the directory
                                    // to create.
                                    String out=fullpath;
                                    String in=file_locker_path+naqli_naam;
                                    // moveFile catches and logs its own exceptions and returns
                                    // false when the file was not moved.
                                    return moveFile(in,out,new File(out).getParent());
                                }
                            })
                            .doWhenFinished(new AsyncJob.AsyncResultAction<Boolean>()
                            {

                                @Override
                                public void onResult(Boolean result) {

                                    // onResult runs on the main thread. The database row is
                                    // deleted and success is shown only when moveFile succeeded.
                                    progressBar.setVisibility(View.GONE);
                                    if (!result) {
                                        new SweetAlertDialog(SingleUnlockFile.this, SweetAlertDialog.ERROR_TYPE)
                                                .setTitleText("File Not UnLocked").show();
                                        return;
                                    }
                                    // A new helper is created for each result and used for a
                                    // single delete.
                                    JCGSQLiteHelper db = new JCGSQLiteHelper(SingleUnlockFile.this);
                                    db.deleteBook(dbfile);
                                    showsuccesMessage();
                                }
                            })
                            .create()
                            .start();
                }
                else
                {
                    showmessage();
                }
            }
        });
    }

    /**
     * Reached when the hidden copy is absent. Confirming offers the interstitial first and then
     * dismisses the dialog.
     */
    private void showmessage()
    {
        new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                .setTitleText("File Already UnLocked")
                .setContentText("")
                .setConfirmText("OK")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {

                        displayInterstitial();
                        sweetAlertDialog.cancel();

                    }
                })
                .show();

    }
    /**
     * Each call creates a new single-thread executor, shut down once the job ends. The callback
     * passed to doOnMainThread does the UI and database work on the main thread.
     */
    void perform_move_task(){
        AsyncJob.OnBackgroundJob myJob = new AsyncJob.OnBackgroundJob() {
            @Override
            public void doOnBackground() {
                progressBar.setVisibility(View.VISIBLE);
                String out=fullpath;
                String in=file_locker_path+naqli_naam;
                // Declared final so the anonymous main-thread job can capture the outcome of the
                // move.
                final boolean moved = moveFile(in,out,new File(out).getParent());

                // The dialog and database work must run on the main thread, so it is handed back
                // there after the copy ends.
                AsyncJob.doOnMainThread(new AsyncJob.OnMainThreadJob() {
                    @Override
                    public void doInUIThread() {
                        progressBar.setVisibility(View.GONE);
                        if (!moved) {
                            new SweetAlertDialog(SingleUnlockFile.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("File Not UnLocked").show();
                            return;
                        }
                        JCGSQLiteHelper db = new JCGSQLiteHelper(SingleUnlockFile.this);
                        db.deleteBook(dbfile);
                        showsuccesMessage();
                    }
                });


            }
        };
        // Start background job
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        AsyncJob.doInBackground(myJob,executorService);
        // shutdown does not cancel the submitted job. It lets the job finish and then stops the
        // thread from taking new work.
        executorService.shutdown();
    }
    /**
     * Shown only after the file was moved and its record deleted. Confirming shows the
     * interstitial if it is ready.
     */
    public void showsuccesMessage()
    {
        new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE)
                .setTitleText("File UnLocked")
                .setContentText("Successfully")
                .setConfirmText("OK")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {

                        displayInterstitial();
                        sweetAlertDialog.cancel();
                    }
                })
                .show();

    }

    /**
     * Copies the input stream into the output file and then deletes the input. It returns true
     * only when the copy was written, flushed and closed without an exception; any exception is
     * logged and gives false.
     */
    private boolean moveFile(String inputfile,String outputfile,String outputpath)
    {
        InputStream in = null;
        OutputStream out = null;
        try
        {

            //create output directory if it doesn't exist
            File dir = new File(outputpath);
            // mkdirs creates every missing parent, not just the last level, so a deeply nested
            // original path can be restored.
            if (!dir.exists())
            {
                dir.mkdirs();
            }
            in=new FileInputStream(inputfile);
            // FileOutputStream truncates any existing file at the destination before writing.
            out = new FileOutputStream(outputfile);
            byte[] buffer = new byte[1024];
            int read;
            // read returns -1 at end of stream, and only the bytes actually read are written. A
            // 2500-byte file is copied as 1024, 1024 and 452 bytes.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Each stream is set to null after closing, so the finally block does not close it a
            // second time.
            in.close();
            in = null;
            out.flush();
            out.close();
            out = null;
            // delete the original file
            new File(inputfile).delete();
            return true;
        }
        catch (FileNotFoundException fnfe1) {
            // Thrown when the input is missing or the output cannot be opened. The method then
            // falls through to return false.
            Log.e("tag", fnfe1.getMessage());
        }
        catch (Exception e) {
            Log.e("tag", e.getMessage());
        }
        finally {
            // Closes whichever stream an exception left open. Close errors are only logged, so the
            // result stays false.
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception e) {
                Log.e("tag", "" + e.getMessage());
            }
        }
        return false;
    }
    /**
     * Does nothing when no ad has loaded yet. After a show, it starts loading the next ad so a
     * later dialog can show one too.
     */
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
            interstitial.loadAd(adRequest);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

}
