/*
 * Bundles many unrelated callback interfaces into one class, so that a single object can stand in
 * for a small closure. Each instance captures an integer kind and two objects, primary and
 * secondary. Each interface method casts these objects to the types it expects and either forwards
 * them, with its own arguments, to a static handler or does the work inline. Where one method
 * serves several targets, the kind picks the target. Any kind not named in a switch falls to the
 * default branch. The objects must match the kind that will actually be called, or a cast fails
 * with ClassCastException.
 */
package unnamed;

import android.animation.Animator;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Trace;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.transition.Transition;

import com.google.firebase.FirebaseCommonRegistrar;
import com.google.firebase.messaging.EnhancedIntentService;

import io.didomi.sdk.Didomi;
import io.didomi.sdk.exceptions.DidomiNotReadyException;
import io.didomi.sdk.functionalinterfaces.DidomiCallable;
import io.didomi.sdk.lifecycle.DidomiLifecycleHandler$createLifecycleObserver$lifecycleObserver$1;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import se.synenia.media.reader.activity.StartPageActivity;
import se.synenia.media.reader.apprating.PrenlyAppRatingManager;
import se.synenia.media.reader.databinding.DialogLoginBinding;
import se.synenia.media.reader.dialog.LoginModalDialog;
import se.synenia.media.reader.job.FetchCompleteIssueJob;
import se.synenia.media.reader.job.FetchThumbnailJob;
import se.synenia.media.reader.model.ReaderParagraphStyle;
import se.synenia.media.reader.model.articlereader.DocumentFragment;
import se.synenia.media.reader.model.articlereader.OnTextViewCallback;
import se.synenia.media.reader.replica.ReplicaAttachmentsView;
import se.synenia.media.reader.replica.screens.state.ReplicaSubDestination;
import se.synenia.media.reader.screens.adapter.items.RemovableItem;
import se.synenia.media.reader.screens.archive.ArchiveFragment;
import se.synenia.media.reader.screens.archive.ArchiveViewModel;
import se.synenia.media.reader.screens.archive.datasource.PagingDataSource;
import se.synenia.media.reader.screens.settings.automaticdelete.AutomaticDeleteActivity;
import se.synenia.media.reader.screens.startpage.StartPageFragment;
import se.synenia.media.reader.screens.startpage.StartPageViewModel;
import se.synenia.media.reader.service.OnPageMediaListener;
import se.synenia.media.reader.service.issuedownloadservice.IssueDownloadService;
import se.synenia.media.reader.thread.EventBus;
import se.synenia.media.reader.thread.EventCallback;
import se.synenia.media.reader.utils.OneArgFunction;
import se.synenia.media.reader.utils.PrenlyDialogBuilder;
import se.synenia.media.reader.utils.TwoArgFunction;
import se.synenia.media.reader.widget.ChildLayoutCallback;
import se.synenia.media.reader.widget.ReaderPageLayout;
import se.synenia.media.reader.widget.ReaderTextView;
import se.synenia.media.reader.widget.startpage.CustomStringBuilder;
import se.synenia.media.reader.widget.startpage.IssueViewData;
import se.synenia.media.reader.widget.startpage.LatestIssueItemStartPageComponent;
import se.synenia.media.reader.widget.startpage.SingleIssueStartPageComponent;
import se.synenia.prenly.domain.model.HttpError;
import se.synenia.prenly.domain.model.Issue;
import se.synenia.prenly.domain.model.IssueIdentifier;
import se.synenia.prenly.domain.model.IssueInfo;
import se.synenia.prenly.domain.model.IssueMetaData;
import se.synenia.prenly.domain.model.TopBarColors;
import se.synenia.prenly.domain.model.net.DataResult;

public final class ActionDispatcher implements PrenlyDialogBuilder.ButtonPressedListener, ClickCallback, ResultCallback, ProgressListener, ErrorCallback, DidomiCallable, OnTextViewCallback, PageListener, EventCallback, OnPageMediaListener, CustomStringBuilder.OnDoneListener, ViewHolderBinder, OneArgFunction, ComposedSubscriber, ChildLayoutCallback, FetchThumbnailJob.BitmapListener, ItemUpdater, hv, lz0, CollectionListener, TwoArgFunction, IssueDownloadService.IssueReadyListener {
    /**
     * Only the switches in accept, call, createPlatformInfo, onServiceEvent, onButtonPressed,
     * onCancel and onDone read this value. The other methods ignore it.
     */
    public final int kind;
    /**
     * The first captured object. Its type depends on which interface method is called and, for
     * switching methods, on the kind.
     */
    public final Object primary;
    /**
     * The second captured object, typed by the same rule as primary.
     */
    public final Object secondary;

    public ActionDispatcher(int i, Object obj, Object obj2) {
        this.kind = i;
        this.primary = obj;
        this.secondary = obj2;
    }

    @Override
    public final void accept(Object obj) {
        // Kind 2 applies top bar colours and kind 26 handles a data result. Every other kind
        // treats the argument as a Throwable for the start page error handler.
        switch (this.kind) {
            case 2:
                AutomaticDeleteActivity.applyTopBarColors(
                        (AutomaticDeleteActivity) this.primary, (ConstraintLayout) this.secondary, (TopBarColors) obj);
                return;
            case 26:
                SingleIssueStartPageComponent.onDataResult(
                        (SingleIssueStartPageComponent) this.primary, (List) this.secondary, (DataResult) obj);
                return;
            default:
                StartPageActivity.onError(
                        (StartPageActivity) this.primary, (ErrorSink) this.secondary, (Throwable) obj);
                return;
        }
    }

    @Override
    public final Object apply(Object event, Object index, Object active) {
        Set events = (Set) event;
        Map map = (Map) index;
        PagingDataSource.SearchResult page = (PagingDataSource.SearchResult) active;
        return ArchiveViewModel.combineSearchResult((ArchiveViewModel) this.primary, (Application) this.secondary, events, map, page);
    }

    @Override
    public final void onSignal(Signal signal) {
        ((ComposedSubscriber) this.primary).onSignal(signal);
        ((ComposedSubscriber) this.secondary).onSignal(signal);
    }

    @Override
    public final void call() throws DidomiNotReadyException {
        // Kind 5 passes the captured string to Didomi. Any other kind hands the activity to the
        // lifecycle observer's handler. Either call may throw DidomiNotReadyException.
        switch (this.kind) {
            case 5:
                Didomi.b((Didomi) this.primary, (String) this.secondary);
                return;
            default:
                DidomiLifecycleHandler$createLifecycleObserver$lifecycleObserver$1.b(
                        (Didomi) this.primary, (FragmentActivity) this.secondary);
                return;
        }
    }

    @Override
    public final void doLayout(View child, int i, int i2, int i3, int i4) {
        // The captured Rect is passed with the child and its four bounds, so every child laid out
        // through this callback uses the same Rect instance.
        Rect rect = (Rect) this.secondary;
        ReaderPageLayout.layoutChild((ReaderPageLayout) this.primary, rect, child, i, i2, i3, i4);
    }

    @Override
    public final Object createPlatformInfo(ComponentLocator locator) {
        // Kind 3 delegates creation to the holder's factory. Any other kind builds a PlatformInfo
        // pairing the captured key (primary) with a value chosen by the info type.
        switch (this.kind) {
            case 3:
                String name = (String) this.primary;
                PageHolder holder = (PageHolder) this.secondary;
                try {
                    // The finally block ends the trace section even if the factory throws, so
                    // begin and end calls stay balanced.
                    Trace.beginSection(name);
                    return holder.factory.createPlatformInfo(locator);
                } finally {
                    Trace.endSection();
                }
            default:
                Context context = (Context) locator.get(Context.class);
                // The value stays at this initial string whenever no branch below assigns one, for
                // example when ApplicationInfo is null.
                String str = "";
                switch (((PlatformInfoType) this.secondary).type) {
                    case 8:
                        ApplicationInfo applicationInfo = context.getApplicationInfo();
                        if (applicationInfo != null) {
                            str = String.valueOf(applicationInfo.targetSdkVersion);
                        }
                        break;
                    case 9:
                        ApplicationInfo applicationInfo2 = context.getApplicationInfo();
                        // ApplicationInfo.minSdkVersion exists only from API 24, so older devices
                        // keep the initial value.
                        if (applicationInfo2 != null && Build.VERSION.SDK_INT >= 24) {
                            str = String.valueOf(applicationInfo2.minSdkVersion);
                        }
                        break;
                    case 10:
                        int i = Build.VERSION.SDK_INT;
                        // The checks run in a fixed order and the first match wins: television,
                        // then watch, then automotive (API 23+), then embedded (API 26+). A device
                        // matching none keeps the initial value.
                        if (context.getPackageManager().hasSystemFeature("android.hardware.type.television")) {
                            str = "tv";
                        } else if (context.getPackageManager().hasSystemFeature("android.hardware.type.watch")) {
                            str = "watch";
                        } else if (i >= 23 && context.getPackageManager().hasSystemFeature("android.hardware.type.automotive")) {
                            str = "auto";
                        } else if (i >= 26 && context.getPackageManager().hasSystemFeature("android.hardware.type.embedded")) {
                            str = "embedded";
                        }
                        break;
                    default:
                        // The installer name can be null, for example when the installer is not
                        // known. In that case the value stays unset.
                        String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
                        if (installerPackageName != null) {
                            str = FirebaseCommonRegistrar.a(installerPackageName);
                        }
                        break;
                }
                return new PlatformInfo((String) this.primary, str);
        }
    }

    @Override
    public final Object removeCachedEntry(ActionEvent event) {
        // The removal runs while holding the SyncLock's monitor, so it cannot interleave with
        // other code synchronized on the same lock.
        SyncLock syncLock = (SyncLock) this.primary;
        String str = (String) this.secondary;
        synchronized (syncLock) {
            ((ItemStore) syncLock.entries).remove(str);
        }
        // Returns the incoming event unchanged, so this step only has the side effect of dropping
        // the cached entry.
        return event;
    }

    @Override
    public final void onServiceEvent(ActionEvent event) {
        Object obj = this.secondary;
        // Kind 8 hands the captured Intent to the service. Any other kind reports the finished
        // rating request, with the activity and the event, to the rating manager.
        switch (this.kind) {
            case 8:
                Intent intent = (Intent) obj;
                int i = EnhancedIntentService.a;
                ((EnhancedIntentService) this.primary).a(intent);
                return;
            default:
                PrenlyAppRatingManager.onRatingRequestComplete((RatingRequest) this.primary, (Activity) obj, event);
                return;
        }
    }

    @Override
    public final void onButtonPressed(Dialog dialog) {
        // Kind 0 confirms removal of the captured archive item. Any other kind forwards the press
        // to the start page's issue dialog handler.
        switch (this.kind) {
            case 0:
                ArchiveFragment.onRemoveItemConfirmed((ArchiveFragment) this.primary, (RemovableItem) this.secondary, dialog);
                return;
            default:
                StartPageFragment.onIssueDialogButtonPressed((StartPageFragment) this.primary, (IssueInfo) this.secondary, dialog);
                return;
        }
    }

    @Override
    public final void onCancel() {
        // Kind 4 ends a fragment animator. Any other kind cancels a transition and then runs the
        // captured cancel action.
        switch (this.kind) {
            case 4:
                Animator animator = (Animator) this.primary;
                androidx.fragment.app.A operation = (androidx.fragment.app.A) this.secondary;
                C80.t(operation, "$operation");
                // Animator.end() jumps the animation to its end state instead of leaving it
                // partway.
                animator.end();
                // Logs only when the FragmentManager tag is loggable at level 2, which is
                // Log.VERBOSE.
                if (Log.isLoggable("FragmentManager", 2)) {
                    Log.v("FragmentManager", "Animator from operation " + operation + " has been canceled.");
                    return;
                }
                return;
            default:
                ((Transition) this.primary).cancel();
                ((CancelAction) this.secondary).run();
                return;
        }
    }

    @Override
    public final void onDone(String str) {
        // Kind 12 passes the built string to the issue view data with its factory. Any other kind
        // passes it to the latest-issue component for the captured identifier.
        switch (this.kind) {
            case 12:
                IssueViewData.onStringBuilt((IssueViewData) this.primary, (IssueViewData.Factory) this.secondary, str);
                return;
            default:
                LatestIssueItemStartPageComponent.onStringBuilt(
                        (LatestIssueItemStartPageComponent) this.primary, (IssueIdentifier) this.secondary, str);
                return;
        }
    }

    @Override
    public final void onEvent(Object obj) {
        // Invokes the captured Method reflectively, with secondary as the subscriber instance and
        // the event as its argument.
        EventBus.invokeSubscriber((Method) this.primary, this.secondary, obj);
    }

    @Override
    public final void onIssueReady(IssueIdentifier identifier, Issue issue, int i, int i2, int i3) {
        StartPageViewModel.onIssueReady((StartPageViewModel) this.primary, (ReplicaSubDestination) this.secondary, identifier, issue, i, i2, i3);
    }

    @Override
    public final void onPageMedia(int i, List list) {
        FetchCompleteIssueJob.onPageMedia((FetchCompleteIssueJob) this.primary, (IssueIdentifier) this.secondary, i, list);
    }

    @Override
    public final void onTextView(int i, Spanned spanned, ReaderParagraphStyle paragraphStyle, ReaderTextView textView) {
        ArrayList articlesWithSpan = (ArrayList) this.secondary;
        // Primary is the span filter and secondary is the list collecting articles with spans.
        // Both go to the document fragment with the text view details.
        DocumentFragment.onTextView((DocumentFragment.SpanFilter) this.primary, articlesWithSpan, i, spanned, paragraphStyle, textView);
    }

    @Override
    public final void onThumbnailFetched(String attachmentHash, Bitmap bitmap) {
        ReplicaAttachmentsView.AttachmentJob.onThumbnailFetched(
                (ImageView) this.primary, (ReplicaAttachmentsView) this.secondary, attachmentHash, bitmap);
    }

    @Override
    public final void subscribe(Yu downStream) {
        // The producer's context is the captured context merged with H00.a.
        ContextHolder context = Flows.merge(H00.a, (ContextHolder) this.primary);
        SubscriberImpl subscriber;
        // The producer state wraps both the merged context and the downstream subscriber.
        ProducerState producerState = new ProducerState(context, subscriber = (SubscriberImpl) downStream);
        xW0 producerJob = new xW0(producerState);
        // The bridge around the producer job is attached to the subscriber before the operation is
        // invoked, so the subscriber holds it from the start of production.
        DisposableSlots.set(subscriber, new ProducerBridge(producerJob, 0));
        ExecutorMode.DEFAULT.invoke((Invoker) (Operation) this.secondary, producerState, producerState);
    }

    @Override
    public final boolean test(Object obj) {
		// Passes when the value compares at or above the captured bound. For example, a compare
		// result of 0 (equal) or 3 passes, and -1 fails.
		return ((ValueComparator) this.primary).compare(obj, this.secondary) >= 0;
    }

    /**
     * Fixes kind 22. The block is cast to Operation here, so an Invoker of any other type fails at
     * construction.
     */
    public ActionDispatcher(ContextHolder context, Invoker block) {
        this.kind = 22;
        this.primary = context;
        this.secondary = (Operation) block;
    }

    @Override
    public final void apply(Object obj) {
		// Forwards the HTTP error of a failed login to the dialog, together with its view binding.
		LoginModalDialog.onLoginError((LoginModalDialog) this.primary, (DialogLoginBinding) this.secondary, (HttpError) obj);
    }

    @Override
    public final void apply(Object obj, Object obj2) {
        // The call order differs from the captured order: the identifier argument comes before the
        // captured IssueInfo, and the metadata comes last.
        SingleIssueStartPageComponent.onIssueMetaData(
                (SingleIssueStartPageComponent) this.primary,
                (IssueIdentifier) obj,
                (IssueInfo) this.secondary,
                (IssueMetaData) obj2);
    }

    @Override
    public final Object compute(Object obj) {
        SQLiteDatabase db = (SQLiteDatabase) obj;
        EventQueryLoader loader = (EventQueryLoader) this.primary;
        // The requested category is loaded first, so its events come first in the batch and fill
        // it before any other category.
        List<EventRecord> events = loader.loadEvents(db, (QueryParams) this.secondary, loader.config.maxEvents);
        QueryParams params = (QueryParams) this.secondary;
        // Top up with events of the other categories until the batch limit is reached.
        for (EventCategory category : EventCategory.values()) {
            if (category != params.category) {
                // With maxEvents 100 and 80 events loaded, the next category may add at most 20.
                // Once the count reaches 100, the loop stops.
                int remaining = loader.config.maxEvents - events.size();
                if (remaining <= 0) {
                    break;
                }
                events.addAll(loader.loadEvents(db, params.withCategory(category), remaining));
            }
        }
        HashMap metadata = new HashMap();
        // Builds a selection listing every loaded id, for example "event_id IN (4,7,9)". The comma
        // is left out after the last id.
        StringBuilder sb = new StringBuilder();
        sb.append("event_id IN (");
        for (int i = 0; i < events.size(); i++) {
            sb.append(((EventRecord) events.get(i)).id);
            if (i < events.size() - 1) {
                sb.append(',');
            }
        }
        sb.append(')');
        // The selection holds the id list inline, so no selection arguments are passed.
        Cursor cursor = db.query(
                "event_metadata",
                new String[]{"event_id", "name", "value"},
                sb.toString(),
                null,
                null,
                null,
                null);
        // The finally block closes the cursor even if reading a row throws.
        try {
            while (cursor.moveToNext()) {
                long eventId = cursor.getLong(0);
                // One attribute set per event id, created when the first row for that id appears.
                Set set = (Set) metadata.get(Long.valueOf(eventId));
                if (set == null) {
                    set = new HashSet();
                    metadata.put(Long.valueOf(eventId), set);
                }
                set.add(new EventAttribute(cursor.getString(1), cursor.getString(2)));
            }
        } finally {
            cursor.close();
        }
        // Attach the loaded metadata rows to their events.
        ListIterator iterator = events.listIterator();
        while (iterator.hasNext()) {
            EventRecord eventRecord = (EventRecord) iterator.next();
            // Events with no metadata rows are left as loaded.
            if (metadata.containsKey(Long.valueOf(eventRecord.id))) {
                AttributeBuilder attributeBuilder = eventRecord.event.toBuilder();
                long id = eventRecord.id;
                for (EventAttribute attribute : (Set<EventAttribute>) metadata.get(Long.valueOf(id))) {
                    attributeBuilder.addMetadata(attribute.name, attribute.value);
                }
                // Replaces the element in place, keeping the list order. The id and context stay
                // the same, and only the event is rebuilt with the added metadata.
                iterator.set(new EventRecord(id, eventRecord.context, attributeBuilder.build()));
            }
        }
        return events;
    }

    @Override
    public final void subscribe(SubscriberB downStream) {
        H00 dispatcher = H00.a;
        gj1 executor = ThreadLocalHolder.value;
        ChannelSubscriber subscriber;
        k71 producerJob = Launcher.launch(dispatcher, CoroutineScopes.combine(executor, (ContextHolder) this.primary), ExecutorMode.ATOMIC, new ProducerBody((Producer) this.secondary, subscriber = (ChannelSubscriber) downStream, null));
        xW0 producerDisposable = new xW0(producerJob);
        DisposableSlots.set(subscriber, new ProducerBridge(producerDisposable, 0));
    }
}
