/*
 * Shows one interstitial ad from a replica reader in a WebView. The fragment is built through
 * newInstance with a publication ID and an item ID in its arguments. Once the view exists, it
 * watches the activity-scoped replica state, finds the item for those IDs each time the state is
 * Loaded, and loads that item's ad slot into the WebView together with the ad view model. The
 * binding lives only between onCreateView and onDestroyView, and the ad is released before the
 * binding is cleared.
 */
package se.synenia.media.reader.replica.screens

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import se.synenia.media.reader.databinding.FragmentInterstitialBinding
import se.synenia.media.reader.replica.interstitials.InterstitialAdViewModel
import se.synenia.media.reader.replica.interstitials.loadInterstitialAdWithConsent
import se.synenia.media.reader.replica.interstitials.releaseInterstitialAd
import se.synenia.media.reader.replica.interstitials.setupInterstitialView
import se.synenia.media.reader.replica.screens.state.ReplicaScreenState
import se.synenia.media.reader.replica.screens.state.getReplicaScreenMode
import se.synenia.media.reader.reporting.Crashlytics
import se.synenia.prenly.domain.model.IssueIdentifier
import timber.log.Timber

class InterstitialFragment : Fragment() {

    /**
     * Non-null only while the view exists; every use is a safe call, so work that runs after
     * teardown does nothing.
     */
    private var binding: FragmentInterstitialBinding? = null

    /**
     * Both view models are scoped to the host activity, so their state outlives this fragment's
     * view.
     */
    private val replicaViewModel: ReplicaViewModel by activityViewModel()
    private val adViewModel: InterstitialAdViewModel by activityViewModel()

    @SuppressLint("SetJavaScriptEnabled", "ClickableViewAccessibility")
    private fun setupWebView() {
        binding?.webViewInterstitial?.apply {
            setBackgroundColor(Color.TRANSPARENT)
            setupInterstitialView()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentInterstitialBinding.inflate(inflater)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Must run before the binding is nulled, or the WebView holding the ad can no longer be
        // reached.
        binding?.webViewInterstitial?.releaseInterstitialAd()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupWebView()

        // Collection is tied to the view lifecycle and stops when the view is destroyed. getValue
        // throws if the publication is missing from the map. Any exception here reaches catch,
        // which logs it and ends the flow for this view. distinctUntilChanged skips reloading when
        // a new Loaded state yields an equal item.
        replicaViewModel.state.filterIsInstance<ReplicaScreenState.Loaded>()
            .mapNotNull { data ->
                val publicationData = data.data.publicationsData.getValue(getArgPublicationId())
                publicationData
                    .findReplicaItemById(requireContext().getReplicaScreenMode(), getArgReplicaItemId()).apply {
                        // Only interstitial items can be shown here; anything else is reported and skipped
                        if (this !is InterstitialItem) {
                            Crashlytics.recordException(
                                IllegalArgumentException("Unsupported replica item: $this"))
                            // Returning null drops only this emission, so the WebView keeps its
                            // current content.
                            return@mapNotNull null
                        }
                    } as InterstitialItem
            }.distinctUntilChanged()
            .onEach { replicaItem ->
                binding?.webViewInterstitial?.loadInterstitialAdWithConsent(
                    getArgPublicationId(),
                    replicaItem.adSlot,
                    adViewModel)
            }.catch { t ->
                Timber.e(t)
            }.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    companion object {
        private const val ARG_PUBLICATION_ID = "prenly.PUBLICATION_ID"
        private const val ARG_REPLICA_ITEM_ID = "prenly.REPLICA_ITEM_ID"

        /**
         * Throws IllegalStateException if the fragment was created without newInstance.
         */
        private fun InterstitialFragment.getArgPublicationId(): IssueIdentifier =
            BundleCompat.getParcelable(requireArguments(), ARG_PUBLICATION_ID, IssueIdentifier::class.java)
                ?: error("Provide the Publication ID using newInstance function")

        /**
         * Zero counts as missing, so newInstance(id, 0L) makes this throw.
         */
        private fun InterstitialFragment.getArgReplicaItemId(): Long =
            requireArguments().getLong(ARG_REPLICA_ITEM_ID, 0)
                .takeIf { it != 0L }
                ?: error("Provide the Interstitial Ad Replica Item ID using newInstance function")

        /**
         * Stores both IDs in the fragment arguments, which the two getters above read back.
         */
        fun newInstance(publicationId: IssueIdentifier, replicaItemId: Long) = InterstitialFragment().apply {
            arguments = bundleOf(
                ARG_PUBLICATION_ID to publicationId,
                ARG_REPLICA_ITEM_ID to replicaItemId,
            )
        }
    }
}
