/*
 * Shows a plain alert titled with the user_profile string resource. Its message is the
 * "source_screen" argument, and its OK button only closes it.
 */
package sneakers1.android.app.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import sneakers1.android.app.R;

/** The user profile dialog; "source_screen" names the screen that opened it. */
public class UserProfileDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireArguments throws IllegalStateException when the dialog was created without
        // arguments.
        return new AlertDialog.Builder(requireContext()).setTitle(R.string.user_profile)
                .setMessage(requireArguments().getString("source_screen"))
                .setPositiveButton(android.R.string.ok, null).create();
    }
}
