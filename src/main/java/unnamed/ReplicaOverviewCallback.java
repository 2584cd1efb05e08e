/*
 * One class serves several callbacks of the replica overview screen. The type fixed at
 * construction decides what accept casts its argument to and which activity handler receives it.
 * Page clicks are forwarded to the activity whatever the type.
 */
package unnamed;

import java.util.List;

import se.synenia.media.reader.screens.replicaoverview.ReplicaOverviewActivity;
import se.synenia.media.reader.screens.replicaoverview.adapter.viewholder.PageClickListener;
import se.synenia.media.reader.screens.replicaoverview.effect.ErrorMessageEffect;
import se.synenia.media.reader.screens.replicaoverview.effect.OpenPageEffect;
import se.synenia.media.reader.screens.replicaoverview.state.BookmarkNavigatorState;
import se.synenia.prenly.domain.model.IssueIdentifier;

public final class ReplicaOverviewCallback
  implements ResultCallback, PageClickListener {

  public final ReplicaOverviewActivity activity;

  /**
   * Selects the branch in accept and never changes after construction.
   */
  public final int type;

  public ReplicaOverviewCallback(ReplicaOverviewActivity r, int type) {
    this.type = type;
    this.activity = r;
  }

  @Override
  public void accept(Object object) {
    // Type 0 handles page items, 1 bookmark items, 2 bookmark navigator state, 3 a position and 4
    // open-page effects. Any other value is treated as an error message effect. An argument of the
    // wrong class throws ClassCastException.
    switch (type) {
      default: {
        ErrorMessageEffect errorMessageEffect = (ErrorMessageEffect) object;
        ReplicaOverviewActivity.handleErrorMessageEffect(activity, errorMessageEffect);
        break;
      }
      case 4: {
        OpenPageEffect openPageEffect = (OpenPageEffect) object;
        ReplicaOverviewActivity.handleOpenPageEffect(activity, openPageEffect);
        break;
      }
      case 3: {
        Integer integer = (Integer) object;
        ReplicaOverviewActivity.handlePosition(activity, integer);

        break;
      }
      case 2: {
        BookmarkNavigatorState model = (BookmarkNavigatorState) object;
        activity.updatePartLabel(model);
        break;
      }
      case 1: {
        // Unchecked cast: the element types of the list are not verified here.
        List<Object> list = (List<Object>) object;
        ReplicaOverviewActivity.handleBookmarkItems(activity, list);
        break;
      }
      case 0: {
        List<Object> list = (List<Object>) object;
        ReplicaOverviewActivity.handlePageItems(activity, list);
        break;
      }
    }

  }

  @Override
  public void onPageClick(IssueIdentifier issueIdentifier, long uniqueId, int pageIndex) {
    ReplicaOverviewActivity.handlePageClick(activity, issueIdentifier, uniqueId, pageIndex);
  }
}
