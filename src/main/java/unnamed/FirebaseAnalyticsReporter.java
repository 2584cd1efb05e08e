/*
 * Sends app analytics events to Firebase Analytics. The constructor lazily creates one shared
 * FirebaseAnalytics instance under a lock, and every reporter reuses it. Each log method rejects
 * null params and passes logEvent a function that fills the event's bundle. logEvent first adds
 * global fields from eventDataSource, when one is set and returns data, then runs that function
 * and submits the event to the client. The static helpers cap strings at 100 characters and turn
 * numeric strings into ints.
 */
package unnamed;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import se.synenia.media.reader.reporting.Analytics$initReportersBasedOnConfig$1$statisticsModule$1;

public final class FirebaseAnalyticsReporter implements AnalyticsReporter {
  public final FirebaseAnalytics firebaseAnalytics;

  /**
   * When this is null, or it returns no data, logEvent adds no user id, customer number or
   * timestamp.
   */
  public Analytics$initReportersBasedOnConfig$1$statisticsModule$1 eventDataSource;

  public FirebaseAnalyticsReporter() {
    // Double-checked: the outer test skips the lock once the instance exists, and the inner test
    // stops two threads from both creating it.
    if (AnalyticsInstanceHolder.instance == null) {
      synchronized (AnalyticsInstanceHolder.lock) {
        if (AnalyticsInstanceHolder.instance == null) {
          FirebaseAppHandle app = FirebaseAppHandle.getInstance();
          app.ensureAlive();
          AnalyticsInstanceHolder.instance = FirebaseAnalytics.getInstance(app.context);
        }
      }
    }
    FirebaseAnalytics instance = AnalyticsInstanceHolder.instance;
    // Fails fast with a NullPointerException if creation produced no instance.
    Objects.requireNonNull(instance);
    firebaseAnalytics = instance;
  }

  @Override
  public void setupConsent(boolean isGdprEnabled, boolean hasUserDataAcceptedLogging) {
    // Collection is on unless GDPR applies and the user has not accepted. For example, GDPR on and
    // not accepted gives false, while GDPR off gives true either way.
    Boolean enabled = !isGdprEnabled || hasUserDataAcceptedLogging;
    AnalyticsClient client = firebaseAnalytics.a;
    client.submit(new BooleanSettingTask(client, enabled, 1));
  }

  /**
   * Consent reports are ignored by this reporter.
   */
  @Override
  public void setConsentReport(ConsentReport eventDataSource) {
  }

  // Firebase parameter values are cut to 100 characters
  public static void putLimitedString(EventParameters bundle, String key, String string) {
    // A 150-character value keeps only its first 100 characters, and a warning is logged with no
    // arguments.
    if (string.length() > 100) {
      LogTree.warn(new Object[0]);
      string = StringExtensions.take(100, string);
    }
    bundle.bundle.putString(key, string);
  }

  public static void putOptionalString(EventParameters bundle, String key, @Nullable String string) {
    // A null value leaves the key out of the bundle entirely.
    if (string == null) {
      return;
    }
    putLimitedString(bundle, key, string);
  }

  public static void putParsedInt(EventParameters bundle, String key, String string) {
    // "42" is stored as 42. A value like "4x" throws NumberFormatException, which is caught and
    // logged, so the key is left out but the event is still sent.
    try {
      bundle.bundle.putInt(key, Integer.parseInt(string));
    } catch (Exception e) {
      LogTree.error(new Object[0]);
    }
  }

  /**
   * The bundle is built in order: global fields first, then the event-specific fields from
   * dataInitializer. It is then handed to the analytics client under eventName.
   */
  public final void logEvent(UnaryFunction dataInitializer, String eventName) {
    LogTree.debug(new Object[0]);

    EventParameters bundle = new EventParameters();

    if (eventDataSource != null) {
      GlobalEventData eventData = eventDataSource.getGlobalEventData();
      if (eventData != null) {
        if (eventData.userId != null) {
          putLimitedString(bundle, "user_id", eventData.userId);
        }
        if (eventData.customerNumber != null) {
          putLimitedString(bundle, "customer_number", eventData.customerNumber);
        }

        // The X offset pattern in SimpleDateFormat is only supported from API 24, giving offsets
        // like +02:00; older levels use Z, giving +0200. Locale.ROOT keeps the digits independent
        // of the device locale.
        SimpleDateFormat dateFormatter = (Build.VERSION.SDK_INT >= 24)
          ? new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.ROOT)
          : new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ROOT);
        putLimitedString(bundle, "current_time", dateFormatter.format(new Date()));
      }
    }

    // Runs after the global fields, so an event field with the same key overwrites the global
    // value in the bundle.
    dataInitializer.invoke(bundle);
    AnalyticsClient client = firebaseAnalytics.a;
    client.submit(new LogEventTask(client, null, null, eventName, bundle.bundle, false, true));
  }

  @Override
  public void dispatch() {
  }

  @Override
  public void logAppOpen(@NonNull AppOpenParams reportParams) {
    // A null argument throws a NullPointerException whose message names the parameter.
    Objects.requireNonNull(reportParams, "appOpenParams");
    logEvent(new IndexedParamsFunction(27, this, reportParams), "prenly_app_open");
  }

  @Override
  public void logArticleAudioStart(@NonNull ArticleAudioStartParams reportParams) {
    Objects.requireNonNull(reportParams, "articleAudioStartParams");
    logEvent(new IndexedParamsFunction(21, this, reportParams), "article_audio_start");
  }

  @Override
  public void logArticleAudioStop(@NonNull ArticleAudioStopParams reportParams) {
    Objects.requireNonNull(reportParams, "articleAudioStopParams");
    logEvent(new IndexedParamsFunction(16, this, reportParams), "article_audio_stop");
  }

  @Override
  public void logArticleOpen(@NonNull ArticleOpenParams reportParams) {
    Objects.requireNonNull(reportParams, "articleOpenParams");
    logEvent(new IndexedParamsFunction(26, this, reportParams), "article_open");
  }

  @Override
  public void logArticleView(@NonNull ArticleViewParams reportParams) {
    Objects.requireNonNull(reportParams, "articleViewParams");
    logEvent(new IndexedParamsFunction(12, this, reportParams), "article_view");
  }

  @Override
  public void logBannerClick(@NonNull BannerClickParams reportParams) {
    Objects.requireNonNull(reportParams, "bannerClickParams");
    logEvent(new IndexedParamsFunction(17, this, reportParams), "banner_click");
  }

  @Override
  public void logExternalAudioStart(@NonNull ExternalAudioStartParams reportParams) {
    Objects.requireNonNull(reportParams, "externalAudioStartParams");
    logEvent(new IndexedParamsFunction(18, this, reportParams), "external_audio_start");
  }

  @Override
  public void logExternalAudioStop(@NonNull ExternalAudioStopParams reportParams) {
    Objects.requireNonNull(reportParams, "externalAudioStopParams");
    logEvent(new IndexedParamsFunction(15, this, reportParams), "external_audio_stop");
  }

  @Override
  public void logExternalUrlClicked(@NonNull ExternalUrlClickedParams reportParams) {
    Objects.requireNonNull(reportParams, "externalUrlClickedParams");
    logEvent(new IndexedParamsFunction(23, this, reportParams), "external_url_clicked");
  }

  @Override
  public void logFavoriteAdded(@NonNull FavoriteChangedParams reportParams) {
    Objects.requireNonNull(reportParams, "favoriteChangedParams");
    // Add and remove use the same filling function and differ only in its last argument (1 or 0)
    // and the event name.
    logEvent(new FavoriteParamsFunction(this, reportParams, 1), "favorite_title_add");
  }

  @Override
  public void logFavoriteRemoved(@NonNull FavoriteChangedParams reportParams) {
    Objects.requireNonNull(reportParams, "favoriteChangedParams");
    logEvent(new FavoriteParamsFunction(this, reportParams, 0), "favorite_title_remove");
  }

  @Override
  public void logPodcastEpisodeStart(@NonNull PodcastEpisodeStartParams reportParams) {
    Objects.requireNonNull(reportParams, "podcastEpisodeStartParams");
    logEvent(new IndexedParamsFunction(14, this, reportParams), "podcast_episode_start");
  }

  @Override
  public void logPodcastEpisodeStop(@NonNull PodcastEpisodeStopParams reportParams) {
    Objects.requireNonNull(reportParams, "podcastEpisodeStopParams");
    logEvent(new IndexedParamsFunction(24, this, reportParams), "podcast_episode_stop");
  }

  @Override
  public void logPublicationOpen(@NonNull PublicationOpenParams reportParams) {
    Objects.requireNonNull(reportParams, "publicationOpenParams");
    logEvent(new IndexedParamsFunction(28, this, reportParams), "publication_open");
  }

  @Override
  public void logPushNotificationOpen(@NonNull PushNotificationOpenParams reportParams) {
    Objects.requireNonNull(reportParams, "pushNotificationOpenParams");
    logEvent(new IndexedParamsFunction(29, this, reportParams), "prenly_push_notification_open");
  }

  @Override
  public void logReplicaBoxLinkClick(@NonNull ReplicaBoxLinkClickParams reportParams) {
    Objects.requireNonNull(reportParams, "replicaBoxLinkClickParams");
    logEvent(new IndexedParamsFunction(19, this, reportParams), "replica_box_link_click");
  }

  @Override
  public void logReplicaBoxLinkView(@NonNull ReplicaBoxLinkViewParams reportParams) {
    Objects.requireNonNull(reportParams, "replicaBoxLinkViewParams");
    logEvent(new IndexedParamsFunction(20, this, reportParams), "replica_box_link_view");
  }

  @Override
  public void logReplicaPageOpen(@NonNull ReplicaPageOpenParams reportParams) {
    Objects.requireNonNull(reportParams, "replicaPageOpenParams");
    logEvent(new IndexedParamsFunction(25, this, reportParams), "replica_page_open");
  }

  @Override
  public void logReplicaPagesView(@NonNull ReplicaPagesViewParams reportParams) {
    Objects.requireNonNull(reportParams, "replicaPagesViewParams");
    logEvent(new IndexedParamsFunction(13, this, reportParams), "replica_pages_view");
  }

  @Override
  public void logTitleOpen(@NonNull TitleOpenParams reportParams) {
    Objects.requireNonNull(reportParams, "titleOpenParams");
    logEvent(new IndexedParamsFunction(22, this, reportParams), "title_open");
  }

  @Override
  public void logTitlesOverviewOpen(@NonNull TitlesOverviewOpenParams reportParams) {
    // The params are not checked or read; the event gets only global fields and whatever the
    // constant function adds.
    logEvent(new IndexedConstantFunction(0), "titles_overview_open");
  }
}
