/*
 * Shows an animated fullscreen splash, checks connectivity in the background, then opens
 * MainActivity. A background thread polls every 100 ms until the connection check sets release and
 * either the splash time has passed or the screen was touched. onStop, onRestart and onDestroy
 * coordinate with that thread through closed and an interrupt. When offline, a dialog offers two
 * choices: the system settings, whose return runs a new check that opens MainActivity directly, or
 * skip, which opens it at once.
 */
package com.zenleno.vatrina;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.zenleno.vatrina.tools.ConnectionManager;
import com.zenleno.vatrina.tools.LanguageManager;

public class SplashActivity extends Activity {

    /**
     * Fields read by the waiting thread; volatile, so the thread sees each update at its next
     * 100 ms poll.
     */
    public volatile boolean release = false;
    public boolean offlineMode = false;
    public volatile boolean closed = false;
    protected volatile boolean _active = true;
    /**
     * Minimum display time in milliseconds when the screen is not touched. It is counted only
     * while _active is true, so 3000 means 30 polls of 100 ms.
     */
    protected int _splashTime = 3000;
    private Thread mainThread;
    private TextView loadingTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash);
        LanguageManager.setAppLanguage(getApplicationContext());




        Animation logoAnimation = AnimationUtils.loadAnimation(this, R.anim.splash_logo);
        findViewById(R.id.splash_logo_imageView).startAnimation(logoAnimation);
        loadingTextView = (TextView) findViewById(R.id.splash_loading_textView);


        // waits until the connection check releases the splash and the splash time has passed or the screen was touched
        mainThread = new Thread() {
            @Override
            public void run() {
                try {
                    int waited = 0;
                    // Loops until release is set and then either the timer runs out or a touch
                    // clears _active, and waits on while the splash is off screen. While offline
                    // release stays false, so the dialog decides instead.
                    while (!release || closed || (_active && (waited < _splashTime))) {
                        sleep(100);
                        if (_active) {
                            // After a touch, waited stops growing and the time limit no longer
                            // applies. The loop then ends once release is set and closed is false.
                            waited += 100;
                        }
                    }
                } catch (InterruptedException e) {
                    // do nothing
                } finally {
                    // onDestroy interrupts the wait after onStop has set closed, so a splash that
                    // is gone does not launch MainActivity from this thread.
                    if (!closed) {
                        startActivity(MainActivity.class);
                    }
                }
            }
        };

        mainThread.start();


        checkConnection(false);



    }

    /**
     * Finishing the splash after launching keeps it off the back stack. The finish also leads to
     * onStop and onDestroy, which keep the waiting thread from launching MainActivity a second
     * time.
     */
    private void startActivity(Class activityClass) {
        final Intent intent = new Intent(this, activityClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        finish();
    }

    /**
     * close decides what happens when online. True opens MainActivity at once, as on the return
     * from settings. False only sets release and leaves the timing to the waiting thread.
     */
    private void checkConnection(final boolean close){

        loadingTextView.setText(getString(R.string.msg_checking_connection));
        new AsyncTask<Object, Void, Boolean>(){
            @Override
            protected Boolean doInBackground(Object... objects) {
                // Runs the connectivity test off the main thread; onPostExecute then handles the
                // result on the main thread.
                return ConnectionManager.isOnline(SplashActivity.this);
            }

            @Override
            protected void onPostExecute(Boolean isConnected) {
                if(!isConnected){
                    try {

                        new AlertDialog.Builder(SplashActivity.this)
                                .setIcon(R.mipmap.ic_launcher)
                                .setTitle(getString(R.string.msg_no_internet))
                                .setPositiveButton(getString(R.string.label_settings),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(final DialogInterface dialog,
                                                                int whichButton) {
                                                dialog.dismiss();
                                                // Request code 11 is matched in onActivityResult to
                                                // run the check again when the user comes back from
                                                // settings.
                                                startActivityForResult(new Intent(
                                                        Settings.ACTION_SETTINGS), 11);
                                            }
                                        })
                                .setNegativeButton(getString(R.string.label_skip),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(final DialogInterface dialog,
                                                                int whichButton) {
                                                loadingTextView.setText(getString(R.string.msg_loading));
                                                dialog.dismiss();
                                                // Skip goes on offline at once; the waiting thread
                                                // ends when the splash is destroyed.
                                                startActivity(MainActivity.class);
                                            }
                                        }).show();

                    }catch (Exception ex){

                    }
                }else{
                    loadingTextView.setText(getString(R.string.msg_loading));
                    // On the close path release is never set, so the waiting thread ends through
                    // the interrupt in onDestroy.
                    if(close){
                        startActivity(MainActivity.class);
                    }else {
                        release = true;
                    }
                }
            }
        }.execute();
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            _active = false;
        }
        // Consumes every touch. Only the first press has an effect, since _active is never set
        // back to true.
        return true;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 11){

            // Checks again regardless of the result code; if still offline, the dialog appears
            // again.
            checkConnection(true);
        }
    }

    @Override
    protected void onStop() {
        closed = true;
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Lets the waiting thread finish normally once the splash is visible again.
        closed = false;
    }

    @Override
    protected void onDestroy() {
        // Breaks the thread out of its 100 ms sleep so it reaches its finally block and ends.
        mainThread.interrupt();
        super.onDestroy();
    }
}
