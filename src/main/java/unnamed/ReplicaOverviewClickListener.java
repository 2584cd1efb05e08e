/*
 * Sends view clicks to one of three static handlers on ReplicaOverviewActivity, chosen by the id
 * given at construction. The stored activity and the clicked view are passed along. Id 0 selects
 * the init-view handler and id 1 the setup-menu handler.
 */
package unnamed;

import android.view.View;

import se.synenia.media.reader.screens.replicaoverview.ReplicaOverviewActivity;

public final class ReplicaOverviewClickListener implements View.OnClickListener {
    public final int id;
    public final ReplicaOverviewActivity activity;

    public ReplicaOverviewClickListener(ReplicaOverviewActivity replicaOverviewActivity, int i) {
        this.id = i;
        this.activity = replicaOverviewActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.id) {
            case 0:
                ReplicaOverviewActivity.onInitViewClick(this.activity, view);
                return;
            case 1:
                ReplicaOverviewActivity.onSetupMenuItemClick(this.activity, view);
                return;
            default:
                // Every id other than 0 or 1, negatives included, reaches the options-menu
                // handler.
                ReplicaOverviewActivity.onOptionsMenuItemClick(this.activity, view);
                return;
        }
    }
}
