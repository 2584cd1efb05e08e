/*
 * Gathers many small, unrelated behaviours in one class, and an instance serves only one of them.
 * Each constructor sets kind and fills target and source with role-specific objects: a fragment
 * callback list and manager, a lock and map of work tokens, a config state flow, a billing
 * transport, a byte source, a serializer cache, and others. Each method casts target and source to
 * the types its role expects. Only get, onError, onSubscribe and toString switch on kind. So each
 * method may be called only on an instance built by the matching constructor. Only handleEmoji and
 * read replace target after construction, keeping lazily created or pending state there.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.WorkDatabase_Impl;

import j$.util.Objects;
import j$.util.concurrent.ConcurrentHashMap;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.inject.Provider;

/**
 * Calling a method meant for another role casts target or source to the wrong type and throws
 * ClassCastException, so pair each method with the constructor that fills the fields it reads.
 */
public final class LifecycleDispatcher
    implements
        InstanceProvider,
        SerializerCache,
        ResourceFileEncoder,
        CharReader,
        EmojiSpanCallback,
        EventObserver,
        SingleResultObserver,
        ValueOverride,
        PageListener,
        WindowInsetsListener,
        TaskCompletionListener {

  public static final StateEvent DEFAULT_STATE_EVENT = new StateEvent();
  public static final InitialEvent INITIAL_EVENT = new InitialEvent();
  /**
   * Fixed by the constructor; get, onError, onSubscribe and toString switch on it, for example 16
   * sends observer calls through EventObserver and 7 makes toString print the node set.
   */
  public final int kind;
  /**
   * Left non-final because handleEmoji creates the spannable here on first use and read parks a
   * pending low surrogate here between calls.
   */
  public Object target;
  public final Object source;

  /**
   * Takes kind and both objects as given, with no checks, so the caller must supply the object
   * types that the chosen role's methods cast to.
   */
  public LifecycleDispatcher(int kind, Object target, Object source) {
    this.kind = kind;
    this.target = target;
    this.source = source;
  }

  /**
   * A null parameter array asks for the no-argument constructor. The order of the instanceof
   * checks matters: InstantiationException and IllegalAccessException both extend
   * ReflectiveOperationException, so testing the broad type first would hide their specific
   * messages. A missing constructor or a constructor that threw reaches the Linkage branch. A
   * ClassCastException from a class that is not a DataType reaches the final RuntimeException.
   */
  public static DataType newInstanceOf(Class type) {
    try {
      return (DataType) type.getDeclaredConstructor((Class[]) null).newInstance((Object[]) null);
    } catch (Exception e) {
      if (e instanceof InstantiationException) {
        throw new IllegalArgumentException("dataType doesn't have default constructor", e);
      }
      if (e instanceof IllegalAccessException) {
        throw new IllegalArgumentException("dataType default constructor is not accessible", e);
      }
      if (e instanceof ReflectiveOperationException) {
        throw new IllegalArgumentException("Linkage exception", e);
      }
      throw new RuntimeException(e);
    }
  }

  /**
   * Walks up the fragment tree before notifying local callbacks: if this manager has a parent
   * fragment, that parent's manager's dispatcher is called with the flag set, and it recurses the
   * same way to the root. When the flag is true, this level runs no callback and only null-checks
   * each holder. So registered callbacks run only at the level where the flag was false. The other
   * dispatchOnFragment methods below follow the same shape.
   */
  public void dispatchOnFragmentViewDestroyed(
      androidx.fragment.app.Fragment fragment, boolean dispatchPassContext) {
    // The source is the FragmentManager and the target the CopyOnWriteArrayList from the kind 9
    // constructor.
    androidx.fragment.app.FragmentManager fm = (androidx.fragment.app.FragmentManager) this.source;
    androidx.fragment.app.Fragment parent = fm.mParent;
    if (parent != null) {
      parent.getParentFragmentManager().mLifecycleCallbacksDispatcher.dispatchOnFragmentViewDestroyed(
          fragment, true);
    }
    // Iterating a CopyOnWriteArrayList walks a snapshot, so a callback that registers or
    // unregisters during dispatch causes no ConcurrentModificationException and does not change
    // this pass.
    for (LifecycleCallbacksHolder lifecycleCallbacksHolder :
        (CopyOnWriteArrayList<LifecycleCallbacksHolder>) this.target) {
      if (dispatchPassContext) {
        // getClass throws NullPointerException on a null holder, so even the skipped path rejects
        // null entries.
        lifecycleCallbacksHolder.getClass();
        continue;
      }
      lifecycleCallbacksHolder.callback.onFragmentViewDestroyed(fm, fragment);
    }
  }

  /**
   * When the attributes carry a default type and the Checks helper returns a non-null result for
   * it, that result is returned. Otherwise, including when no default type is set, the value comes
   * from the lazy in target built by the ProjectionComputer constructor, so it is computed at most
   * once per instance.
   */
  public UnwrappedKotlinType resolveDefaultType(TypeAttributes typeAttr) {
    SimpleKotlinType defaultType = typeAttr.defaultType;
    UnwrappedKotlinType result;
    if (defaultType != null) {
      result = Checks.replaceArgumentsWithStarProjections(defaultType);
      if (result != null) {
        return result;
      }
    }
    result = (ErrorKotlinType) ((SynchronizedLazy) this.target).getValue();
    return result;
  }

  /**
   * Both arguments are null-checked first. The pair then becomes one ErasureKey, and the result
   * comes from the function the storage manager created in the ProjectionComputer constructor,
   * called with that key.
   */
  public KotlinType resolveTypeParameter(TypeParameter typeParameter, TypeAttributes typeAttr) {
    Checks.checkParameterNotNull(typeParameter, "typeParameter");
    Checks.checkParameterNotNull(typeAttr, "typeAttr");
    ErasureKey key = new ErasureKey(typeParameter, typeAttr);
    return (KotlinType) ((MemoizedFunction) this.source).invoke(key);
  }

  /**
   * A null name is bound as SQL NULL, and work_spec_id=NULL is never true in SQL, so a null name
   * gives an empty list rather than matching rows with no id.
   */
  public ArrayList findDistinctWorkTags(String name) {
    SqlQuery query = SqlQuery.acquire(1, "SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?");
    if (name == null) {
      query.bindNull(1);
    } else {
      query.bindString(1, name);
    }
    WorkDatabase database = (WorkDatabase_Impl) this.target;
    // Called before the query so the database can reject this blocking read in a context it does
    // not allow.
    database.assertNotSuspendingTransaction();
    Cursor cursor = database.query(query, null);
    ArrayList arrayList;
    try {
      arrayList = new ArrayList<>(cursor.getCount());
      while (cursor.moveToNext()) {
        // A NULL tag column is kept as a null list element rather than skipped.
        arrayList.add(cursor.isNull(0) ? null : cursor.getString(0));
      }
    } finally {
      // Runs even if reading a row throws, so the cursor is never leaked and the query object goes
      // back through release on every path.
      cursor.close();
      query.release();
    }
    return arrayList;
  }

  /**
   * The event goes to the stream first and only then updates the holder. So stream receivers see
   * every event, while the holder reacts only to state events, which it applies, and visibility
   * events, which set its visible flag. Any other event type only reaches the stream.
   */
  public void dispatchEvent(ViewEvent event) {
    ((EventStream) this.target).emit(event);
    boolean isStateEvent = event instanceof StateEvent;
    ViewStateHolder holder = (ViewStateHolder) this.source;
    if (isStateEvent) {
      holder.applyState((StateEvent) event);
    } else if (event instanceof VisibilityEvent) {
      holder.setVisible(((VisibilityEvent) event).visible);
    }
  }

  /**
   * The target is the lock object and the source the LinkedHashMap from the kind 19 constructor;
   * the method returns null when the id has no token.
   */
  public WorkToken removeEntry(WorkId id) {
    WorkToken token;
    synchronized (this.target) {
      token = (WorkToken) ((LinkedHashMap) this.source).remove(id);
    }
    return token;
  }

  /**
   * Matching entries are first copied to a separate map and removed in a second loop, because
   * removing from the LinkedHashMap while walking its entrySet would throw
   * ConcurrentModificationException. For example, with ids for specs A, B and A in that order,
   * asking for A returns both A tokens in insertion order and leaves only the B entry. The whole
   * scan runs under the same lock as the other token methods.
   */
  public List removeEntriesForWorkSpec(String workSpecId) {
    Checks.checkParameterNotNull(workSpecId, "workSpecId");
    List list;
    synchronized (this.target) {
      LinkedHashMap entries = (LinkedHashMap) this.source;
      LinkedHashMap matching = new LinkedHashMap<>();
      for (Map.Entry entry : (Set<Map.Entry>) entries.entrySet()) {
        if (Checks.areEqual(((WorkId) entry.getKey()).workSpecId, workSpecId)) {
          matching.put(entry.getKey(), entry.getValue());
        }
      }
      for (WorkId id : (Set<WorkId>) matching.keySet()) {
        ((LinkedHashMap) this.source).remove(id);
      }
      // Returns an empty list when no id matches.
      list = CollectionUtil.toList((Iterable) matching.values());
    }
    return list;
  }

  /**
   * An unattached node is refused before the set is touched. If the helper ever returned, the
   * following throw null would still raise a NullPointerException, so an unattached node cannot
   * reach the set.
   */
  public boolean removeNode(LayoutNode node) {
    if (!node.isAttached()) {
      StateChecks.throwIllegalStateException("DepthSortedSet.remove called on an unattached node");
      throw null;
    }
    // Returns whether the node was present, so removing a node twice gives true then false.
    return ((SortedNodeSet) this.source).remove(node);
  }

  // Only the first upper bound is examined here, as in the compiled code.
  public MutableSetBuilder eraseUpperBounds(
      TypeSubstitutor substitutor, List upperBounds, TypeAttributes typeAttr) {
    // An empty bounds list skips the whole branch and yields an empty set. A bound whose
    // declaration is neither a class nor a type parameter adds nothing.
    MutableSetBuilder result = new MutableSetBuilder();
    Iterator iterator = upperBounds.iterator();
    if (iterator.hasNext()) {
      KotlinType upperBound = (KotlinType) iterator.next();
      Classifier declaration = upperBound.getConstructor().getDeclaration();
      // A class bound has its type arguments rewritten parameter by parameter and is then
      // substituted into the result set.
      if (declaration instanceof ClassDeclaration) {
        Set visited = typeAttr.visitedTypeParameters;
        UnwrappedKotlinType unwrapped = upperBound.unwrap();
        UnwrappedKotlinType replaced;
        // A flexible type has its lower and upper bounds rewritten separately by the same
        // per-parameter rule and then joined again into one flexible type.
        if (unwrapped instanceof FlexibleKotlinType) {
          FlexibleKotlinType flexible = (FlexibleKotlinType) unwrapped;
          SimpleKotlinType lower = flexible.lowerBound;
          // A bound is rewritten only when its constructor has parameters and a declaration;
          // otherwise it keeps its arguments unchanged.
          if (!lower.getConstructor().getParameters().isEmpty()
              && lower.getConstructor().getDeclaration() != null) {
            List parameters = lower.getConstructor().getParameters();
            Checks.checkExpressionNotNull(parameters, "constructor.parameters");
            Iterable iterable = (Iterable) parameters;
            ArrayList arguments =
                new ArrayList<>(CollectionSizes.collectionSizeOrDefault(iterable, 10));
            for (TypeParameter parameter : (Iterable<TypeParameter>) iterable) {
              List currentArguments = upperBound.getArguments();
              TypeProjection projection =
                  (TypeProjection) CollectionUtil.getOrNull(parameter.getIndex(), currentArguments);
              boolean isVisited = visited != null && visited.contains(parameter);
              // The original projection survives only when it exists, its parameter is not in the
              // visited set, and the substitution has a non-null entry for its type. In that case
              // break skips the star assignment; every other case falls through to a star
              // projection for that parameter.
              keepArgument:
              {
                if (projection != null && !isVisited) {
                  TypeSubstitution substitution = substitutor.getSubstitution();
                  KotlinType argumentType = projection.getType();
                  Checks.checkExpressionNotNull(argumentType, "argument.type");
                  if (substitution.get(argumentType) != null) {
                    break keepArgument;
                  }
                }
                projection = new StarProjection(parameter);
              }
              arguments.add(projection);
            }
            lower = TypeReplacement.replace(lower, arguments, null, 2);
          }
          SimpleKotlinType upper = flexible.upperBound;
          if (!upper.getConstructor().getParameters().isEmpty()
              && upper.getConstructor().getDeclaration() != null) {
            List parameters = upper.getConstructor().getParameters();
            Checks.checkExpressionNotNull(parameters, "constructor.parameters");
            Iterable iterable = (Iterable) parameters;
            ArrayList arguments =
                new ArrayList<>(CollectionSizes.collectionSizeOrDefault(iterable, 10));
            for (TypeParameter parameter : (Iterable<TypeParameter>) iterable) {
              List currentArguments = upperBound.getArguments();
              TypeProjection projection =
                  (TypeProjection) CollectionUtil.getOrNull(parameter.getIndex(), currentArguments);
              boolean isVisited = visited != null && visited.contains(parameter);
              keepArgument:
              {
                if (projection != null && !isVisited) {
                  TypeSubstitution substitution = substitutor.getSubstitution();
                  KotlinType argumentType = projection.getType();
                  Checks.checkExpressionNotNull(argumentType, "argument.type");
                  if (substitution.get(argumentType) != null) {
                    break keepArgument;
                  }
                }
                projection = new StarProjection(parameter);
              }
              arguments.add(projection);
            }
            upper = TypeReplacement.replace(upper, arguments, null, 2);
          }
          replaced = Factories.flexibleType(lower, upper);
        } else {
          // Only flexible and simple unwrapped types are handled; any other kind throws instead of
          // silently keeping the bound.
          if (!(unwrapped instanceof SimpleKotlinType)) {
            throw new UnmatchedBranchException(false);
          }
          SimpleKotlinType simple = (SimpleKotlinType) unwrapped;
          // Same per-parameter rule as for the flexible bounds, but applied to the single simple
          // type; without parameters or a declaration the simple type is used as is.
          if (!simple.getConstructor().getParameters().isEmpty()
              && simple.getConstructor().getDeclaration() != null) {
            List parameters = simple.getConstructor().getParameters();
            Checks.checkExpressionNotNull(parameters, "constructor.parameters");
            Iterable iterable = (Iterable) parameters;
            ArrayList arguments =
                new ArrayList<>(CollectionSizes.collectionSizeOrDefault(iterable, 10));
            for (TypeParameter parameter : (Iterable<TypeParameter>) iterable) {
              List currentArguments = upperBound.getArguments();
              TypeProjection projection =
                  (TypeProjection) CollectionUtil.getOrNull(parameter.getIndex(), currentArguments);
              boolean isVisited = visited != null && visited.contains(parameter);
              keepArgument:
              {
                if (projection != null && !isVisited) {
                  TypeSubstitution substitution = substitutor.getSubstitution();
                  KotlinType argumentType = projection.getType();
                  Checks.checkExpressionNotNull(argumentType, "argument.type");
                  if (substitution.get(argumentType) != null) {
                    break keepArgument;
                  }
                }
                projection = new StarProjection(parameter);
              }
              arguments.add(projection);
            }
            replaced = TypeReplacement.replace(simple, arguments, null, 2);
          } else {
            replaced = simple;
          }
        }
        // The rewritten type first takes the enhancement of the unwrapped original, then goes
        // through the substitutor in out position before being added.
        result.add(
            substitutor.safeSubstitute(
                TypeEnhancement.inheritEnhancement(replaced, unwrapped),
                TypeVariance.OUT_VARIANCE));
      } else if (declaration instanceof TypeParameter) {
        Set visited = typeAttr.visitedTypeParameters;
        // A type parameter already in the attributes' visited set resolves to the default type
        // instead of being expanded again.
        if (visited != null && visited.contains(declaration)) {
          result.add(resolveDefaultType(typeAttr));
        } else {
          List bounds = ((TypeParameter) declaration).getUpperBounds();
          Checks.checkExpressionNotNull(bounds, "declaration.upperBounds");
          // Otherwise the method recurses on that parameter's own bounds with the same substitutor
          // and attributes, and all of the returned set is merged into this result.
          result.addAll(eraseUpperBounds(substitutor, bounds, typeAttr));
        }
      }
    }
    return SetBuilders.build(result);
  }

  /**
   * The lookup and the insert happen under one lock, so concurrent callers with equal ids all get
   * the same WorkToken instance; a token is created only the first time an id is seen.
   */
  public WorkToken getOrCreateEntry(WorkId id) {
    WorkToken token;
    synchronized (this.target) {
      LinkedHashMap entries = (LinkedHashMap) this.source;
      Object existing = entries.get(id);
      if (existing == null) {
        existing = new WorkToken(id);
        entries.put(id, existing);
      }
      token = (WorkToken) existing;
    }
    return token;
  }

  // Rebuilds the configuration through the builder and retries until the state swap succeeds.
  public void updateConfig(ConfigBlock block) {
    MutableFlowState state;
    Object expected;
    ClientLabels labels;
    ServerConfig server;
    TimingConfig timing;
    DispatcherConfig dispatchers;
    do {
      state = (MutableFlowState) this.target;
      Object value;
      // The value read here is the one compareAndSet must still find for the swap to succeed.
      expected = value = state.getValue();
      ClientConfig current = (ClientConfig) value;
      Checks.checkParameterNotNull(current, "from");
      ServerConfig currentServer = current.server;
      ClientLabels currentLabels = current.labels;
      TimingConfig currentTiming = current.timing;
      DispatcherConfig currentDispatchers = current.dispatchers;
      String serverUrl = currentServer.serverUrl;
      Checks.checkParameterNotNull(serverUrl, "serverUrl");
      String serverApiKey = currentServer.serverApiKey;
      Checks.checkParameterNotNull(serverApiKey, "serverApiKey");
      Dispatcher mainDispatcher = currentDispatchers.mainDispatcher;
      Checks.checkParameterNotNull(mainDispatcher, "mainDispatcher");
      Dispatcher ioDispatcher = currentDispatchers.ioDispatcher;
      Checks.checkParameterNotNull(ioDispatcher, "ioDispatcher");
      ExecutionContext parentContext = currentDispatchers.parentCoroutineContext;
      Checks.checkParameterNotNull(parentContext, "parentCoroutineContext");
      // A new builder per attempt keeps changes from a failed attempt out of the retry.
      ClientConfigBuilder builder = new ClientConfigBuilder();
      builder.serverUrl = serverUrl;
      builder.serverApiKey = serverApiKey;
      builder.primaryLabel = currentLabels.primary;
      builder.secondaryLabel = currentLabels.secondary;
      builder.count = currentServer.count;
      builder.firstDuration = currentTiming.firstDuration;
      builder.secondDuration = currentTiming.secondDuration;
      builder.firstEnabled = currentTiming.firstEnabled;
      builder.secondEnabled = currentTiming.secondEnabled;
      builder.mainDispatcher = mainDispatcher;
      builder.ioDispatcher = ioDispatcher;
      builder.parentCoroutineContext = parentContext;
      block.invoke(builder);
      String primaryLabel = builder.primaryLabel;
      String secondaryLabel = builder.secondaryLabel;
      labels = new ClientLabels(primaryLabel, secondaryLabel);
      String newServerUrl = builder.serverUrl;
      String newServerApiKey = builder.serverApiKey;
      int count = builder.count;
      // A negative count is stored as zero, so a block that sets -3 yields a server config with
      // count 0.
      if (count < 0) {
        count = 0;
      }
      server = new ServerConfig(newServerUrl, newServerApiKey, count);
      long secondDuration = builder.secondDuration;
      boolean firstEnabled = builder.firstEnabled;
      boolean secondEnabled = builder.secondEnabled;
      long firstDuration = builder.firstDuration;
      timing = new TimingConfig(firstDuration, secondDuration, firstEnabled, secondEnabled);
      Factories jobKey = Factories.JOB_KEY;
      ExecutionContext context = builder.parentCoroutineContext;
      // When the parent context has no element under the job key, a supervisor job is added, so
      // the stored context always carries a job.
      if (context.get(jobKey) == null) {
        context = context.plus(Jobs.supervisorJob());
      }
      Dispatcher newMainDispatcher = builder.mainDispatcher;
      Dispatcher newIoDispatcher = builder.ioDispatcher;
      dispatchers = new DispatcherConfig(newMainDispatcher, newIoDispatcher, context);
    } while (!state.compareAndSet(expected, new ClientConfig(labels, server, timing, dispatchers)));
  }

  /**
   * A null event is ignored. The builder's copyOnWrite is called before each direct write to its
   * instance, so each setter works on the builder's own copy. Any Throwable from building or from
   * the transport is caught and logged as a warning, so logging never throws into the caller. The
   * transport and client info come from the billing constructor.
   */
  public void logFailure(FailureEvent event) {
    if (event == null) {
      return;
    }
    try {
      LogEventBuilder builder = LogEvent.newBuilder();
      ClientInfo clientInfo = (ClientInfo) this.target;
      builder.copyOnWrite();
      LogEvent.setClientInfo((LogEvent) builder.instance, clientInfo);
      builder.copyOnWrite();
      LogEvent.setFailure((LogEvent) builder.instance, event);
      ((BillingTransport) this.source).log((LogEvent) builder.build());
      return;
    } catch (Throwable e) {
      BillingLog.logWarning(e, "BillingLogger", "Unable to log.");
      return;
    }
  }

  /**
   * Same flow as logFailure, but the event is stored in the success field of the log event.
   */
  public void logSuccess(SuccessEvent event) {
    if (event == null) {
      return;
    }
    try {
      LogEventBuilder builder = LogEvent.newBuilder();
      ClientInfo clientInfo = (ClientInfo) this.target;
      builder.copyOnWrite();
      LogEvent.setClientInfo((LogEvent) builder.instance, clientInfo);
      builder.copyOnWrite();
      LogEvent.setSuccess((LogEvent) builder.instance, event);
      ((BillingTransport) this.source).log((LogEvent) builder.build());
      return;
    } catch (Throwable e) {
      BillingLog.logWarning(e, "BillingLogger", "Unable to log.");
      return;
    }
  }

  @Override
  public Object getResult() {
    return (EmojiSpannable) this.target;
  }

  @Override
  public void onSuccess(Object value) {
    Object mapped;
    try {
      mapped = ((MapperFunction) this.source).apply(value);
      Objects.requireNonNull(mapped, "The mapper function returned a null value.");
    } catch (Throwable e) {
      ErrorUtils.throwIfFatal(e);
      onError(e);
      return;
    }
    ((SingleResultObserver) this.target).onSuccess(mapped);
  }

  @Override
  public boolean handleEmoji(CharSequence sequence, int start, int end, EmojiInfo emoji) {
    if ((emoji.state & 4) > 0) {
      return true;
    }
    if ((EmojiSpannable) this.target == null) {
      this.target =
          new EmojiSpannable(
              sequence instanceof Spannable ? (Spannable) sequence : new SpannableString(sequence));
    }
    ((SpanFactory) this.source).getClass();
    EmojiSpanImpl span = new EmojiSpanImpl(emoji);
    ((EmojiSpannable) this.target).setSpan(span, start, end, 33);
    return true;
  }

  @Override
  public int read(char[] buffer, int offset, int length) {
    Checks.checkParameterNotNull(buffer, "buffer");
    Character pending = (Character) this.target;
    int count;
    if (pending != null) {
      buffer[offset] = pending;
      this.target = null;
      count = 1;
    } else {
      count = 0;
    }
    while (count < length) {
      ByteSource byteSource = (ByteSource) this.source;
      if (byteSource.exhausted()) {
        break;
      }
      int codePoint = byteSource.readUtf8CodePoint();
      // Code points up to 65535 fit in one char and are copied as is.
      if (codePoint <= 65535) {
        buffer[offset + count] = (char) codePoint;
        count++;
        continue;
      }
      // Code points above the BMP become a surrogate pair; the low half waits if it doesn't fit.
      char low = (char) ((codePoint & 0x3ff) + 56320);
      buffer[offset + count] = (char) ((codePoint >>> 10) + 55232);
      int next = count + 1;
      // The low half is written only if one more slot remains inside length.
      if (next < length) {
        buffer[next + offset] = low;
        count += 2;
        continue;
      }
      // Otherwise the high half ends this call and the low half waits in target for the next read,
      // so a pair is never split into a lost char; with length 1, the call returns 1 holding just
      // 0xD83D.
      this.target = low;
      count = next;
    }
    return count <= 0 ? -1 : count;
  }

  /**
   * Scans the pointer list in order and uses the first entry whose id equals pointerId; with no
   * match, including an empty list, the result is false.
   */
  public boolean issuesEnterExitEvent(long pointerId) {
    ArrayList pointers = (ArrayList) ((PointerEvents) this.source).pointers;
    int size = pointers.size();
    boolean fallback = false;
    int i = 0;
    Object found;
    while (true) {
      if (i >= size) {
        found = null;
        break;
      }
      found = pointers.get(i);
      if (PointerIds.equal(((PointerData) found).id, pointerId)) {
        break;
      }
      i++;
    }
    PointerData data = (PointerData) found;
    return data != null ? data.issuesEnterExit : fallback;
  }

  /**
   * Refuses unattached nodes the same way as removeNode before adding to the set from the kind 7
   * constructor.
   */
  public void addNode(LayoutNode node) {
    if (!node.isAttached()) {
      StateChecks.throwIllegalStateException("DepthSortedSet.add called on an unattached node");
      throw null;
    }
    ((SortedNodeSet) this.source).add(node);
  }

  /**
   * Read under the same lock as the writers so it sees a consistent map.
   */
  public boolean containsEntry(WorkId id) {
    boolean containsKey;
    synchronized (this.target) {
      containsKey = ((LinkedHashMap) this.source).containsKey(id);
    }
    return containsKey;
  }

  @Override
  public Object get() {
    switch (this.kind) {
      case 12:
        {
          Context context = (Context) ((ContextModule) this.target).context;
          Object dependency = ((LazyProvider) this.source).get();
          return new ContextScopedService(context, (ServiceDependency) dependency);
        }
      default:
        {
          IndexedFunction first = new IndexedFunction(12);
          IndexedFunction second = new IndexedFunction(10);
          QueryConfig config = QueryConfig.DEFAULT;
          Object store = ((LazyProvider) this.target).get();
          return new EventQueryLoader(first, second, config, (EventSource) store, (Provider) this.source);
        }
    }
  }

  // Caches lookups per class and per list of type arguments.
  @Override
  public Object getSerializer(KotlinClass kotlinClass, ArrayList types) {
    ConcurrentHashMap store = (ConcurrentHashMap) this.source;
    Class type = ClassMapping.javaClass(kotlinClass);
    Object value = store.get(type);
    if (value == null) {
      value = new CacheEntry();
      Object putted = store.putIfAbsent(type, value);
      if (putted != null) {
        value = putted;
      }
    }
    CacheEntry cachedCalls = (CacheEntry) value;
    ArrayList typeParamsValues =
        new ArrayList<>(CollectionSizes.collectionSizeOrDefault(types, 10));
    for (KotlinTypeRef typeRef : (ArrayList<KotlinTypeRef>) types) {
      typeParamsValues.add(new TypeWrapper(typeRef));
    }
    ConcurrentHashMap funcsInvocationResults = cachedCalls.results;
    Object token = funcsInvocationResults.get(typeParamsValues);
    if (token == null) {
      Object result;
      try {
        result = (Serializer) ((Invoker) this.target).invoke(kotlinClass, types);
      } catch (Throwable e) {
        result = Results.createFailure(e);
      }
      ResultBox containerV = new ResultBox(result);
      token = funcsInvocationResults.putIfAbsent(typeParamsValues, containerV);
      if (token == null) {
        token = containerV;
      }
    }
    return ((ResultBox) token).value;
  }

  /**
   * Creates an empty file named by the string in target under the root directory of the files
   * object in source. createNewFile returns false when the file already exists, and that result is
   * not checked, so an existing marker is left alone. An IOException is logged with the marker
   * name and not rethrown.
   */
  public void createMarker() {
    String markerName = (String) this.target;
    try {
      MarkerFiles files = (MarkerFiles) this.source;
      files.getClass();
      new File((File) files.rootDir, markerName).createNewFile();
    } catch (IOException e) {
      Log.e("FirebaseCrashlytics", "Error creating marker: ".concat(markerName), e);
    }
  }

  @Override
  public WindowInsetsState onApplyWindowInsets(View view, WindowInsetsState insets) {
    RelativePadding padding = new RelativePadding();
    RelativePadding initialPadding = (RelativePadding) this.source;
    padding.start = initialPadding.start;
    padding.top = initialPadding.top;
    padding.end = initialPadding.end;
    padding.bottom = initialPadding.bottom;
    return ((InsetsCallback) this.target).applyInsets(view, insets, padding);
  }

  /**
   * Forwards to the parent dispatcher with the same bundle, then passes this manager, the fragment
   * and the bundle to each callback when the flag is false.
   */
  public void dispatchOnFragmentActivityCreated(
      androidx.fragment.app.Fragment fragment, Bundle bundle, boolean dispatchPassContext) {
    androidx.fragment.app.FragmentManager fm = (androidx.fragment.app.FragmentManager) this.source;
    androidx.fragment.app.Fragment parent = fm.mParent;
    if (parent != null) {
      parent.getParentFragmentManager().mLifecycleCallbacksDispatcher.dispatchOnFragmentActivityCreated(
          fragment, bundle, true);
    }
    for (LifecycleCallbacksHolder lifecycleCallbacksHolder :
        (CopyOnWriteArrayList<LifecycleCallbacksHolder>) this.target) {
      if (dispatchPassContext) {
        lifecycleCallbacksHolder.getClass();
        continue;
      }
      lifecycleCallbacksHolder.callback.onFragmentActivityCreated(fm, fragment, bundle);
    }
  }

  /**
   * The activity is read from this manager's host before any forwarding, so local callbacks get
   * the activity of this manager's host together with this manager and the fragment.
   */
  public void dispatchOnFragmentAttached(
      androidx.fragment.app.Fragment fragment, boolean dispatchPassContext) {
    androidx.fragment.app.FragmentManager fm = (androidx.fragment.app.FragmentManager) this.source;
    FragmentActivity context = fm.mHost.b;
    androidx.fragment.app.Fragment parent = fm.mParent;
    if (parent != null) {
      parent.getParentFragmentManager().mLifecycleCallbacksDispatcher.dispatchOnFragmentAttached(
          fragment, true);
    }
    for (LifecycleCallbacksHolder lifecycleCallbacksHolder :
        (CopyOnWriteArrayList<LifecycleCallbacksHolder>) this.target) {
      if (dispatchPassContext) {
        lifecycleCallbacksHolder.getClass();
        continue;
      }
      lifecycleCallbacksHolder.callback.onFragmentAttached(fm, fragment, context);
    }
  }

  @Override
  public boolean encode(Object data, File file, EncodeOptions options) {
    Bitmap bitmap = ((BitmapDrawable) ((ResourceHolder) data).get()).getBitmap();
    BitmapStore bitmapPool = (BitmapStore) this.target;
    PooledBitmapResource resource = new PooledBitmapResource(bitmapPool, bitmap);
    return ((BitmapFileEncoder) this.source).encode(resource, file, options);
  }

  @Override
  public ValueMap withOverride(Value value) {
    ValueMap copy = ((ValueMap) this.target).copy();
    String key = (String) this.source;
    copy.setValue(key, value);
    ((HashMap) copy.overrides).put(key, Boolean.TRUE);
    return copy;
  }

  @Override
  public void onTaskComplete(CompletedTask task) {
    ((Map) ((ListenerRegistry) this.source).listeners).remove((RegisteredListener) this.target);
  }

  @Override
  public EncodeMode getEncodeStrategy(EncodeOptions options) {
    return EncodeMode.TRANSFORMED;
  }

  @Override
  public void onComplete() {
    ((EventObserver) this.target).onComplete();
  }

  @Override
  public void onError(Throwable e) {
    switch (this.kind) {
      case 16:
        ((EventObserver) this.target).onError(e);
        return;
      default:
        ((SingleResultObserver) this.target).onError(e);
        return;
    }
  }

  @Override
  public void onNext(Object value) {
    ((EventObserver) this.target).onNext(value);
  }

  @Override
  public void onSubscribe(Cancelable disposable) {
    switch (this.kind) {
      case 16:
        {
          ((EventObserver) this.target).onSubscribe(disposable);
          Object latest = ((LatestValue) this.source).value;
          if (latest != null && !disposable.isDisposed()) {
            ((EventObserver) this.target).onNext(latest);
          }
          return;
        }
      default:
        ((SingleResultObserver) this.target).onSubscribe(disposable);
        return;
    }
  }

  public void dispatchOnFragmentCreated(
      androidx.fragment.app.Fragment fragment, Bundle bundle, boolean dispatchPassContext) {
    androidx.fragment.app.FragmentManager fm = (androidx.fragment.app.FragmentManager) this.source;
    androidx.fragment.app.Fragment parent = fm.mParent;
    if (parent != null) {
      parent.getParentFragmentManager().mLifecycleCallbacksDispatcher.dispatchOnFragmentCreated(
          fragment, bundle, true);
    }
    for (LifecycleCallbacksHolder lifecycleCallbacksHolder :
        (CopyOnWriteArrayList<LifecycleCallbacksHolder>) this.target) {
      if (dispatchPassContext) {
        lifecycleCallbacksHolder.getClass();
        continue;
      }
      lifecycleCallbacksHolder.callback.onFragmentCreated(fm, fragment, bundle);
    }
  }

  public void dispatchOnFragmentDestroyed(
      androidx.fragment.app.Fragment fragment, boolean dispatchPassContext) {
    androidx.fragment.app.FragmentManager fm = (androidx.fragment.app.FragmentManager) this.source;
    androidx.fragment.app.Fragment parent = fm.mParent;
    if (parent != null) {
      parent.getParentFragmentManager().mLifecycleCallbacksDispatcher.dispatchOnFragmentDestroyed(
          fragment, true);
    }
    for (LifecycleCallbacksHolder lifecycleCallbacksHolder :
        (CopyOnWriteArrayList<LifecycleCallbacksHolder>) this.target) {
      if (dispatchPassContext) {
        lifecycleCallbacksHolder.getClass();
        continue;
      }
      lifecycleCallbacksHolder.callback.onFragmentDestroyed(fm, fragment);
    }
  }

  public void dispatchOnFragmentDetached(
      androidx.fragment.app.Fragment fragment, boolean dispatchPassContext) {
    androidx.fragment.app.FragmentManager fm = (androidx.fragment.app.FragmentManager) this.source;
    androidx.fragment.app.Fragment parent = fm.mParent;
    if (parent != null) {
      parent.getParentFragmentManager().mLifecycleCallbacksDispatcher.dispatchOnFragmentDetached(
          fragment, true);
    }
    for (LifecycleCallbacksHolder lifecycleCallbacksHolder :
        (CopyOnWriteArrayList<LifecycleCallbacksHolder>) this.target) {
      if (dispatchPassContext) {
        lifecycleCallbacksHolder.getClass();
        continue;
      }
      lifecycleCallbacksHolder.callback.onFragmentDetached(fm, fragment);
    }
  }

  public void dispatchOnFragmentPaused(
      androidx.fragment.app.Fragment fragment, boolean dispatchPassContext) {
    androidx.fragment.app.FragmentManager fm = (androidx.fragment.app.FragmentManager) this.source;
    androidx.fragment.app.Fragment parent = fm.mParent;
    if (parent != null) {
      parent.getParentFragmentManager().mLifecycleCallbacksDispatcher.dispatchOnFragmentPaused(
          fragment, true);
    }
    for (LifecycleCallbacksHolder lifecycleCallbacksHolder :
        (CopyOnWriteArrayList<LifecycleCallbacksHolder>) this.target) {
      if (dispatchPassContext) {
        lifecycleCallbacksHolder.getClass();
        continue;
      }
      lifecycleCallbacksHolder.callback.onFragmentPaused(fm, fragment);
    }
  }

  /**
   * Same activity handling as dispatchOnFragmentAttached, but it calls the pre-attach callback.
   */
  public void dispatchOnFragmentPreAttached(
      androidx.fragment.app.Fragment fragment, boolean dispatchPassContext) {
    androidx.fragment.app.FragmentManager fm = (androidx.fragment.app.FragmentManager) this.source;
    FragmentActivity context = fm.mHost.b;
    androidx.fragment.app.Fragment parent = fm.mParent;
    if (parent != null) {
      parent.getParentFragmentManager().mLifecycleCallbacksDispatcher.dispatchOnFragmentPreAttached(
          fragment, true);
    }
    for (LifecycleCallbacksHolder lifecycleCallbacksHolder :
        (CopyOnWriteArrayList<LifecycleCallbacksHolder>) this.target) {
      if (dispatchPassContext) {
        lifecycleCallbacksHolder.getClass();
        continue;
      }
      lifecycleCallbacksHolder.callback.onFragmentPreAttached(fm, fragment, context);
    }
  }

  @Override
  public String toString() {
    switch (this.kind) {
      case 7:
        return ((SortedNodeSet) this.source).toString();
      default:
        return super.toString();
    }
  }

  public void dispatchOnFragmentPreCreated(
      androidx.fragment.app.Fragment fragment, Bundle bundle, boolean dispatchPassContext) {
    androidx.fragment.app.FragmentManager fm = (androidx.fragment.app.FragmentManager) this.source;
    androidx.fragment.app.Fragment parent = fm.mParent;
    if (parent != null) {
      parent.getParentFragmentManager().mLifecycleCallbacksDispatcher.dispatchOnFragmentPreCreated(
          fragment, bundle, true);
    }
    for (LifecycleCallbacksHolder lifecycleCallbacksHolder :
        (CopyOnWriteArrayList<LifecycleCallbacksHolder>) this.target) {
      if (dispatchPassContext) {
        lifecycleCallbacksHolder.getClass();
        continue;
      }
      lifecycleCallbacksHolder.callback.onFragmentPreCreated(fm, fragment, bundle);
    }
  }

  public void dispatchOnFragmentResumed(
      androidx.fragment.app.Fragment fragment, boolean dispatchPassContext) {
    androidx.fragment.app.FragmentManager fm = (androidx.fragment.app.FragmentManager) this.source;
    androidx.fragment.app.Fragment parent = fm.mParent;
    if (parent != null) {
      parent.getParentFragmentManager().mLifecycleCallbacksDispatcher.dispatchOnFragmentResumed(
          fragment, true);
    }
    for (LifecycleCallbacksHolder lifecycleCallbacksHolder :
        (CopyOnWriteArrayList<LifecycleCallbacksHolder>) this.target) {
      if (dispatchPassContext) {
        lifecycleCallbacksHolder.getClass();
        continue;
      }
      lifecycleCallbacksHolder.callback.onFragmentResumed(fm, fragment);
    }
  }

  /**
   * Callbacks receive the same bundle object the caller passed in, so values they put there travel
   * with the saved state.
   */
  public void dispatchOnFragmentSaveInstanceState(
      androidx.fragment.app.Fragment fragment, Bundle bundle, boolean dispatchPassContext) {
    androidx.fragment.app.FragmentManager fm = (androidx.fragment.app.FragmentManager) this.source;
    androidx.fragment.app.Fragment parent = fm.mParent;
    if (parent != null) {
      parent.getParentFragmentManager().mLifecycleCallbacksDispatcher.dispatchOnFragmentSaveInstanceState(
          fragment, bundle, true);
    }
    for (LifecycleCallbacksHolder lifecycleCallbacksHolder :
        (CopyOnWriteArrayList<LifecycleCallbacksHolder>) this.target) {
      if (dispatchPassContext) {
        lifecycleCallbacksHolder.getClass();
        continue;
      }
      lifecycleCallbacksHolder.callback.onFragmentSaveInstanceState(fm, fragment, bundle);
    }
  }

  public void dispatchOnFragmentStarted(
      androidx.fragment.app.Fragment fragment, boolean dispatchPassContext) {
    androidx.fragment.app.FragmentManager fm = (androidx.fragment.app.FragmentManager) this.source;
    androidx.fragment.app.Fragment parent = fm.mParent;
    if (parent != null) {
      parent.getParentFragmentManager().mLifecycleCallbacksDispatcher.dispatchOnFragmentStarted(
          fragment, true);
    }
    for (LifecycleCallbacksHolder lifecycleCallbacksHolder :
        (CopyOnWriteArrayList<LifecycleCallbacksHolder>) this.target) {
      if (dispatchPassContext) {
        lifecycleCallbacksHolder.getClass();
        continue;
      }
      lifecycleCallbacksHolder.callback.onFragmentStarted(fm, fragment);
    }
  }

  public void dispatchOnFragmentStopped(
      androidx.fragment.app.Fragment fragment, boolean dispatchPassContext) {
    androidx.fragment.app.FragmentManager fm = (androidx.fragment.app.FragmentManager) this.source;
    androidx.fragment.app.Fragment parent = fm.mParent;
    if (parent != null) {
      parent.getParentFragmentManager().mLifecycleCallbacksDispatcher.dispatchOnFragmentStopped(
          fragment, true);
    }
    for (LifecycleCallbacksHolder lifecycleCallbacksHolder :
        (CopyOnWriteArrayList<LifecycleCallbacksHolder>) this.target) {
      if (dispatchPassContext) {
        lifecycleCallbacksHolder.getClass();
        continue;
      }
      lifecycleCallbacksHolder.callback.onFragmentStopped(fm, fragment);
    }
  }

  public void dispatchOnFragmentViewCreated(
      androidx.fragment.app.Fragment fragment,
      View view,
      Bundle bundle,
      boolean dispatchPassContext) {
    androidx.fragment.app.FragmentManager fm = (androidx.fragment.app.FragmentManager) this.source;
    androidx.fragment.app.Fragment parent = fm.mParent;
    if (parent != null) {
      parent.getParentFragmentManager().mLifecycleCallbacksDispatcher.dispatchOnFragmentViewCreated(
          fragment, view, bundle, true);
    }
    for (LifecycleCallbacksHolder lifecycleCallbacksHolder :
        (CopyOnWriteArrayList<LifecycleCallbacksHolder>) this.target) {
      if (dispatchPassContext) {
        lifecycleCallbacksHolder.getClass();
        continue;
      }
      lifecycleCallbacksHolder.callback.onFragmentViewCreated(fm, fragment, view, bundle);
    }
  }

  /**
   * Kind 22: onTaskComplete later removes this listener from the registry.
   */
  public LifecycleDispatcher(ListenerRegistry registry, RegisteredListener listener) {
    this.kind = 22;
    this.source = registry;
    this.target = listener;
  }

  /**
   * Kind 24: a failure anywhere in setting up the transport, including runtime initialization,
   * only marks the transport disabled. So construction succeeds, and logFailure and logSuccess
   * still hand events to that transport.
   */
  public LifecycleDispatcher(Context context, ClientInfo clientInfo) {
    this.kind = 24;
    BillingTransport transport = new BillingTransport(11);
    try {
      TransportRuntimeHolder.initialize(context);
      transport.transport =
          TransportRuntimeHolder.getInstance()
              .newFactory(Destinations.CCT)
              .getTransport("PLAY_BILLING_LIBRARY", new PayloadEncoding("proto"), new IndexedFunction(18));
    } catch (Throwable e) {
      transport.disabled = true;
    }
    this.source = transport;
    this.target = clientInfo;
  }

  public LifecycleDispatcher(String value, EntryHandle entry, EntryScope scope) {
    this.kind = 2;
    this.source = value;
    this.target = entry;
  }

  /**
   * Kind 26: target stays null.
   */
  public LifecycleDispatcher(SourceHandle handle) {
    this.kind = 26;
    this.source = handle;
  }

  /**
   * Kind 25: a null owner or options is rejected before the empty map and list are created.
   */
  public LifecycleDispatcher(RegistryOwner owner, RegistryOptions options) {
    this.kind = 25;
    Guards.checkNotNull(owner);
    Guards.checkNotNull(options);
    this.target = new HashMap<>();
    this.source = new ArrayList<>();
  }

  /**
   * Kind 20: both tasks get this instance, so resolveDefaultType and resolveTypeParameter can use
   * them later. The lazy runs on first access and the function on each call, not here in the
   * constructor.
   */
  public LifecycleDispatcher(ProjectionComputer projectionComputer) {
    this.kind = 20;
    LockingStorageManager storage =
        new LockingStorageManager("Type parameter upper bound erasure results");
    this.target = Lazies.lazy(new DeferredTask(this, 12));
    this.source = storage.createMemoizedFunction(new DeferredFunction(this, 18));
  }

  /**
   * Kind 0: target is the database that findDistinctWorkTags queries.
   */
  public LifecycleDispatcher(WorkDatabase_Impl database) {
    this.kind = 0;
    this.target = database;
    this.source = new InsertionAdapter(database, 6);
    new SharedStatement(database, 20);
  }

  /**
   * Kind 15: target is the mutable state that updateConfig swaps, and source is a read-only view
   * of that same state.
   */
  public LifecycleDispatcher(ClientConfig config) {
    this.kind = 15;
    MutableFlowState state = StateFlows.create(config);
    this.target = state;
    this.source = new ReadonlyFlowState(state);
  }

  public LifecycleDispatcher(int kind) {
    this.kind = kind;
    switch (kind) {
      case 7:
        {
          // Kind 7: the node set is ordered by the comparator given here, and addNode, removeNode
          // and toString all work on it.
          this.target = Lazies.lazyWithMode(LazyMode.NONE, StaticLambdas.CREATE_DEPTH_MAP);
          IndexedComparator comparator = new IndexedComparator(12);
          this.source = new SortedNodeSet(comparator);
          return;
        }
      case 11:
        {
          // Short and Short arrays reuse the int and boxed int codecs instead of having their own.
          ConcurrentHashMap map = new ConcurrentHashMap<>(100);
          map.put(Date.class, DateCodec.INSTANCE);
          ArrayCodec intArray = ArrayCodecs.INT_ARRAY;
          map.put(int[].class, intArray);
          Class boxedIntArrayClass = Integer[].class;
          ArrayCodec boxedIntArray = ArrayCodecs.BOXED_INT_ARRAY;
          map.put(boxedIntArrayClass, boxedIntArray);
          map.put(short[].class, intArray);
          map.put(Short[].class, boxedIntArray);
          ArrayCodec longArray = ArrayCodecs.LONG_ARRAY;
          map.put(long[].class, longArray);
          map.put(Long[].class, ArrayCodecs.BOXED_LONG_ARRAY);
          ArrayCodec byteArray = ArrayCodecs.BYTE_ARRAY;
          map.put(byte[].class, byteArray);
          map.put(Byte[].class, ArrayCodecs.BOXED_BYTE_ARRAY);
          ArrayCodec charArray = ArrayCodecs.CHAR_ARRAY;
          map.put(char[].class, charArray);
          map.put(Character[].class, ArrayCodecs.BOXED_CHAR_ARRAY);
          ArrayCodec floatArray = ArrayCodecs.FLOAT_ARRAY;
          map.put(float[].class, floatArray);
          map.put(Float[].class, ArrayCodecs.BOXED_FLOAT_ARRAY);
          ArrayCodec doubleArray = ArrayCodecs.DOUBLE_ARRAY;
          map.put(double[].class, doubleArray);
          map.put(Double[].class, ArrayCodecs.BOXED_DOUBLE_ARRAY);
          ArrayCodec booleanArray = ArrayCodecs.BOOLEAN_ARRAY;
          map.put(boolean[].class, booleanArray);
          map.put(Boolean[].class, ArrayCodecs.BOXED_BOOLEAN_ARRAY);
          // The two self codecs capture this instance, one in target and one in source; the one in
          // target is registered for the four node classes.
          SelfCodec selfCodec = new SelfCodec(this, 0);
          this.target = selfCodec;
          this.source = new SelfCodec(this, 1);
          map.put(MapNode.class, selfCodec);
          map.put(ListNode.class, selfCodec);
          map.put(ValueNode.class, selfCodec);
          map.put(NullNode.class, selfCodec);
          return;
        }
      case 19:
        // Kind 19: target is only a lock object guarding the LinkedHashMap used by the work token
        // methods.
        this.target = new Object();
        this.source = new LinkedHashMap<>();
        return;
      default:
        // Both fields are set before dispatchEvent runs, because it casts them; the initial event
        // reaches the stream and the holder during construction.
        this.target = new EventStream();
        this.source = new ViewStateHolder();
        dispatchEvent(INITIAL_EVENT);
        return;
    }
  }

  /**
   * Kind 14: a null source is rejected, and target starts null, so the first read has no pending
   * char.
   */
  public LifecycleDispatcher(ByteSource byteSource) {
    this.kind = 14;
    Checks.checkParameterNotNull(byteSource, "source");
    this.source = byteSource;
  }

  public LifecycleDispatcher(androidx.fragment.app.FragmentManager fragmentManager) {
    this.kind = 9;
    // Kind 9: an empty callback list for the dispatchOnFragment methods, with the manager those
    // callbacks receive.
    this.target = new CopyOnWriteArrayList<>();
    this.source = fragmentManager;
  }

  public LifecycleDispatcher(Invoker delegate) {
    this.kind = 5;
    this.target = delegate;
    // Kind 5: the delegate does the real serializer lookups, and the empty concurrent map becomes
    // the class-level cache.
    this.source = new ConcurrentHashMap<>();
  }

  public LifecycleDispatcher(RangeBound start, RangeBound end) {
    this.kind = 4;
    // Equal offsets are allowed, so a range from 3 to 3 is accepted while a start of 5 with an end
    // of 2 throws.
    if (!(start.offset <= end.offset)) {
      throw new IllegalArgumentException();
    }
    this.target = start;
    this.source = end;
  }
}
