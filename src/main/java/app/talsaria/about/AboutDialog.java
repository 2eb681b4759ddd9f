/*
 * Builds and shows the app's about dialog. The static helper removes any earlier instance tagged
 * "dialog_about" and shows a fresh one in a single fragment transaction. The dialog callback reads
 * the installed version name and fills an inflated layout with HTML-formatted name, version and
 * body text. It then wraps that layout in an alert dialog with a close button.
 */
package app.talsaria.about;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import app.talsaria.R;

/**
 * The about page, shows information on the app.
 */
public class AboutDialog extends DialogFragment
{
    /** Creates and shows the dialog. */
    public static void show(final Context context, final FragmentManager fm)
    {
        final FragmentTransaction ft = fm.beginTransaction();
        // Looking up the same tag that show uses below means a second call removes the earlier
        // dialog instead of stacking another on top of it.
        final Fragment prev = fm.findFragmentByTag("dialog_about");
        if (prev != null)
        {
            ft.remove(prev);
        }
        // Putting the transaction on the back stack lets the back button reverse it, which
        // dismisses the dialog.
        ft.addToBackStack(null);

        // Create and show the dialog.
        final DialogFragment newFragment = new AboutDialog();
        newFragment.show(ft, "dialog_about");
    }

    @Override
    @SuppressLint("InflateParams")
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        PackageInfo pInfo;
        final PackageManager packageManager = getActivity().getPackageManager();
        final String packageName = getActivity().getPackageName();
        // Shown when the package lookup fails; the empty catch keeps this default rather than
        // aborting dialog creation.
        String versionName = "N/A";
        try
        {
            pInfo = packageManager.getPackageInfo(packageName, 0);
            versionName = pInfo.versionName;
        }
        catch (PackageManager.NameNotFoundException ignore) {}

        final View aboutDialogContent =
                getActivity().getLayoutInflater().inflate(R.layout.dialog_about, null);
        final TextView appName =
                aboutDialogContent.findViewById(R.id.app_name_and_version);
        // The format string receives the app name and the version, and its result is parsed as
        // HTML, so markup in the string resource becomes styled text.
        appName.setText(Html.fromHtml(
                getString(R.string.app_name_and_version, getString(R.string.app_name), versionName)));

        final TextView aboutBody = aboutDialogContent.findViewById(R.id.about_body);
        aboutBody
                .setText(Html.fromHtml(getString(R.string.about_body,
                        getString(R.string.url_terms_of_use))));
        // Without this movement method, links in the HTML body would be drawn but would not
        // respond to taps.
        aboutBody.setMovementMethod(LinkMovementMethod.getInstance());

        // The close button only dismisses the fragment; the dialog offers no other action.
        return new AlertDialog.Builder(getActivity()).setView(aboutDialogContent).setPositiveButton(R.string.action_close,
                (dialog, which) -> dismiss())
            .create();
    }
}
