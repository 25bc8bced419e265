/*
 * Wraps snackbar, toast, connectivity checks and error-report text around the Context given to the
 * constructor.
 */
package com.belviTec.AmitabhBachchan.Utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.Toast;

public class Utill
{
    Context context;

    public Utill(Context context)
    {
        this.context = context;
    }

    public void snackBar(View view, String message)
    {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    public void toast(String message)
    {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public boolean isInternetConnection()
    {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network the result is false instead of an exception.
        return info != null && info.isConnected();
    }

    public String GetFullStringWithPackage(Context context, String MethodName, String error)
    {
        // Uses the context argument and not the field, and gives three lines, for example
        // "Package: …", then "Method: OnError", then "Error: …".
        return "Package: " + context.getPackageName() + "\nMethod: " + MethodName + "\nError: " + error;
    }
}
