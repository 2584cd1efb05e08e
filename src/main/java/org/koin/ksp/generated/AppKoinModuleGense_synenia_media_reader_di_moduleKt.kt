/*
 * Assembles the app's dependency-injection graph as one Koin module. The top-level module value
 * runs configureApplicationModule once; that function pulls in four other modules and then
 * registers singles, factories and definitions held in named scopes. Each definition lambda passes
 * its Scope and the caller's parameters to a private provide function. That function either calls
 * a constructor or calls a method on one shared AppKoinModule instance, filling arguments with
 * Scope lookups by type or qualifier and with values from the ParametersHolder. Eager singles are
 * built while Koin starts; all other definitions wait for their first lookup.
 */
package org.koin.ksp.generated

import org.koin.core.module.Module
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.koin.dsl.ScopeDSL
import org.koin.dsl.bind
import org.koin.dsl.binds
import org.koin.dsl.module
import org.orbitmvi.orbit.ContainerHost

import se.synenia.media.reader.account.service.PrenlyUserDataProvider
import se.synenia.media.reader.account.service.PrenlyUserManagerProvider
import se.synenia.media.reader.activity.ArticleReaderActivity
import se.synenia.media.reader.activity.StartPageActivity
import se.synenia.media.reader.activity.articlereader.GlobalContextTracker
import se.synenia.media.reader.app.PrenlyApiStateHandler
import se.synenia.media.reader.app.upgrade.AppUpgradeManager
import se.synenia.media.reader.app.upgrade.AppUpgradeStateStorage
import se.synenia.media.reader.app.upgrade.SyneniaUpgradeManager
import se.synenia.media.reader.app.upgrade.SyneniaUpgradeStateStorage
import se.synenia.media.reader.apprating.AppRatingManager
import se.synenia.media.reader.apprating.AppRatingStorage
import se.synenia.media.reader.apprating.PrenlyAppRatingManager
import se.synenia.media.reader.apprating.PrenlyAppRatingStorage
import se.synenia.media.reader.audio.AudioPlayerViewModel
import se.synenia.media.reader.audio.DefaultExternalAudioDetailsProvider
import se.synenia.media.reader.audio.PrenlyArticleAudioDetailsProvider
import se.synenia.media.reader.audio.PrenlyAudioAnalyticsProvider
import se.synenia.media.reader.audio.SharedPreferenceAudioQueueStorage
import se.synenia.media.reader.consentmanagement.di.module.MainCmpKoinModule
import se.synenia.media.reader.device.DeviceUuidFactory
import se.synenia.media.reader.device.PrenlyDeviceUuidFactory
import se.synenia.media.reader.di.module.AppKoinModule
import se.synenia.media.reader.di.module.LegacyKoinModule
import se.synenia.media.reader.forcelogin.ForceLoginViewModel
import se.synenia.media.reader.forcelogin.ForceLoginWatchdog
import se.synenia.media.reader.instructions.InstructionsViewModel
import se.synenia.media.reader.instructions.state.DefaultInstructionsActionProcessor
import se.synenia.media.reader.instructions.state.InstructionsActionProcessor
import se.synenia.media.reader.launchflow.DefaultLaunchFlowContainer
import se.synenia.media.reader.launchflow.LaunchFlowContainer
import se.synenia.media.reader.launchflow.LaunchFlowFactory
import se.synenia.media.reader.launchflow.steps.CacheAppConfigurationStep
import se.synenia.media.reader.launchflow.steps.CustomStringsStep
import se.synenia.media.reader.launchflow.steps.ForceLoginStep
import se.synenia.media.reader.launchflow.steps.ShowCmpIntroStep
import se.synenia.media.reader.launchflow.steps.ShowSplashStep
import se.synenia.media.reader.launchflow.steps.ShowStartPageStep
import se.synenia.media.reader.net.DownloadFromPushWorker
import se.synenia.media.reader.pushmessages.PrenlyNotificationPermissionContract
import se.synenia.media.reader.pushmessages.PrenlyNotificationsPermissionProvider
import se.synenia.media.reader.pushmessages.PrenlyPushMessagesProvider
import se.synenia.media.reader.pushmessages.PushMessagesDispatcher
import se.synenia.media.reader.pushmessages.PushMessagesProvider
import se.synenia.media.reader.pushmessages.settings.AppNotificationSettingsManager
import se.synenia.media.reader.pushmessages.settings.PrenlyNotificationSettingsManager
import se.synenia.media.reader.replica.interstitials.InterstitialAdViewModel
import se.synenia.media.reader.replica.screens.ReplicaActivity
import se.synenia.media.reader.replica.screens.ReplicaViewModel
import se.synenia.media.reader.replica.screens.state.DefaultReplicaScreenActionProcessor
import se.synenia.media.reader.replica.screens.state.ReplicaScreenActionProcessor
import se.synenia.media.reader.replica.usecase.DownloadIssueUseCase
import se.synenia.media.reader.replica.usecase.DownloadIssueUseCaseImpl
import se.synenia.media.reader.reporting.context.AnalyticContext
import se.synenia.media.reader.reporting.context.AnalyticContextProvider
import se.synenia.media.reader.reporting.context.AnalyticContextProviderManager
import se.synenia.media.reader.reporting.context.AnalyticContextScopeHolder
import se.synenia.media.reader.reporting.context.AnalyticContextStorage
import se.synenia.media.reader.reporting.context.DefaultAnalyticContext
import se.synenia.media.reader.reporting.context.DefaultAnalyticContextProvider
import se.synenia.media.reader.reporting.context.SharedAnalyticContextStorage
import se.synenia.media.reader.screens.archive.ArchiveViewModel
import se.synenia.media.reader.screens.articlereader.ArticleReaderViewModel
import se.synenia.media.reader.screens.mycontent.MyContentViewModel
import se.synenia.media.reader.screens.mycontent.downloaded.DownloadedViewModel
import se.synenia.media.reader.screens.mycontent.favorites.FavoritesViewModel
import se.synenia.media.reader.screens.podcastbrowserpage.PodcastBrowserViewModel
import se.synenia.media.reader.screens.podcastdetails.PodcastDetailsViewModel
import se.synenia.media.reader.screens.podcastepisode.PodcastEpisodeViewModel
import se.synenia.media.reader.screens.replicaoverview.ReplicaOverviewViewModel
import se.synenia.media.reader.screens.settings.SettingsViewModel
import se.synenia.media.reader.screens.settings.automaticdownload.AutomaticDownloadsViewModel
import se.synenia.media.reader.screens.settings.automaticdownload.state.AutomaticDownloadsActionProcessor
import se.synenia.media.reader.screens.settings.automaticdownload.state.DefaultAutomaticDownloadsActionProcessor
import se.synenia.media.reader.screens.settings.notifications.NotificationSettingsViewModel
import se.synenia.media.reader.screens.settings.notifications.state.DefaultNotificationSettingsActionProcessor
import se.synenia.media.reader.screens.settings.notifications.state.NotificationSettingsActionProcessor
import se.synenia.media.reader.screens.startpage.HomePageViewModel
import se.synenia.media.reader.screens.startpage.StartPageViewModel
import se.synenia.media.reader.screens.titlepage.TitlePageViewModel
import se.synenia.media.reader.screens.usertitlepicker.UserTitlePickerViewModel
import se.synenia.media.reader.screens.usertitlepicker.state.DefaultUserTitlePickerScreenActionProcessor
import se.synenia.media.reader.screens.usertitlepicker.state.UserTitlePickerScreenActionProcessor
import se.synenia.media.reader.titlemanager.api.TitleApi
import se.synenia.media.reader.titlemanager.api.TitleApiImpl
import se.synenia.media.reader.ui.ThemeViewModel
import se.synenia.media.reader.utils.ArticleFragmentStorage
import se.synenia.media.reader.utils.DefaultApiConfiguration
import se.synenia.media.reader.utils.DefaultArticleFragmentStorage
import se.synenia.media.reader.web.JavascriptBridge
import se.synenia.media.reader.widget.startpage.PodcastStartPageViewModel
import se.synenia.prenly.domain.account.service.UserDataProvider
import se.synenia.prenly.domain.di.module.DomainKoinModule

import unnamed.ApiConfiguration
import unnamed.ApiStateHandler
import unnamed.AppUpdateManager
import unnamed.AppVariantConfig
import unnamed.ApplicationCoroutineScope
import unnamed.ArticleAudioDetailsProvider
import unnamed.AudioAnalyticsProvider
import unnamed.AudioQueueStorage
import unnamed.ExternalAudioDetailsProvider
import unnamed.NotificationPermissionContract
import unnamed.NotificationsPermissionProvider
import unnamed.RepositoryKoinModule
import unnamed.UserManagerProvider
import unnamed.WorkerBase

/**
 * With false at module level, eagerness is decided only by each single's own createdAtStart flag
 * below. As a top-level property this value is initialised once, so every reader, including the
 * AppKoinModule.module extension, shares the same Module object.
 */
public val se_synenia_media_reader_di_module_AppKoinModule: Module = module(createdAtStart = false) {
    // Runs inside the module builder, so every definition it declares belongs to this Module.
    configureApplicationModule()
}

// Exposes the generated module for the annotated AppKoinModule class.
public val AppKoinModule.module: Module
    get() = se_synenia_media_reader_di_module_AppKoinModule


/**
 * Passes four dependencies to downloadFromPushWorker on the shared AppKoinModule instance. Each is
 * resolved from the scope by the parameter type that method declares. Caller parameters are
 * ignored, so any parametersOf sent with the request has no effect.
 */
private fun provideDownloadFromPushWorker(module: AppKoinModule, it: Scope, params: ParametersHolder): DownloadFromPushWorker = module.downloadFromPushWorker(
        it.get(),
        it.get(),
        it.get(),
        it.get(),
    )

/**
 * Delegates to appUpdateManager with one dependency resolved by type. Because it is registered as
 * a single, the result of the first successful call is cached and reused.
 */
private fun provideAppUpdateManager(module: AppKoinModule, it: Scope, params: ParametersHolder): AppUpdateManager = module.appUpdateManager(
        it.get(),
    )

/**
 * Takes no dependencies; the module method alone decides the returned configuration.
 */
private fun provideAppVariantConfig(module: AppKoinModule, it: Scope, params: ParametersHolder): AppVariantConfig = module.appVariantConfig()

/**
 * Also takes no dependencies. The result is registered only under the APP_COROUTINE_SCOPE
 * qualifier, which is why the tracker and watchdog providers request it by that name.
 */
private fun provideApplicationCoroutineScope(module: AppKoinModule, it: Scope, params: ParametersHolder): ApplicationCoroutineScope = module.applicationCoroutineScope()

/**
 * Registered as a factory, so these four lookups run again each time an ArchiveViewModel is
 * requested.
 */
private fun provideArchiveViewModel(module: AppKoinModule, it: Scope, params: ParametersHolder): ArchiveViewModel = module.archiveViewModel(
        it.get(),
        it.get(),
        it.get(),
        it.get(),
    )

/**
 * Its result is stored under the CUSTOM_PUSH_MESSAGES_PROVIDER qualifier and read optionally by
 * the dispatcher provider.
 */
private fun provideCustomPushMessagesProvider(module: AppKoinModule, it: Scope, params: ParametersHolder): PushMessagesProvider = module.customPushMessageProvider(
        it.get(),
    )

/**
 * Declares the module's definitions. Keeping them in one function body lets every
 * AppKoinModule-backed definition capture the single instance created near its start.
 */
private fun Module.configureApplicationModule() {
    // Included modules are loaded together with this one, so any Koin application that loads this
    // module also receives their definitions. Each is reached through the module property of a
    // newly constructed instance of its class.
    includes(
        LegacyKoinModule().module,
        MainCmpKoinModule().module,
        DomainKoinModule().module,
        RepositoryKoinModule().module,
      )

    // Created once when the module lambda runs, not once per lookup. Every definition that needs
    // an AppKoinModule method captures this same object, so any state it holds is shared across
    // them.
    val module = AppKoinModule()

    // A single with createdAtStart = false is built on its first lookup and then cached for the
    // whole Koin application. bind lets callers also request it by the listed type.
    single(qualifier = null, createdAtStart = false) {
        provideAppVariantConfig(module, this, it)
    } bind(AppVariantConfig::class)

    // The qualifier is part of the lookup key, so code that needs this scope must ask with
    // named("APP_COROUTINE_SCOPE") rather than by type alone.
    single(qualifier = named("APP_COROUTINE_SCOPE"), createdAtStart = false) {
        provideApplicationCoroutineScope(module, this, it)
    } bind(ApplicationCoroutineScope::class)

    // A factory yields a new object on every lookup and caches nothing, so no two callers share an
    // instance.
    factory(qualifier = null) {
        provideArchiveViewModel(module, this, it)
    } bind(ArchiveViewModel::class)

    // Lazy single; the appUpdateManager method runs only when something first asks for
    // AppUpdateManager.
    single(qualifier = null, createdAtStart = false) {
        provideAppUpdateManager(module, this, it)
    } bind(AppUpdateManager::class)

    // Factory under the CUSTOM_PUSH_MESSAGES_PROVIDER qualifier. The dispatcher reads it with
    // getOrNull, so the dispatcher does not depend on this definition being present.
    factory(qualifier = named("CUSTOM_PUSH_MESSAGES_PROVIDER")) {
        provideCustomPushMessagesProvider(module, this, it)
    } binds(arrayOf(PushMessagesProvider::class, PushMessagesProvider::class))

    // Qualified by the worker's own class and also bound to WorkerBase, so a WorkerBase lookup
    // with this qualifier yields this worker. As a factory, each lookup builds a new worker with
    // freshly resolved dependencies.
    factory(qualifier = named<DownloadFromPushWorker>()) {
        provideDownloadFromPushWorker(module, this, it)
    } bind(WorkerBase::class) bind(DownloadFromPushWorker::class)

    // From here on, definitions call constructors through top-level provide functions and never
    // touch the shared AppKoinModule instance.
    single(qualifier = null, createdAtStart = false) {
        providePrenlyUserDataProvider(this, it)
    } bind(UserDataProvider::class)

    single(qualifier = null, createdAtStart = false) {
        providePrenlyUserManagerProvider(this, it)
    } bind(UserManagerProvider::class)

    single(qualifier = null, createdAtStart = false) {
        providePrenlyApiStateHandler(this, it)
    } bind(ApiStateHandler::class)

    single(qualifier = null, createdAtStart = false) {
        provideSyneniaUpgradeStateStorage(this, it)
    } bind(AppUpgradeStateStorage::class)

    single(qualifier = null, createdAtStart = false) {
        provideDefaultExternalAudioDetailsProvider(this, it)
    } bind(ExternalAudioDetailsProvider::class)

    single(qualifier = null, createdAtStart = false) {
        providePrenlyArticleAudioDetailsProvider(this, it)
    } bind(ArticleAudioDetailsProvider::class)

    single(qualifier = null, createdAtStart = false) {
        providePrenlyAudioAnalyticsProvider(this, it)
    } bind(AudioAnalyticsProvider::class)

    single(qualifier = null, createdAtStart = false) {
        provideSharedPreferenceAudioQueueStorage(this, it)
    } bind(AudioQueueStorage::class)

    single(qualifier = null, createdAtStart = false) {
        providePrenlyDeviceUuidFactory(this, it)
    } bind(DeviceUuidFactory::class)

    // createdAtStart = true makes Koin build this single during startup instead of on first use.
    // Its dependency chain must therefore be resolvable at that moment, and a missing definition
    // fails startup rather than a later screen.
    single(qualifier = null, createdAtStart = true) {
        provideDefaultLaunchFlowContainer(this, it)
    } bind(LaunchFlowContainer::class)

    // Lazy single built from a no-argument constructor.
    single(qualifier = null, createdAtStart = false) {
        provideLaunchFlowFactory(this, it)
    } bind(LaunchFlowFactory::class)

    // Registered under a string qualifier that the dispatcher provider requests by the same name.
    // An unqualified PushMessagesProvider lookup does not reach this definition.
    single(qualifier = named("PRENLY_PUSH_MESSAGES_PROVIDER"), createdAtStart = false) {
        providePrenlyPushMessagesProvider(this, it)
    } bind(PushMessagesProvider::class)

    // Eager and with no bind, so it can only be looked up by its concrete class. Building it at
    // startup also builds the named push provider, one custom provider from the factory above and
    // its three other dependencies.
    single(qualifier = null, createdAtStart = true) {
        providePushMessagesDispatcher(this, it)
    }

    // Also eager: it is built during startup together with its two dependencies.
    single(qualifier = null, createdAtStart = true) {
        providePrenlyNotificationSettingsManager(this, it)
    } bind(AppNotificationSettingsManager::class)

    // Lazy single, so one storage object is shared by everything that resolves
    // AnalyticContextStorage from this container.
    single(qualifier = null, createdAtStart = false) {
        provideSharedAnalyticContextStorage(this, it)
    } bind(AnalyticContextStorage::class)

    single(qualifier = null, createdAtStart = false) {
        provideDefaultUserTitlePickerScreenActionProcessor(this, it)
    } bind(UserTitlePickerScreenActionProcessor::class)

    single(qualifier = null, createdAtStart = false) {
        provideTitleApiImpl(this, it)
    } bind(TitleApi::class)

    single(qualifier = null, createdAtStart = false) {
        provideDefaultApiConfiguration(this, it)
    } bind(ApiConfiguration::class)

    // Eager with no bind, so it is reachable only by its concrete class. Its provider injects the
    // qualified application coroutine scope.
    single(qualifier = null, createdAtStart = true) {
        provideGlobalContextTracker(this, it)
    }

    // Eager; its three dependencies are resolved at startup.
    single(qualifier = null, createdAtStart = true) {
        providePrenlyAppRatingManager(this, it)
    } bind(AppRatingManager::class)

    single(qualifier = null, createdAtStart = false) {
        providePrenlyAppRatingStorage(this, it)
    } bind(AppRatingStorage::class)

    // Eager like the tracker above and built from the same qualified coroutine scope. No interface
    // is bound to it.
    single(qualifier = null, createdAtStart = true) {
        provideForceLoginWatchdog(this, it)
    }

    single(qualifier = null, createdAtStart = false) {
        providePrenlyNotificationsPermissionProvider(this, it)
    } bind(NotificationsPermissionProvider::class)

    single(qualifier = null, createdAtStart = false) {
        provideDownloadIssueUseCaseImpl(this, it)
    } bind(DownloadIssueUseCase::class)

    single(qualifier = null, createdAtStart = false) {
        provideDefaultArticleFragmentStorage(this, it)
    } bind(ArticleFragmentStorage::class)

    // Launch flow steps are factories: each lookup creates a new step, so no step instance or its
    // state carries over from one lookup to the next.
    factory(qualifier = null) {
        provideCacheAppConfigurationStep(this, it)
    } bind(CacheAppConfigurationStep::class)

    factory(qualifier = null) {
        provideCustomStringsStep(this, it)
    } bind(CustomStringsStep::class)

    factory(qualifier = null) {
        provideForceLoginStep(this, it)
    } bind(ForceLoginStep::class)

    factory(qualifier = null) {
        provideShowCmpIntroStep(this, it)
    } bind(ShowCmpIntroStep::class)

    factory(qualifier = null) {
        provideShowSplashStep(this, it)
    } bind(ShowSplashStep::class)

    factory(qualifier = null) {
        provideShowStartPageStep(this, it)
    } bind(ShowStartPageStep::class)

    // Factory, so each request receives a new contract built from one dependency.
    factory(qualifier = null) {
        providePrenlyNotificationPermissionContract(this, it)
    } bind(NotificationPermissionContract::class)

    // Needs three values from the caller's parameters besides two looked-up dependencies. It must
    // be requested with parametersOf; a plain get without them cannot build it.
    factory(qualifier = null) {
        provideJavascriptBridge(this, it)
    }

    // The view-model factories that follow have no qualifier and no bind. Each is resolved by its
    // concrete class and rebuilt on every lookup.
    factory(qualifier = null) {
        provideAudioPlayerViewModel(this, it)
    }

    factory(qualifier = null) {
        provideForceLoginViewModel(this, it)
    }

    factory(qualifier = null) {
        provideInstructionsViewModel(this, it)
    }

    factory(qualifier = null) {
        provideInterstitialAdViewModel(this, it)
    }

    // Factory; every lookup yields a new holder around one dependency.
    factory(qualifier = null) {
        provideAnalyticContextScopeHolder(this, it)
    }

    factory(qualifier = null) {
        provideMyContentViewModel(this, it)
    }

    factory(qualifier = null) {
        provideDownloadedViewModel(this, it)
    }

    factory(qualifier = null) {
        provideFavoritesViewModel(this, it)
    }

    factory(qualifier = null) {
        providePodcastBrowserViewModel(this, it)
    }

    factory(qualifier = null) {
        providePodcastDetailsViewModel(this, it)
    }

    factory(qualifier = null) {
        providePodcastEpisodeViewModel(this, it)
    }

    factory(qualifier = null) {
        provideReplicaOverviewViewModel(this, it)
    }

    factory(qualifier = null) {
        provideSettingsViewModel(this, it)
    }

    factory(qualifier = null) {
        provideAutomaticDownloadsViewModel(this, it)
    }

    factory(qualifier = null) {
        provideNotificationSettingsViewModel(this, it)
    }

    factory(qualifier = null) {
        provideHomePageViewModel(this, it)
    }

    factory(qualifier = null) {
        provideStartPageViewModel(this, it)
    }

    factory(qualifier = null) {
        provideTitlePageViewModel(this, it)
    }

    factory(qualifier = null) {
        provideUserTitlePickerViewModel(this, it)
    }

    factory(qualifier = null) {
        provideThemeViewModel(this, it)
    }

    factory(qualifier = null) {
        providePodcastStartPageViewModel(this, it)
    }

    // Definitions inside scope(named<T>()) are found only from a Scope instance whose qualifier is
    // named<T>(). scoped keeps one instance per such scope instance and drops it when that scope
    // closes. Here the host comes from replicaOrbitHost on the shared AppKoinModule.
    scope(named<ReplicaViewModel>()) {
      scoped(qualifier = null) {
          provideContainerHost(module, this, it)
      } bind(ContainerHost::class)
    }

    // One upgrade manager per StartPageActivity scope instance, bound to AppUpgradeManager. A
    // lookup from the root scope does not find this definition.
    scope(named<StartPageActivity>()) {
      scoped(qualifier = null) {
          provideSyneniaUpgradeManager(this, it)
      } bind(AppUpgradeManager::class)
    }

    // Scoped to InstructionsViewModel, so each scope instance of that type keeps its own
    // processor.
    scope(named<InstructionsViewModel>()) {
      scoped(qualifier = null) {
          provideDefaultInstructionsActionProcessor(this, it)
      } bind(InstructionsActionProcessor::class)
    }

    // A factory declared inside a scope. Every lookup from a ReplicaActivity scope builds a new
    // view model, and its dependencies are resolved through that activity scope.
    scope(named<ReplicaActivity>()) {
      factory(qualifier = null) {
          provideReplicaViewModel(this, it)
      }
    }

    // This block repeats the ReplicaViewModel scope qualifier used for the ContainerHost block
    // above. Both definitions join that scope, so one scope instance can supply both the host and
    // this processor.
    scope(named<ReplicaViewModel>()) {
      scoped(qualifier = null) {
          provideDefaultReplicaScreenActionProcessor(this, it)
      } bind(ReplicaScreenActionProcessor::class)
    }

    // This scope is identified by a string qualifier rather than a type. Its two definitions are
    // added by configureAnalyticContextScope.
    scope(named("PRENLY_ANALYTICS_CONTEXT")) {
      configureAnalyticContextScope()
    }

    // New ArticleReaderViewModel per lookup, resolvable only from an ArticleReaderActivity scope.
    scope(named<ArticleReaderActivity>()) {
      factory(qualifier = null) {
          provideArticleReaderViewModel(this, it)
      }
    }

    // Because this processor's provider reads two caller parameters while the definition is
    // scoped, only the parameters of the first lookup in a given scope instance are used. Later
    // lookups return that cached processor whatever they pass.
    scope(named<AutomaticDownloadsViewModel>()) {
      scoped(qualifier = null) {
          provideDefaultAutomaticDownloadsActionProcessor(this, it)
      } bind(AutomaticDownloadsActionProcessor::class)
    }

    // Follows the same rule as the automatic-downloads processor: the first lookup's parameters
    // fix the instance for the life of the scope.
    scope(named<NotificationSettingsViewModel>()) {
      scoped(qualifier = null) {
          provideDefaultNotificationSettingsActionProcessor(this, it)
      } bind(NotificationSettingsActionProcessor::class)
    }

}

/**
 * Providers with an empty argument list call a no-argument constructor, leaving the Scope and
 * parameters unused.
 */
private fun providePrenlyUserDataProvider(it: Scope, params: ParametersHolder): PrenlyUserDataProvider = PrenlyUserDataProvider(
    )

private fun providePrenlyUserManagerProvider(it: Scope, params: ParametersHolder): PrenlyUserManagerProvider = PrenlyUserManagerProvider(
    )

/**
 * it.get() takes its requested type from the constructor parameter, so the argument is resolved by
 * that type with no qualifier.
 */
private fun providePrenlyApiStateHandler(it: Scope, params: ParametersHolder): PrenlyApiStateHandler = PrenlyApiStateHandler(
        it.get(),
    )

private fun provideSyneniaUpgradeStateStorage(it: Scope, params: ParametersHolder): SyneniaUpgradeStateStorage = SyneniaUpgradeStateStorage(
    )

private fun provideDefaultExternalAudioDetailsProvider(it: Scope, params: ParametersHolder): DefaultExternalAudioDetailsProvider = DefaultExternalAudioDetailsProvider(
        it.get(),
    )

private fun providePrenlyArticleAudioDetailsProvider(it: Scope, params: ParametersHolder): PrenlyArticleAudioDetailsProvider = PrenlyArticleAudioDetailsProvider(
    )

private fun providePrenlyAudioAnalyticsProvider(it: Scope, params: ParametersHolder): PrenlyAudioAnalyticsProvider = PrenlyAudioAnalyticsProvider(
    )

private fun provideSharedPreferenceAudioQueueStorage(it: Scope, params: ParametersHolder): SharedPreferenceAudioQueueStorage = SharedPreferenceAudioQueueStorage(
        it.get(),
    )

private fun providePrenlyDeviceUuidFactory(it: Scope, params: ParametersHolder): PrenlyDeviceUuidFactory = PrenlyDeviceUuidFactory(
        it.get(),
    )

/**
 * The container is an eager single, so this lookup runs during startup.
 */
private fun provideDefaultLaunchFlowContainer(it: Scope, params: ParametersHolder): DefaultLaunchFlowContainer = DefaultLaunchFlowContainer(
        it.get(),
    )

private fun provideLaunchFlowFactory(it: Scope, params: ParametersHolder): LaunchFlowFactory = LaunchFlowFactory(
    )

private fun providePrenlyPushMessagesProvider(it: Scope, params: ParametersHolder): PrenlyPushMessagesProvider = PrenlyPushMessagesProvider(
    )

/**
 * Assembles the dispatcher from five dependencies. The first, fourth and fifth are looked up by
 * type, the second by its string qualifier, and the third optionally.
 */
private fun providePushMessagesDispatcher(it: Scope, params: ParametersHolder): PushMessagesDispatcher = PushMessagesDispatcher(
        it.get(),
        it.get(named("PRENLY_PUSH_MESSAGES_PROVIDER")),
        it.getOrNull(named("CUSTOM_PUSH_MESSAGES_PROVIDER")),
        it.get(),
        it.get(),
    )

private fun providePrenlyNotificationSettingsManager(it: Scope, params: ParametersHolder): PrenlyNotificationSettingsManager = PrenlyNotificationSettingsManager(
        it.get(),
        it.get(),
    )

private fun provideSharedAnalyticContextStorage(it: Scope, params: ParametersHolder): SharedAnalyticContextStorage = SharedAnalyticContextStorage(
    )

private fun provideDefaultUserTitlePickerScreenActionProcessor(it: Scope, params: ParametersHolder): DefaultUserTitlePickerScreenActionProcessor = DefaultUserTitlePickerScreenActionProcessor(
        it.get(),
        it.get(),
        it.get(),
    )

private fun provideTitleApiImpl(it: Scope, params: ParametersHolder): TitleApiImpl = TitleApiImpl(
        it.get(),
    )

private fun provideDefaultApiConfiguration(it: Scope, params: ParametersHolder): DefaultApiConfiguration = DefaultApiConfiguration(
        it.get(),
        it.get(),
    )

/**
 * The second argument must carry the qualifier. Without named(...), the lookup would search for an
 * unqualified ApplicationCoroutineScope, which this module does not declare.
 */
private fun provideGlobalContextTracker(it: Scope, params: ParametersHolder): GlobalContextTracker = GlobalContextTracker(
        it.get(),
        it.get(named("APP_COROUTINE_SCOPE")),
    )

private fun providePrenlyAppRatingManager(it: Scope, params: ParametersHolder): PrenlyAppRatingManager = PrenlyAppRatingManager(
        it.get(),
        it.get(),
        it.get(),
    )

private fun providePrenlyAppRatingStorage(it: Scope, params: ParametersHolder): PrenlyAppRatingStorage = PrenlyAppRatingStorage(
        it.get(),
    )

private fun provideForceLoginWatchdog(it: Scope, params: ParametersHolder): ForceLoginWatchdog = ForceLoginWatchdog(
        it.get(),
        it.get(named("APP_COROUTINE_SCOPE")),
    )

private fun providePrenlyNotificationsPermissionProvider(it: Scope, params: ParametersHolder): PrenlyNotificationsPermissionProvider = PrenlyNotificationsPermissionProvider(
        it.get(),
    )

private fun provideDownloadIssueUseCaseImpl(it: Scope, params: ParametersHolder): DownloadIssueUseCaseImpl = DownloadIssueUseCaseImpl(
        it.get(),
    )

private fun provideDefaultArticleFragmentStorage(it: Scope, params: ParametersHolder): DefaultArticleFragmentStorage = DefaultArticleFragmentStorage(
    )

/**
 * Both dependencies are resolved anew each time a step is requested, since the step is a factory.
 */
private fun provideCacheAppConfigurationStep(it: Scope, params: ParametersHolder): CacheAppConfigurationStep = CacheAppConfigurationStep(
        it.get(),
        it.get(),
    )

private fun provideCustomStringsStep(it: Scope, params: ParametersHolder): CustomStringsStep = CustomStringsStep(
        it.get(),
    )

private fun provideForceLoginStep(it: Scope, params: ParametersHolder): ForceLoginStep = ForceLoginStep(
        it.get(),
    )

private fun provideShowCmpIntroStep(it: Scope, params: ParametersHolder): ShowCmpIntroStep = ShowCmpIntroStep(
        it.get(),
    )

private fun provideShowSplashStep(it: Scope, params: ParametersHolder): ShowSplashStep = ShowSplashStep(
        it.get(),
    )

private fun provideShowStartPageStep(it: Scope, params: ParametersHolder): ShowStartPageStep = ShowStartPageStep(
        it.get(),
    )

private fun providePrenlyNotificationPermissionContract(it: Scope, params: ParametersHolder): PrenlyNotificationPermissionContract = PrenlyNotificationPermissionContract(
        it.get(),
    )

/**
 * Mixes two looked-up dependencies with three values from the caller's ParametersHolder. A request
 * that supplies too few values makes construction fail.
 */
private fun provideJavascriptBridge(it: Scope, params: ParametersHolder): JavascriptBridge = JavascriptBridge(
        it.get(),
        it.get(),
        params.get(),
        params.get(),
        params.get(),
    )

private fun provideAudioPlayerViewModel(it: Scope, params: ParametersHolder): AudioPlayerViewModel = AudioPlayerViewModel(
    )

private fun provideForceLoginViewModel(it: Scope, params: ParametersHolder): ForceLoginViewModel = ForceLoginViewModel(
        it.get(),
        it.get(),
    )

/**
 * The caller value in the middle is read only when the InstructionsViewModel scope first builds
 * this processor. Later lookups in that scope receive the cached instance.
 */
private fun provideDefaultInstructionsActionProcessor(it: Scope, params: ParametersHolder): DefaultInstructionsActionProcessor = DefaultInstructionsActionProcessor(
        it.get(),
        params.get(),
        it.get(),
    )

private fun provideInstructionsViewModel(it: Scope, params: ParametersHolder): InstructionsViewModel = InstructionsViewModel(
    )

private fun provideInterstitialAdViewModel(it: Scope, params: ParametersHolder): InterstitialAdViewModel = InterstitialAdViewModel(
        it.get(),
        it.get(),
        it.get(),
        it.get(),
    )

/**
 * Built per lookup inside a ReplicaActivity scope; its third argument must come from the caller's
 * parameters.
 */
private fun provideReplicaViewModel(it: Scope, params: ParametersHolder): ReplicaViewModel = ReplicaViewModel(
        it.get(),
        it.get(),
        params.get(),
    )

private fun provideArticleReaderViewModel(it: Scope, params: ParametersHolder): ArticleReaderViewModel = ArticleReaderViewModel(
        it.get(),
        it.get(),
        it.get(),
    )

/**
 * Because of the star-projected return type, the binding is keyed by the raw ContainerHost class.
 * The object is whatever replicaOrbitHost builds from its one looked-up dependency.
 */
private fun provideContainerHost(module: AppKoinModule, it: Scope, params: ParametersHolder): ContainerHost<*, *> = module.replicaOrbitHost(
        it.get(),
    )

/**
 * All six dependencies are resolved through the ReplicaViewModel scope instance that owns this
 * processor.
 */
private fun provideDefaultReplicaScreenActionProcessor(it: Scope, params: ParametersHolder): DefaultReplicaScreenActionProcessor = DefaultReplicaScreenActionProcessor(
        it.get(),
        it.get(),
        it.get(),
        it.get(),
        it.get(),
        it.get(),
    )

private fun provideMyContentViewModel(it: Scope, params: ParametersHolder): MyContentViewModel = MyContentViewModel(
        it.get(),
    )

private fun provideDownloadedViewModel(it: Scope, params: ParametersHolder): DownloadedViewModel = DownloadedViewModel(
        it.get(),
        it.get(),
        it.get(),
    )

private fun provideFavoritesViewModel(it: Scope, params: ParametersHolder): FavoritesViewModel = FavoritesViewModel(
        it.get(),
    )

private fun providePodcastBrowserViewModel(it: Scope, params: ParametersHolder): PodcastBrowserViewModel = PodcastBrowserViewModel(
        it.get(),
    )

/**
 * The caller parameter comes first and is required, so this view model cannot be resolved without
 * parametersOf.
 */
private fun providePodcastDetailsViewModel(it: Scope, params: ParametersHolder): PodcastDetailsViewModel = PodcastDetailsViewModel(
        params.get(),
        it.get(),
    )

/**
 * Takes four required caller values and a fifth optional one. params.getOrNull() yields null when
 * the caller leaves it out, whereas each params.get() fails when its value is missing.
 */
private fun providePodcastEpisodeViewModel(it: Scope, params: ParametersHolder): PodcastEpisodeViewModel = PodcastEpisodeViewModel(
        params.get(),
        params.get(),
        params.get(),
        params.get(),
        params.getOrNull(),
        it.get(),
    )

private fun provideReplicaOverviewViewModel(it: Scope, params: ParametersHolder): ReplicaOverviewViewModel = ReplicaOverviewViewModel(
        it.get(),
        it.get(),
    )

private fun provideSettingsViewModel(it: Scope, params: ParametersHolder): SettingsViewModel = SettingsViewModel(
        it.get(),
    )

private fun provideAutomaticDownloadsViewModel(it: Scope, params: ParametersHolder): AutomaticDownloadsViewModel = AutomaticDownloadsViewModel(
        it.get(),
    )

/**
 * The two caller values are consumed only when the owning scope first creates the processor.
 */
private fun provideDefaultAutomaticDownloadsActionProcessor(it: Scope, params: ParametersHolder): DefaultAutomaticDownloadsActionProcessor = DefaultAutomaticDownloadsActionProcessor(
        params.get(),
        params.get(),
        it.get(),
    )

private fun provideDefaultNotificationSettingsActionProcessor(it: Scope, params: ParametersHolder): DefaultNotificationSettingsActionProcessor = DefaultNotificationSettingsActionProcessor(
        params.get(),
        params.get(),
        it.get(),
    )

private fun provideNotificationSettingsViewModel(it: Scope, params: ParametersHolder): NotificationSettingsViewModel = NotificationSettingsViewModel(
        it.get(),
    )

private fun provideHomePageViewModel(it: Scope, params: ParametersHolder): HomePageViewModel = HomePageViewModel(
        it.get(),
        it.get(),
    )

/**
 * Seven dependencies, each resolved by type. Because this is a factory, the lookups repeat on
 * every request, though singles among them return their cached instances.
 */
private fun provideStartPageViewModel(it: Scope, params: ParametersHolder): StartPageViewModel = StartPageViewModel(
        it.get(),
        it.get(),
        it.get(),
        it.get(),
        it.get(),
        it.get(),
        it.get(),
    )

/**
 * Needs one caller value alongside one looked-up dependency.
 */
private fun provideTitlePageViewModel(it: Scope, params: ParametersHolder): TitlePageViewModel = TitlePageViewModel(
        it.get(),
        params.get(),
    )

private fun provideUserTitlePickerViewModel(it: Scope, params: ParametersHolder): UserTitlePickerViewModel = UserTitlePickerViewModel(
        it.get(),
    )

private fun provideThemeViewModel(it: Scope, params: ParametersHolder): ThemeViewModel = ThemeViewModel(
        it.get(),
    )

private fun providePodcastStartPageViewModel(it: Scope, params: ParametersHolder): PodcastStartPageViewModel = PodcastStartPageViewModel(
        it.get(),
    )

private fun provideAnalyticContextScopeHolder(it: Scope, params: ParametersHolder): AnalyticContextScopeHolder = AnalyticContextScopeHolder(
        it.get(),
    )

/**
 * Its four dependencies are resolved through the StartPageActivity scope that owns the manager.
 */
private fun provideSyneniaUpgradeManager(it: Scope, params: ParametersHolder): SyneniaUpgradeManager = SyneniaUpgradeManager(
        it.get(),
        it.get(),
        it.get(),
        it.get(),
    )

/**
 * One context per analytics-context scope instance, because the definition using this provider is
 * scoped.
 */
private fun provideDefaultAnalyticContext(it: Scope, params: ParametersHolder): DefaultAnalyticContext = DefaultAnalyticContext(
        it.get(),
    )

/**
 * Runs inside the analytics-context scope builder, so both definitions are scoped. Each scope
 * instance with that qualifier holds its own context and provider, and closing the scope releases
 * both.
 */
private fun ScopeDSL.configureAnalyticContextScope() {
    scoped(qualifier = null) {
        provideDefaultAnalyticContext(this, it)
    } bind(AnalyticContext::class)

    // Bound to two interfaces. Within one scope instance, resolving either type returns the same
    // scoped object, so reads and management of the context go through one instance.
    scoped(qualifier = null) {
        provideDefaultAnalyticContextProvider(this, it)
    } binds(arrayOf(
        AnalyticContextProvider::class,
        AnalyticContextProviderManager::class,
    ))

}

/**
 * The first argument is required. The second uses getOrNull, so the provider is still built, with
 * null, when no definition of that type can be found from the scope.
 */
private fun provideDefaultAnalyticContextProvider(it: Scope, params: ParametersHolder): DefaultAnalyticContextProvider = DefaultAnalyticContextProvider(
        it.get(),
        it.getOrNull(),
    )
