/*
 * Exposes the Prenly REST endpoints as methods that each hand a request-building lambda to the
 * inner RestApiRequestExecutor, which runs it against one of two API objects. Reads of issues,
 * podcasts, titles, templates, ads and start page content take the cached path, which goes through
 * the optional CacheTokenManager's token stream. Authentication, favorites, access checks, push
 * settings, user data, audio, app configuration and archive search call PrenlyRestApi directly.
 * Endpoint results are wrapped where needed so each method returns an sy0, and dates are sent as
 * yyyy-MM-dd strings. Instances come from the companion's getInstance through RestApiFactory.
 */
package se.synenia.prenlyapi.api

import android.os.Build

import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormat
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.qualifier.named

import se.synenia.prenlyapi.api.model.ArchiveSearchResultTO
import se.synenia.prenlyapi.api.model.AvailableTitlesListResponseTO
import se.synenia.prenlyapi.api.model.ContextTokenStorageProvider
import se.synenia.prenlyapi.api.model.InterstitialAdsResponseTO
import se.synenia.prenlyapi.api.model.IssueListTO
import se.synenia.prenlyapi.api.model.IssueMetaDataResponseTO
import se.synenia.prenlyapi.api.model.MeTO
import se.synenia.prenlyapi.api.model.PodcastEpisodeAudioTO
import se.synenia.prenlyapi.api.model.PodcastEpisodeTO
import se.synenia.prenlyapi.api.model.PodcastStartPageEpisodeResultTO
import se.synenia.prenlyapi.api.model.PodcastTO
import se.synenia.prenlyapi.api.model.TemplateResponseTO
import se.synenia.prenlyapi.api.model.TitleTransferListTO
import se.synenia.prenlyapi.api.model.TransferredFavoritesTO
import se.synenia.prenlyapi.api.model.appconfig.AppConfigurationTO
import se.synenia.prenlyapi.api.model.audio.ArticleAudioTO
import se.synenia.prenlyapi.api.model.authentication.AuthenticateAccessTokenResponseTO
import se.synenia.prenlyapi.api.model.device.PushRegistrationSettingsTO
import se.synenia.prenlyapi.api.model.request.CommaSeparatedList
import se.synenia.prenlyapi.api.model.request.Duration
import se.synenia.prenlyapi.api.model.startpage.StartPageArticleDataTO

import unnamed.Bo
import unnamed.Vf
import unnamed.cZ
import unnamed.hA0
import unnamed.sy0

/**
 * cacheTokenManager defaults to null, and in that case every cached request is built directly on
 * cachedPrenlyApi with no token stream involved.
 */
class PrenlyRestApiImpl(
    prenlyApiRest: PrenlyRestApi,
    cachedPrenlyApi: ContextTokenAwarePrenlyRestApi,
    private val cacheTokenManager: PrenlyApiServiceFactory.CacheTokenManager? = null,
) {
    /**
     * Both API objects are bound once, at construction, and all public methods share this single
     * executor.
     */
    private val restApiRequestExecutor = RestApiRequestExecutor(prenlyApiRest, cachedPrenlyApi)

    /**
     * Declared inner so that cachedApiRequest can read the outer instance's cacheTokenManager
     * without it being passed in.
     */
    inner class RestApiRequestExecutor(private val nonCachedApi: PrenlyRestApi, private val cachedApi: ContextTokenAwarePrenlyRestApi) {
        // The builder is an extension lambda on the API type, so unqualified endpoint calls inside
        // it resolve to cachedApi's members. The elvis falls back to calling the builder directly
        // when the manager is null, when requestCacheTokenStream() returns null, or when s returns
        // null.
        fun <T> cachedApiRequest(requestBuilder: ContextTokenAwarePrenlyRestApi.() -> sy0<T>): sy0<T> {
            return cacheTokenManager?.requestCacheTokenStream()?.s {
                cachedApi.requestBuilder()
            } ?: cachedApi.requestBuilder()
        }

        // Builds the request on the non-cached API with no token handling and no fallback.
        fun <T> nonCachedApiRequest(requestBuilder: PrenlyRestApi.() -> sy0<T>): sy0<T> {
            return nonCachedApi.requestBuilder()
        }

    }

    /**
     * Inside the lambda the innermost receiver wins, so this call resolves to
     * ContextTokenAwarePrenlyRestApi's method rather than this wrapper; renaming the interface
     * method would quietly turn this into recursion, and the same holds for every same-named
     * wrapper below.
     */
    fun getStartPageComponentArticles(componentId: Int) = restApiRequestExecutor.cachedApiRequest<StartPageArticleDataTO> {
        getStartPageComponentArticles(componentId)
    }

    /**
     * ask_polite may be null and is forwarded unchanged; credentials go through the non-cached
     * API.
     */
    fun authenticateUsername(username: String, password: String, ask_polite: Boolean?) =
        restApiRequestExecutor.nonCachedApiRequest<AuthenticateAccessTokenResponseTO>{
            authenticateUsername(username, password, ask_polite)
        }

    fun authenticateToken() = restApiRequestExecutor.nonCachedApiRequest<Unit> {
        // run the completable, then emit Unit
        Vf(1, authenticateToken(), sy0.k(Unit))
    }

    /**
     * A null redirectUri is forwarded as is.
     */
    fun authenticateAuthorizationCode(authorizationCode: String, redirectUri: String?) =
        restApiRequestExecutor.nonCachedApiRequest<AuthenticateAccessTokenResponseTO> {
            authenticateAuthorizationCode(authorizationCode, redirectUri)
        }

    fun logout() = restApiRequestExecutor.nonCachedApiRequest<Unit> {
        // run the completable, then emit Unit
        Vf(1, logout(), sy0.k(Unit))
    }


    fun requestPodcasts() = restApiRequestExecutor.cachedApiRequest<List<PodcastTO>> {
        getPodcasts()
    }

    /**
     * Audio is fetched uncached, unlike the podcast and issue metadata reads.
     */
    fun getArticleAudio(issueId: String, articleId: Int) =
        restApiRequestExecutor.nonCachedApiRequest<ArticleAudioTO>{ getArticleAudio(issueId, articleId) }

    /**
     * Takes a single titleId despite the plural name, and forwards it to addFavorite.
     */
    fun addFavorites(titleId: Int) = restApiRequestExecutor.nonCachedApiRequest<Unit> {
        // run the completable, then emit Unit
        Vf(1, addFavorite(titleId), sy0.k(Unit))
    }

    /**
     * The inner transferFavorites() is PrenlyRestApi's method, not a recursive call to this one.
     */
    fun transferFavorites() = restApiRequestExecutor.nonCachedApiRequest<TransferredFavoritesTO> {
        transferFavorites()
    }

    /**
     * issueId is nullable and passed straight to the endpoint.
     */
    fun checkAccess(issueId: String?) = restApiRequestExecutor.nonCachedApiRequest<Unit> {
        // run the completable, then emit Unit
        Vf(1, checkAccess(issueId), sy0.k(Unit))
    }

    fun removeFavorites(titleId: Int) = restApiRequestExecutor.nonCachedApiRequest<Unit> {
        // run the completable, then emit Unit
        Vf(1, removeFavorite(titleId), sy0.k(Unit))
    }

    /**
     * Two header values go with the request: the fixed OS name "android" and the device's Android
     * release string from Build.VERSION.RELEASE.
     */
    fun appConfiguration(): sy0<AppConfigurationTO> =
        restApiRequestExecutor.nonCachedApiRequest<AppConfigurationTO> {
            getAppConfiguration(
                mapOf(
                    "X-Prenly-Device-OS" to "android",
                    "X-Prenly-System-Version" to Build.VERSION.RELEASE
                )
            )
        }


    fun getCarouselIssues(titleIds: CommaSeparatedList<Int>, numberOfDays: Int, startDay: Int, countIssuesPerTitle: Boolean) =
        restApiRequestExecutor.cachedApiRequest<IssueListTO> {
            getCarouselIssues(titleIds, numberOfDays, startDay, countIssuesPerTitle)
        }

    fun requestLatestIssues(titleId: Int, limit: Int) =
        restApiRequestExecutor.cachedApiRequest<IssueListTO> {
            getLatestIssues(titleId, limit)
        }

    /**
     * issueIds arrive already wrapped in CommaSeparatedList and go to getIssuesLatest.
     */
    fun requestIssues(titleId: Int, issueIds: CommaSeparatedList<String>) =
        restApiRequestExecutor.cachedApiRequest<IssueListTO> {
            getIssuesLatest(titleId, issueIds)
        }

    fun requestIssueMetadata(issueId: String) =
        restApiRequestExecutor.cachedApiRequest<IssueMetaDataResponseTO>() {
            getIssueMeta(issueId)
        }

    /**
     * The signature takes toDate before fromDate, but getIssueCollection receives fromDate first,
     * so callers must pass arguments by their names. Either date may be null and is then sent as
     * null.
     */
    fun requestIssueCollection(
        titleIds: CommaSeparatedList<Int>, limit: Int, offset: Int, toDate: LocalDate?, fromDate: LocalDate?
    ) = restApiRequestExecutor.cachedApiRequest<IssueListTO> {
        getIssueCollection(titleIds, limit, offset, formatApiDate(fromDate), formatApiDate(toDate))
    }

    /**
     * Both branches must produce an sy0 of PushRegistrationSettingsTO, because that is the
     * builder's fixed return type.
     */
    fun requestPushNotificationSettings() =
        restApiRequestExecutor.nonCachedApiRequest<PushRegistrationSettingsTO> {
            val response = getPushNotificationSettings()
            // turn the single response into an observable
            if (response is cZ) response.a() else Bo(response, 6)
        }

    /**
     * Sends the new settings and emits the settings object the endpoint returns.
     */
    fun requestPutPushNotificationSettings(settings: PushRegistrationSettingsTO) =
        restApiRequestExecutor.nonCachedApiRequest<PushRegistrationSettingsTO> {
            val response = putPushNotificationSettings(settings)
            // turn the single response into an observable
            if (response is cZ) response.a() else Bo(response, 6)
        }

    fun requestPodcastEpisode(podcastSlug: String, episodeSlug: String) =
        restApiRequestExecutor.cachedApiRequest<PodcastEpisodeTO> {
            getPodcastEpisode(podcastSlug, episodeSlug)
        }

    /**
     * Episode details are cached, but the episode's audio is always fetched uncached.
     */
    fun requestPodcastEpisodeAudio(podcastSlug: String, episodeSlug: String) =
        restApiRequestExecutor.nonCachedApiRequest<PodcastEpisodeAudioTO> {
            getPodcastEpisodeAudio(podcastSlug, episodeSlug)
        }

    fun requestTitleTransferList() =
        restApiRequestExecutor.nonCachedApiRequest<TitleTransferListTO> {
            getTitleTransferList()
        }

    fun requestStartPagePodcastEpisode(componentId: Int) =
        restApiRequestExecutor.cachedApiRequest<PodcastStartPageEpisodeResultTO> {
            getStartPagePodcastEpisode(componentId)
        }

    fun requestPodcast(podcastSlug: String) =
        restApiRequestExecutor.cachedApiRequest<PodcastTO> {
            getPodcast(podcastSlug)
        }

    /**
     * With the defaults, a call returns the first page of up to 20 episodes.
     */
    fun requestPodcastEpisodes(podcastSlug: String, limit: Int=20, offset: Int=0) =
        restApiRequestExecutor.cachedApiRequest<List<PodcastEpisodeTO>> {
            getPodcastEpisodes(podcastSlug, limit, offset)
        }

    /**
     * userPreferredTitleId is forwarded as is to getTitles.
     */
    fun requestTitles(userPreferredTitleId: Int) =
        restApiRequestExecutor.cachedApiRequest<AvailableTitlesListResponseTO> {
            getTitles(userPreferredTitleId)
        }

    fun requestTemplateInfo(titleId: Int, templateNames: CommaSeparatedList<String>) =
        restApiRequestExecutor.cachedApiRequest<TemplateResponseTO> {
            getTemplate(titleId, templateNames)
        }

    fun getUserDetails(): sy0<MeTO> =
        restApiRequestExecutor.nonCachedApiRequest<MeTO> {
            me()
        }

    fun getUserDataJwt(): sy0<String> =
        restApiRequestExecutor.nonCachedApiRequest<String> {
            userDataJwt()
        }


    /**
     * The plain list is wrapped in CommaSeparatedList here, and the dates are placed before limit
     * and offset to match getSearchIssues' parameter order.
     */
    fun searchArchiveItems(enabledTitles: List<Int>, queryText: String, limit: Int, offset: Int, fromDate: LocalDate?, toDate: LocalDate?) =
        restApiRequestExecutor.nonCachedApiRequest<ArchiveSearchResultTO> {
            getSearchIssues(CommaSeparatedList(enabledTitles), queryText, formatApiDate(fromDate), formatApiDate(toDate), limit, offset)
        }

    /**
     * durations is wrapped in CommaSeparatedList before the cached call.
     */
    fun getHistoricalIssues(titleId: Int, durations: List<Duration>) =
        restApiRequestExecutor.cachedApiRequest<IssueListTO> {
            getHistoricalIssues(titleId, CommaSeparatedList(durations))
        }

    fun getAllActiveAds(titleId: Int) =
        restApiRequestExecutor.cachedApiRequest<InterstitialAdsResponseTO> {
            getAllActiveAds(titleId)
        }

    /**
     * Does nothing when no cache token manager was supplied.
     */
    fun clearContextTokenInfo() {
        cacheTokenManager?.clearCacheTokenInfo()
    }

    /**
     * Declared after the executor, but it is initialised during construction, before any method
     * can call formatApiDate. Joda formatters are immutable, so one instance is shared across
     * calls.
     */
    private val formatter = DateTimeFormat.forPattern("yyyy-MM-dd")

    /**
     * A null date stays null. Otherwise month and day are zero-padded to two digits, so the string
     * is always ten characters for four-digit years.
     */
    private fun formatApiDate(localDate: LocalDate?): String? {
         return localDate?.toString(formatter)
    }

    /**
     * Implements KoinComponent so that get can resolve dependencies from the companion.
     */
    companion object : KoinComponent {
    /**
     * A Koin definition of hA0 qualified as "PrenlyApi" must be registered before this is called;
     * Koin's get throws when no definition is found.
     */
    fun getInstance(prenlyApiConfiguration: PrenlyApiConfiguration, contextTokenStorage: ContextTokenStorageProvider): PrenlyRestApiImpl = RestApiFactory
        .createApi(
            prenlyApiConfiguration,
            contextTokenStorage,
            get<hA0>(named("PrenlyApi"))
        )
    }
}
