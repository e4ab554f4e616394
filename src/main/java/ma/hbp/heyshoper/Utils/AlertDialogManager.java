package ma.hbp.heyshoper.Utils;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Shows a dialog with a title, a message and an OK button. status is not used.
 */
public class AlertDialogManager {

    public void showAlertDialog(Context context, String title, String message, Boolean status) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }
}
