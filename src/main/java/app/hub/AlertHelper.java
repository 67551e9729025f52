/*
 * Shows an update-style alert over the activity that ActivityTracker reports as current, and sends
 * its buttons to a deep link, a URL intent or process exit. The singleton keeps the dialog it
 * built, so a call made while that dialog is visible does nothing. A cancelled flag, once set by a
 * cancel without forceExit, blocks every later call for the life of the process. showDialog is the
 * entry point, and openStoreOrUrl runs only from the positive button.
 */
package app.hub;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDialog;

import analytics2.ActivityTracker;
import app.util2.AppHelper;
import app.util2.PackageInfoUtils;
import codec.StringDecoder;
import com.appsflyer.SdkContext;

public class AlertHelper
{
  private static final AlertHelper instance = new AlertHelper();
  
  /**
   * Set only by the cancel listener when forceExit is false, and nothing resets it, so after one
   * such cancel showDialog returns early for the rest of the process.
   */
  private boolean cancelled;
  
  /**
   * Kept between calls so showDialog can tell whether the dialog it built earlier is still on
   * screen.
   */
  private Dialog dialog = null;
  
  private AppCompatDialog appCompatDialog = null;
  
  public static AlertHelper getInstance()
  {
    return instance;
  }
  
  private AlertHelper()
  {
    this.cancelled = false;
  }
  
  /**
   * Picks one target in priority order. A non-empty appName goes to AppHelper.openDeepLink with
   * the facade's config string. Otherwise a non-empty description is parsed as a Uri and started
   * as an intent. Otherwise the deep link uses this app's own package name. Any exception, such as
   * no activity being able to handle the intent, is printed and swallowed, so the button press
   * cannot crash the app.
   */
  private void openStoreOrUrl(final Activity activity, String appName, String description)
  {
    try
    {
      if (!TextUtils.isEmpty(appName))
      {
        AppHelper.openDeepLink(activity, appName, SdkFacade.getInstance().getConfigString());
        return;
      }
      if (!TextUtils.isEmpty(description))
      {
        activity.startActivity(new Intent(StringDecoder.c(new byte[]{}, ""), Uri.parse(description)));
        return;
      }
      AppHelper.openDeepLink(activity, PackageInfoUtils.getPackageName(SdkContext.getContext()), SdkFacade.getInstance().getConfigString());
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  public void showDialog(String message, final boolean forceExit, final String appName, final String url)
  {
    // Nothing is shown until the tracker reports ready, and a missing or destroyed activity also
    // ends the call, since a dialog cannot be attached to it.
    if (!ActivityTracker.getInstance().ready) {
      return;
    }
    if (this.cancelled) {
      return;
    }
    // A null or empty message is replaced with a default text, so the dialog never shows an empty
    // body.
    if (TextUtils.isEmpty(message)) {
      message = StringDecoder.c(new byte[]{}, "");
    }
    final Activity activity = ActivityTracker.getInstance().getActivity();
    if ((activity == null) || (activity.isDestroyed())) {
      return;
    }
    if ((activity instanceof Activity)) {
      // A dialog still visible from an earlier call is left alone rather than stacked under a new
      // one.
      if ((this.dialog == null) || (!this.dialog.isShowing()))
      {
        if ((this.appCompatDialog != null) && (this.appCompatDialog.isShowing())) {
          return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);
        builder.setPositiveButton(StringDecoder.c(new byte[]{}, ""), new DialogInterface.OnClickListener()
        {
          public void onClick(DialogInterface dialogInterface, int which)
          {
            AlertHelper.this.openStoreOrUrl(activity, appName, url);
          }
        });
        builder.setNeutralButton(StringDecoder.c(new byte[]{}, ""), new DialogInterface.OnClickListener()
        {
          public void onClick(DialogInterface dialogInterface, int which)
          {
            // Without forceExit the press only closes the dialog, since AlertDialog buttons
            // dismiss it when pressed.
            if (forceExit) {
              System.exit(0);
            }
          }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
          public void onCancel(DialogInterface dialogInterface)
          {
            // Cancelling either ends the process or sets cancelled, and the flag suppresses every
            // later dialog.
            if (forceExit) {
              System.exit(0);
            } else {
              AlertHelper.this.cancelled = true;
            }
          }
        });
        // Stored before show so that the isShowing check on the next call sees this dialog.
        dialog = builder.create();
        dialog.show();
      }
      return;
    }
    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
    builder.setMessage(message);
    builder.setPositiveButton(StringDecoder.c(new byte[]{}, ""), new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialogInterface, int which)
      {
        AlertHelper.this.openStoreOrUrl(activity, appName, url);
      }
    });
    builder.setNeutralButton(StringDecoder.c(new byte[]{}, ""), new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialogInterface, int which)
      {
        if (forceExit) {
          System.exit(0);
        }
      }
    });
    builder.setOnCancelListener(new DialogInterface.OnCancelListener()
    {
      public void onCancel(DialogInterface dialogInterface)
      {
        if (forceExit) {
          System.exit(0);
        } else {
          AlertHelper.this.cancelled = true;
        }
      }
    });
    appCompatDialog = builder.create();
    appCompatDialog.show();
  }
}
