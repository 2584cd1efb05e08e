package unnamed;

import android.content.Context;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.components.ComponentRegistrar;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListMap;

import javax.net.ssl.SSLSocket;

import se.synenia.media.reader.database.RepositoryIssueCacheProvider;
import se.synenia.media.reader.utils.ReaderAnalyticsProvider;
import se.synenia.media.reader.utils.RepositoryCacheProvider;
import se.synenia.media.reader.utils.RepositoryEventBusProvider;
import se.synenia.media.reader.utils.RepositoryStorageUtilsProvider;
import se.synenia.media.reader.utils.RepositoryTitleStorageUtilsProvider;

public class CompositeHandler implements MenuCallback, SslSocketAdapterFactory, HttpAuthenticator, MessageEncoder, DataModelLoaderFactory, ObjectFactory, ContentScaling, TaskSuccessContinuation, ValueListener, DeserializationErrorReporter, ActivityCallback, TaskContinuation, DatabaseOpenHelperFactory, ResourceWriter, JsonEscaper {

  public static void reportNull(int i) {
    Object[] objects = new Object[3];
    String message;
    switch (i) {
      case 1:
        objects[0] = "unresolvedSuperClasses";
        break;
      default:
        objects[0] = "descriptor";
        break;
    }

    objects[1] = "kotlin/reflect/jvm/internal/impl/serialization/deserialization/ErrorReporter$1";
    switch (i) {
      case 2:
        objects[2] = "reportCannotInferVisibility";
        break;
      case 1:
        objects[2] = "reportIncompleteHierarchy";
        break;
      default:
        objects[2] = "reportIncompleteHierarchy";
        break;
    }

    message = String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", objects);
    throw new IllegalArgumentException(message);
  }

  public static final float[] sharedFloats() {
    float[] cache = ArrayCache.floats;
    if (cache == null) {
      cache = new float[91];
      ArrayCache.floats = cache;
    }

    return cache;
  }

  public static final HttpResponse stripBody(HttpResponse response) {
    if ((response != null ? response.body : null) != null) {
      HttpResponseBuilder builder = response.newBuilder();
      builder.body = null;
      response = builder.build();
    }

    return response;
  }

  public static boolean isEndToEnd(String header) {
    return !"Connection".equalsIgnoreCase(header)
        && !"Keep-Alive".equalsIgnoreCase(header)
        && !"Proxy-Authenticate".equalsIgnoreCase(header)
        && !"Proxy-Authorization".equalsIgnoreCase(header)
        && !"TE".equalsIgnoreCase(header)
        && !"Trailers".equalsIgnoreCase(header)
        && !"Transfer-Encoding".equalsIgnoreCase(header)
        && !"Upgrade".equalsIgnoreCase(header);
  }

  @Override
  public Object createMap() {
    return new ConcurrentSkipListMap();
  }

  @Override
  public ResultTask thenOnSuccess(Object value) {
    return TaskFactory.forResult(Boolean.TRUE);
  }

  @Override
  public void onMenuClosed(MenuModel menu, boolean allMenusAreClosing) {
    // no-op
  }

  @Override
  public HttpRequest authenticate(HttpRoute route, HttpResponse response) {
    Checks.checkParameter(response, "response");
    return null; // No authentication is configured
  }

  @Override
  public boolean matchesSocket(SSLSocket socket) {
    return StringHelpers.startsWith(socket.getClass().getName(), "com.google.android.gms.org.conscrypt.", false);
  }

  @Override
  public DataModelLoader build(LoaderRegistry registry) {
    SimpleModelLoader loader = new SimpleModelLoader(1);
    return loader;
  }

  @Override
  public void appendEscapedJson(StringBuilder output, String string) {
    try {
      int length = string.length();

      for (int i = 0; i < length; ++i) {
        char c = string.charAt(i);
        if (c != '\f') {
          if (c != '\r') {
            if (c != '\"') {
              if (c != '\\') {
                switch (c) {
                  case '\b':
                    ((Appendable) output).append("\\b");
                    break;
                  case '\t':
                    ((Appendable) output).append("\\t");
                    break;
                  case '\n':
                    ((Appendable) output).append("\\n");
                    break;
                  default:
                    if ((c < 0 || c > 31)
                        && (c < '\u007f' || c > 159)
                        && (c < 8192 || c > 8447)) {
                      ((Appendable) output).append(c);
                    } else {
                      ((Appendable) output).append("\\u");
                      ((Appendable) output).append("0123456789ABCDEF".charAt(c >> 12 & 15));
                      ((Appendable) output).append("0123456789ABCDEF".charAt(c >> 8 & 15));
                      ((Appendable) output).append("0123456789ABCDEF".charAt(c >> 4 & 15));
                      ((Appendable) output).append("0123456789ABCDEF".charAt(c & 15));
                    }
                }
              } else {
                ((Appendable) output).append("\\\\");
              }
            } else {
              ((Appendable) output).append("\\\"");
            }
          } else {
            ((Appendable) output).append("\\r");
          }
        } else {
          ((Appendable) output).append("\\f");
        }
      }
    } catch (IOException ex) {
      throw new RuntimeException("Impossible Exception");
    }

  }

  @Override
  public DatabaseOpenHelper create(DatabaseConfig params) {
    String name = params.name;
    DatabaseCallback callback = params.callback;
    Context context = params.context;
    boolean name2 = params.noBackupDirectory;
    boolean z = params.allowDataLossOnRecovery;
    PlatformOpenHelper result = new PlatformOpenHelper(context, name, callback, name2, z);
    return result;
  }

  @Override
  public void onActivity(FragmentActivity activity) {
  }

  @Override
  public long scaleFactor(long srcSize, long dstSize) {
    float scale = Sizes.height(dstSize) / Sizes.height(srcSize);
    return ScaleFactors.pack(scale, scale);
  }

  @Override
  public void reportCannotInferVisibility(CallableDescriptor go) {
    if (go == null) {
      reportNull(2);
      throw null;
    }
  }


  @Override
  public void reportIncompleteHierarchy(ClassDescriptorModel companionObjectDescriptor, ArrayList superClassDescriptors) {
    if (companionObjectDescriptor == null) {
      reportNull(0);
      throw null;
    }
  }


  @Override
  public SslSocketAdapter toOpenSslSocket(SSLSocket socket) {
    Class<?> socketClass = socket.getClass();
    Class<?> current = socketClass;
    while (!current.getSimpleName().equals("OpenSSLSocketImpl")) {
      current = current.getSuperclass();
      if (current == null) {
        throw new AssertionError("No OpenSSLSocketImpl superclass of socket of type " + socketClass);
      }
    }

    return new PlatformSocketAdapter(current);
  }

  @Override
  public Object thenOnComplete(PendingTask task) {
    if (!task.isSuccessful()) {
      Log.e("FirebaseCrashlytics", "Error fetching settings.", task.getException());
    }

    return null;
  }

  @Override
  public void onValue(Object value) {}

  @Override
  public boolean encode(Object data, File file, EncodeOptions options) {
    AnimatedGifDrawable drawable = (AnimatedGifDrawable)((ResourceHandle) data).get();

    boolean result = false;
    try {
      BufferFiles.writeToFile(((GifFrameSource) drawable.state.frameLoader).decoder.rawData.asReadOnlyBuffer(), file);
      result = true;
    } catch (IOException ex) {
      if (Log.isLoggable("GifEncoder", Log.WARN)) {
        Log.w("GifEncoder", "Failed to encode GIF drawable data", ex);
      }
    }
    return result;
  }

  @Override
  public boolean onSubMenuOpened(MenuModel menu) {
    return false;
  }

  @Override
  public EncodingStrategy getEncodingStrategy(EncodeOptions options) {
    return EncodingStrategy.SOURCE;
  }


  public List wrapSingle(Item item) {
    return Collections.singletonList(new ItemWrapper(item));
  }

  public List getEmptyList() {
    return Collections.emptyList();
  }


  public ReaderRepository getInstance(ApiFactory apiFactory,
      ApiStateHandler stateHandler,
      UserManagerProvider userManagerProvider,
      RepositoryIssueCacheProvider issueInfoCacheProvider,
      ReaderAnalyticsProvider analyticsProvider,
      RepositoryCacheProvider cacheProvider,
      RepositoryEventBusProvider eventBusProvider,
      RepositoryStorageUtilsProvider storageUtilsProvider,
      RepositoryTitleStorageUtilsProvider titleStorageProvider
  ) {
    Checks.checkParameter(issueInfoCacheProvider, "issueInfoCacheProvider");
    Checks.checkParameter(storageUtilsProvider, "storageUtilsProvider");
    Checks.checkParameter(analyticsProvider, "analyticsProvider");
    Checks.checkParameter(eventBusProvider, "eventBusProvider");
    Checks.checkParameter(cacheProvider, "cacheProvider");
    Checks.checkParameter(apiFactory, "apiFactory");
    Checks.checkParameter(titleStorageProvider, "titleStorageProvider");
    ReaderRepository repository = ReaderRepository.instance;
    if (repository == null) {
      synchronized (this) {
        repository = ReaderRepository.instance;
        if (repository == null) {
          ReaderRepository created = new ReaderRepository(apiFactory, stateHandler, userManagerProvider, issueInfoCacheProvider, analyticsProvider, cacheProvider, eventBusProvider, storageUtilsProvider, titleStorageProvider);
          ReaderRepository.instance = created;
          repository = created;
        }
      }
    }

    return repository;
  }

  @Override
  public void encodeMessage(EncoderState state) {
    StringBuilder buffer = new StringBuilder();
    buffer.append('\u0000');
    while (state.hasMoreCharacters()) {
      char charAt = state.currentChar();
      buffer.append(charAt);
      state.position++;
      if (EncodingLookahead.lookAheadTest(state.message, state.position, 5) != 5) {
        state.nextMode = 0;
        break;
      }
    }
    int dataLength = buffer.length() - 1;
    StringBuilder codewords = state.codewords;
    int len = codewords.length() + dataLength + 1;
    state.updateSymbolInfo(len);
    boolean b = state.symbolInfo.dataCapacity - len > 0;

    if (state.hasMoreCharacters() || b) {
      if (dataLength <= 249) {
        buffer.setCharAt(0, (char) dataLength);
      } else if (dataLength <= 1555) {
        buffer.setCharAt(0, (char) (dataLength / 250 + 249));
        buffer.insert(1,(char) (dataLength % 250));
      } else {
        throw new IllegalStateException(StringConcat.join(dataLength, "Message length not in valid ranges: "));
      }
    }
    for (int i = 0, c = buffer.length(); i < c; ++i) {
      char charAt = buffer.charAt(i);
      int codewordPosition = codewords.length() + 1;
      charAt += (char) ((codewordPosition * 149) % 255 + 1);
      if (charAt > '\u00ff') {
        charAt -= '\u0100';
      }
      state.writeCodeword((char) charAt);
    }
  }

  public List processComponents(ComponentRegistrar registrar) {
    Collection components = registrar.getComponents();
    Iterator iterator = components.iterator();
    ArrayList result = new ArrayList();

    while (iterator.hasNext()) {
      ComponentSpec component = (ComponentSpec) iterator.next();
      String name = component.name;
      if (name != null) {
        ComponentFactoryWrapper factory = new ComponentFactoryWrapper(3, name, component);
        Set publishedEvents = component.publishedEvents;
        int type = component.type;
        Set providedTypes = component.providedTypes;
        Set dependencies = component.dependencies;
        int instantiation = component.instantiation;
        component = new ComponentSpec(name, providedTypes, dependencies, instantiation, type, factory, publishedEvents);
      }

      result.add(component);
    }

    return result;
  }
}
