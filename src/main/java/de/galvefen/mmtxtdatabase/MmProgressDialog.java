/*
 * Wraps a ProgressDialog so that another thread can drive it: show, setTitle, setMessage and
 * dismiss each post their work to the given Handler, which runs it on that handler's thread.
 * Because posted runnables run in order, show must be called before the other three, since they
 * use the dialog that show's runnable creates.
 */
package de.galvefen.mmtxtdatabase;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

public class MmProgressDialog {

    private static final String TAG = "MmProgressDialog";

    private Context context;
    private Handler handler;
    /**
     * Assigned only inside show's posted runnable, on the handler's thread.
     */
    private ProgressDialog pd;

    MmProgressDialog(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void show(final String title, final String message, final boolean indeterminate, final boolean cancelable) {
        Log.d(TAG, "show called.");
        handler.post(new Runnable() {
            @Override
            public void run() {
                pd = ProgressDialog.show(context, title, message, indeterminate, cancelable);
            }
        });
    }

    public void setTitle(final String title) {
        Log.d(TAG, "setTitle called.");
        handler.post(new Runnable() {
            @Override
            public void run() {
                pd.setTitle(title);
            }
        });
    }

    public void setMessage(final String message) {
        Log.d(TAG, "setMessage called.");
        handler.post(new Runnable() {
            @Override
            public void run() {
                pd.setMessage(message);
            }
        });
    }

    /**
     * Unlike the other methods, this blocks the calling thread directly; zero or negative values
     * return at once, and an interrupt is printed and ends the wait early.
     */
    public void sleep(final long millis) {
        Log.d(TAG, "sleep called.");
        if (millis>0) {
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void dismiss() {
        Log.d(TAG, "dismiss called.");
        handler.post(new Runnable() {
            @Override
            public void run() {
                pd.dismiss();
            }
        });
    }

}
