/*
 * Implements many small callback interfaces in one class. The int variant passed to the
 * constructor picks what each switch-based method does, and any value not named in a case gets
 * that method's default branch. Methods without a switch, such as headers, measureChild, onAck and
 * test, ignore variant and always delegate to one fixed static helper. A caller must pair the
 * variant number with the interface it hands the instance to, because the same number means
 * different things, or nothing, in different methods.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import se.synenia.media.reader.adapter.ReaderPagerAdapter;
import se.synenia.media.reader.apprating.PrenlyAppRatingManager;
import se.synenia.media.reader.dialog.PurchaseModalDialog;
import se.synenia.media.reader.issuemanager.PrenlyIssueManager;
import se.synenia.media.reader.model.articlereader.DocumentFragment;
import se.synenia.media.reader.model.articlereader.FragmentFactory;
import se.synenia.media.reader.model.articlereader.FragmentQuote;
import se.synenia.media.reader.reader.Reader;
import se.synenia.media.reader.replica.ReplicaAttachmentsView;
import se.synenia.media.reader.replica.ReplicaPageView;
import se.synenia.media.reader.screens.replicaoverview.ReplicaOverviewViewModel;
import se.synenia.media.reader.screens.replicaoverview.adapter.items.IssueData;
import se.synenia.media.reader.thread.WorkerThread;
import se.synenia.media.reader.utils.ArrayUtils;
import se.synenia.media.reader.utils.ViewUtils;
import se.synenia.media.reader.widget.PrenlyScrollView;
import se.synenia.media.reader.widget.ReaderChildArticleView;
import se.synenia.media.reader.widget.ReaderPageLayout;
import se.synenia.prenly.domain.model.Article;
import se.synenia.prenly.domain.model.InsertIssue;
import se.synenia.prenly.domain.model.IssueInfo;
import se.synenia.prenly.domain.model.net.DataResult;
import se.synenia.prenlyapi.api.PrenlyApiServiceFactory;

public final class SwitchAdapter implements ViewAnimatorUpdater, ArrayUtils.Converter, ComposedSubscriber,
        FragmentFactory, PrenlyApiServiceFactory.HeaderCreator, PageListener, Mapper, ViewHolderBinder,
        PrenlyScrollView.MeasureAdapter, ResultCallback, Reader.EndOfTextListener,
        DocumentFragment.SpanFilter, ArticlePredicate, WorkerThread.OnJobRemovedListener, ValueFilter,
        CollectionListener {
    // Selects which of the shared callbacks this instance performs.
    public final int variant;

    public SwitchAdapter(int i) {
        this.variant = i;
    }


    private final void ignore(Signal signal) {
    }

    @Override
    public void updateView(ValueAnimator animator, View view) {
        // The animated value must be a Float or the cast throws ClassCastException. For example,
        // variant 1 with value 0.5 sets both scales to half size, while variant 7 falls to default
        // and sets alpha to 0.5.
        float position;
        switch (variant) {
            case 0:
                position = (Float) animator.getAnimatedValue();
                view.setTranslationY(position);
                return;
            case 1:
                position = (Float) animator.getAnimatedValue();
                view.setScaleX(position);
                view.setScaleY(position);
                return;
            default:
                position = (Float) animator.getAnimatedValue();
                view.setAlpha(position);
                return;
        }
    }

    @Override
    public void consume(Object object) {
        // The argument is cast to Throwable before the switch, so every variant requires one.
        Throwable th = (Throwable) object;
        switch (variant) {
            case 14:
                PurchaseModalDialog.onError(th);
                return;
            default:
                PurchaseModalDialog.onFailure(th);
                return;
        }
    }

    @Override
    public Object apply(Object object) {
        switch (variant) {
            case 8:
                // Variant 8 wraps the throwable as a failed DataResult, turning an error into a
                // value.
                return DataResult.failure((Throwable) object);
            case 10:
                return PrenlyIssueManager.mapIssues((Map) object);
            case 12:
                return PrenlyIssueManager.mapResult((DataResult) object);
            case 28:
                // Lists each transport context that at least one event refers to, once each,
                // because of the join on context_id and DISTINCT; the query needs no bind
                // arguments.
                Cursor cursor = ((SQLiteDatabase) object).rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]);
                try {
                    ArrayList arrayList = new ArrayList();
                    while (cursor.moveToNext()) {
                        ContextBuilder builder = QueryParams.builder();
                        builder.setBackendName(cursor.getString(1));
                        // Column indexes follow the SELECT order: 1 is backend_name, 2 is priority
                        // and 3 is extras; index 0, the id, is not read.
                        builder.priority = PriorityCodes.fromInt(cursor.getInt(2));
                        String string = cursor.getString(3);
                        // Extras are stored as Base64 text and decoded with default flags; a NULL
                        // column stays null rather than becoming an empty array.
                        builder.extras = string == null ? null : Base64.decode(string, 0);
                        arrayList.add(builder.build());
                    }
                    return arrayList;
                } finally {
                    // Closing in finally releases the cursor even when decoding or building a row
                    // throws.
                    cursor.close();
                }
            default:
                Cursor it3 = (Cursor) object;
                // Reports whether the cursor holds any row; for example, a count of 3 gives true
                // and a count of 0 gives false.
                return Boolean.valueOf(it3.getCount() > 0);
        }
    }

    @Override
    public void process(Signal signal) {
        switch (variant) {
            case 4:
                return;
            default:
                signal.get();
                throw new ClassCastException();
        }
    }

    @Override
    public double transform(double d) {
        // Identity: returns the input unchanged for every variant.
        return d;
    }

    @Override
    public Object convert(Object obj) {
        switch (variant) {
            case 3:
                InsertIssue insertIssue = (InsertIssue) obj;
                // Variants 3 and 9 extract an identifier, from an insert issue and from an issue
                // info respectively; all other variants convert through the replica overview view
                // model.
                return insertIssue.getIssueIdentifier();
            case 9:
                IssueInfo issueInfo = (IssueInfo) obj;
                return issueInfo.getIdentifier();
            case 23:
                return ReplicaOverviewViewModel.convertIssueData((IssueData) obj);
            case 24:
                return ReplicaOverviewViewModel.convertInsertIssue((InsertIssue) obj);
            default:
                return ReplicaOverviewViewModel.mapInsertIssue((InsertIssue) obj);
        }
    }

    @Override
    public DocumentFragment create(String data, int orientation, ViewGroup layout) {
        // Every variant builds a FragmentQuote from the same three arguments.
        return new FragmentQuote(data, orientation, layout);
    }

    @Override
    public boolean matches(Serializable serializable) {
        switch (variant) {
            case 18:
                // Every branch casts to Article, so any other Serializable input throws
                // ClassCastException.
                return ReaderPageLayout.acceptsArticle((Article) serializable);
            case 19:
                return ((Article) serializable).isShortArticle();
            default:
                return ReaderPagerAdapter.acceptsArticle((Article) serializable);
        }
    }

    @Override
    public Map headers() {
        return PrenlyApiServiceFactory.createHeaders();
    }

    @Override
    public void measureChild(PrenlyScrollView scrollView, View child, int screenWidth, int screenHeight, ViewUtils.Size imageSize) {
        PrenlyScrollView.measureScrollChild(scrollView, child, screenWidth, screenHeight, imageSize);
    }

    @Override
    public void onAck(ActionEvent actionEvent) {
        PrenlyAppRatingManager.handleActionEvent(actionEvent);
    }

    @Override
    public void onEndOfText() {
        Reader.handleEndOfText();
    }

    @Override
    public void onJobRemoved(Runnable runnable) {
        switch (variant) {
            case 22:
                // Variant 22 sends removed jobs to the attachments view; all other variants send
                // them to the page view.
                ReplicaAttachmentsView.handleJobRemoved(runnable);
                return;
            default:
                ReplicaPageView.handleJobRemoved(runnable);
                return;
        }
    }

    @Override
    public boolean test(Object obj) {
        // Casts to DataResult for every variant and returns the issue manager's filter verdict.
        return PrenlyIssueManager.filterResult((DataResult) obj);
    }

    @Override
    public boolean accept(Object obj) {
        return ReaderChildArticleView.accepts(obj);
    }
}
