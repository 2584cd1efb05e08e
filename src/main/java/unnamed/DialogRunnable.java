/*
 * Runnable that acts on a progress dialog when run: action 0 dismisses it, and any other value
 * hands the dialog to ReplicaActivity.handleProgressDialog.
 */
package unnamed;

import android.app.ProgressDialog;

import se.synenia.media.reader.replica.screens.ReplicaActivity;

public final class DialogRunnable implements Runnable {
    /**
     * Only the value 0 is singled out in run; every other value takes the same branch.
     */
    public final int action;
    public final ProgressDialog dialog;

    public DialogRunnable(ProgressDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0: this.dialog.dismiss();
                break;
            default: ReplicaActivity.handleProgressDialog(this.dialog);
        }

    }
}
