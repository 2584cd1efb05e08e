/*
 * Lays fading overlay box views over a replica page inside a MagicLayout. setBoxes clears the
 * previous views, creates one view per article box and per url box whose url passes
 * validBoxUrlScheme, and adds each view invisible. It also registers a lifecycle observer that
 * ties zoom tracking to start and stop and drops everything on destroy. Every show and hide
 * request goes through one shared animator, which is ended before a new one starts. Url boxes are
 * zoom sensitive: they stay hidden while zoomed and fade back only at zoom 1.0. Other boxes fade
 * out again after a timeout.
 */
package se.synenia.media.reader.replica

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.TimeInterpolator
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.core.animation.doOnEnd
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import se.synenia.media.reader.utils.getRectF
import se.synenia.media.reader.utils.validBoxUrlScheme
import se.synenia.media.reader.widget.MagicLayout
import se.synenia.media.reader.widget.MagicLayoutParams
import se.synenia.media.reader.widget.ZoomView
import se.synenia.prenly.domain.model.archive.ReplicaPageBox
import se.synenia.prenly.domain.model.archive.ReplicaPageBoxType

internal class ReplicaPageBoxesHelper {

	companion object {
		/**
		 * Delay in milliseconds, counted from the start of a show animation, before boxes that are
		 * not zoom sensitive fade out again.
		 */
		private const val BOXES_SHOW_TIMEOUT = 1500L
		private const val BOXES_FADE_DURATION = 200L
	}

	/**
	 * Keeps every box in insertion order, including boxes that got no view, plus a map from box to
	 * view for the boxes that got one.
	 */
	internal class BoxStore {

		private val _boxes: MutableList<ReplicaPageBox> = mutableListOf()
		val boxes: List<ReplicaPageBox> get() = _boxes

		private val _views: MutableMap<ReplicaPageBox, ReplicaPageBoxView> = mutableMapOf()
		val boxViewsMap: Map<ReplicaPageBox, ReplicaPageBoxView>
			get() = _views

		/**
		 * A null view records the box only in boxes, so getBoxes still returns it while show and
		 * hide never touch it.
		 */
		fun add(box: ReplicaPageBox, view: ReplicaPageBoxView? = null) {
			_boxes.add(box)
			if (view != null) {
				_views[box] = view
			}
		}

		fun clear() {
			_boxes.clear()
			_views.clear()
		}

		/**
		 * Two types match only when both are Article with the same articleId or both are Url with
		 * an equal url; any other type matches nothing, not even itself.
		 */
		private infix fun ReplicaPageBoxType.related(box: ReplicaPageBoxType): Boolean {
			return when (this) {
				is ReplicaPageBoxType.Article -> {
					(box as? ReplicaPageBoxType.Article)?.articleId == articleId
				}
				is ReplicaPageBoxType.Url -> {
					(box as? ReplicaPageBoxType.Url)?.url == url
				}
				else -> false
			}
		}

		/**
		 * The given box's own view is part of the result, since an article or url type is related
		 * to itself.
		 */
		fun getRelatedBoxViews(box: ReplicaPageBox): Map<ReplicaPageBox, ReplicaPageBoxView> {
			return boxViewsMap.filter { box.type related it.key.type }
		}

		fun getZoomSensitiveBoxViews(): Map<ReplicaPageBox, ReplicaPageBoxView> {
			return boxViewsMap.filter { it.key.isZoomSensitive }
		}

		fun getUrlBoxViews(): Map<ReplicaPageBox, ReplicaPageBoxView> {
			return boxViewsMap.filter { it.key.type is ReplicaPageBoxType.Url }
		}
	}

	private val boxStore = BoxStore()

	private var parentLayout: ViewGroup? = null
	private var parentLifecycleEventObserver: LifecycleEventObserver? = null
	private var boxesAnimator: Animator? = null
	private val boxesAnimatorInterpolator: TimeInterpolator = FastOutSlowInInterpolator()
	/**
	 * Last zoom factor reported by the ZoomView; exactly 1.0 counts as unzoomed, and ON_STOP
	 * resets it to 1.0.
	 */
	private var zoomValue = 1.0

	private val onZoomListener = object : ZoomView.OnZoomListener {
		override fun onZoomStart() {
			// A new gesture that starts while already zoomed fades url views out without removing
			// them.
			if (!showZoomSensitiveBoxes) {
				if (boxStore.boxViewsMap.any { it.key.isZoomSensitive }) {
					removeBoxViews(boxStore.getZoomSensitiveBoxViews().values)
				}
			}
		}

		override fun onZoom(xStart: Int, xEnd: Int, yStart: Int, yEnd: Int, value: Double) {
			zoomValue = value
		}

		override fun onZoomEnd() {
			// For example, ending a zoom at 1.5 leaves url views hidden until a later zoom ends
			// back at 1.0.
			if (showZoomSensitiveBoxes) {
				showBoxViews(boxStore.getZoomSensitiveBoxViews())
			}
		}
	}

	private fun createBoxView(context: Context, box: ReplicaPageBox): ReplicaPageBoxView? {
		// Article boxes always get a view, url boxes only with an accepted scheme, and any other
		// type yields null.
		return box.type.takeIf { it is ReplicaPageBoxType.Article || (it is ReplicaPageBoxType.Url && it.url.validBoxUrlScheme()) }?.let {
			ReplicaPageBoxView(context).apply {
				setBox(box.type, boxStrokeColor = box.strokeColor, cta = box.cta)
			}
		}
	}

	private val showZoomSensitiveBoxes get() = zoomValue == 1.0

	private fun createBoxesAnimator(boxViews: Collection<ReplicaPageBoxView>, show: Boolean): Animator {
		return AnimatorSet().apply {
			// Each view animates from its current alpha, so a half-faded view continues from where
			// it is.
			playTogether(boxViews.map { ObjectAnimator.ofFloat(it, "alpha", if (show) 1f else 0f) })
			interpolator = boxesAnimatorInterpolator
			duration = BOXES_FADE_DURATION
		}
	}

	private fun removeBoxViews(boxViews: Collection<ReplicaPageBoxView>, permanently: Boolean = false) {
		// Before setBoxes or after ON_DESTROY there is no parent and nothing is animated.
		val parent = parentLayout ?: return
		if (boxViews.isEmpty()) return
		// Ending a running fade jumps it to its final values and runs its end listeners, so a
		// pending permanent removal still happens first.
		boxesAnimator?.end()
		boxesAnimator = createBoxesAnimator(boxViews, false).apply {
			// Views are taken out of the layout only after the fade-out ends, and only if the
			// layout is still attached.
			if (permanently) doOnEnd {
				if (parent.isAttachedToWindow) {
					boxViews.forEach { parent.removeView(it) }
				}
			}
		}
		boxesAnimator?.start()
	}

	private fun removeAllBoxViews() {
		// A copy of the views, so the fade's removal still finds them once the store is cleared
		// and refilled.
		removeBoxViews(boxStore.boxViewsMap.values.toList(), true)
		boxStore.clear()
	}

	private fun showBoxViews(boxes: Map<ReplicaPageBox, ReplicaPageBoxView>) {
		if (parentLayout == null) return
		if (boxes.isEmpty()) return
		boxesAnimator?.end()
		boxesAnimator = null

		// Boxes that are not zoom sensitive fade out again after a timeout
		val boxViews = ArrayList<ReplicaPageBoxView>(boxes.size)
		val boxViewsNotZoomSensitive = ArrayList<ReplicaPageBoxView>(boxes.size)
		boxes.forEach { entry ->
			if (showZoomSensitiveBoxes) {
				boxViews.add(entry.value)
				if (!entry.key.isZoomSensitive) boxViewsNotZoomSensitive.add(entry.value)
			} else if (!entry.key.isZoomSensitive) {
				boxViews.add(entry.value)
				boxViewsNotZoomSensitive.add(entry.value)
			}
		}

		// For example, showUrlBoxes while zoomed leaves nothing to animate.
		if (boxViews.isEmpty()) return
		var boxesAnimator = createBoxesAnimator(boxViews, true)

		if (boxViewsNotZoomSensitive.isNotEmpty()) {
			boxesAnimator = AnimatorSet().apply {
				play(boxesAnimator)
				// The fade-out waits for both the timeout and the end of the fade-in, so with 1500
				// and 200 ms it begins 1500 ms after the set starts; url views stay visible.
				play(createBoxesAnimator(boxViewsNotZoomSensitive, false)).after(BOXES_SHOW_TIMEOUT).after(boxesAnimator)
			}
		}
		// Stored so that a later show, hide or ON_STOP can end it.
		this.boxesAnimator = boxesAnimator
		this.boxesAnimator?.start()
	}

	fun getBoxes() = boxStore.boxes
	/**
	 * Fades out but keeps the views in the layout, so showBoxes can fade them back in.
	 */
	fun hideBoxes() = removeBoxViews(boxStore.boxViewsMap.values, false)
	fun showBoxes() = showBoxViews(boxStore.boxViewsMap)
	fun showBoxesRelatedToBox(box: ReplicaPageBox) = showBoxViews(boxStore.getRelatedBoxViews(box))
	fun showUrlBoxes() = showBoxViews(boxStore.getUrlBoxViews())

	fun setBoxes(
			magicLayout: MagicLayout,
			relativeView: View,
			zoomView: ZoomView? = null,
			boxes: List<ReplicaPageBox> = emptyList(),
	) {
		// Without a lifecycle owner in the view tree, the call does nothing and the previous boxes
		// remain.
		val lifecycleOwner = magicLayout.findViewTreeLifecycleOwner() ?: return
		// Old views fade out and are then removed, while the store is emptied right away for the
		// new boxes.
		removeAllBoxViews()

		parentLayout = magicLayout

		boxes.forEach { box ->
			val context = magicLayout.context
			val boxView = createBoxView(context, box)?.also {
				// Starts invisible; only a show call fades it in.
				it.alpha = 0f
				magicLayout.addView(it)
				// The cast relies on addView having given the child MagicLayoutParams.
				it.layoutParams = (it.layoutParams as MagicLayoutParams).apply {
					setRelativeTo(relativeView, box.getRectF(1.0, 1.0))
				}
			}
			boxStore.add(box, boxView)
		}

		// Only one observer is kept, so each setBoxes call replaces the previous one.
		parentLifecycleEventObserver?.let {
			lifecycleOwner.lifecycle.removeObserver(it)
		}
		val newObserver = object : LifecycleEventObserver {
			override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
				when (event) {
					Lifecycle.Event.ON_START -> {
						// addObserver replays events up to the current state, so an owner that has
						// already started attaches the zoom listener at once.
						if (magicLayout.isAttachedToWindow) zoomView?.addOnZoomListener(onZoomListener)
					}
					Lifecycle.Event.ON_STOP -> {
						zoomView?.removeOnZoomListener(onZoomListener)
						zoomValue = 1.0
						boxesAnimator?.end()
						boxesAnimator = null
					}

					Lifecycle.Event.ON_DESTROY -> {
						// On destroy the views are removed at once, without a fade.
						if (magicLayout.isAttachedToWindow) boxStore.boxViewsMap.forEach { magicLayout.removeView(it.value) }
						boxStore.clear()
						lifecycleOwner.lifecycle.removeObserver(this)
						parentLifecycleEventObserver = null
						parentLayout = null
					}
					else -> {}
				}
			}
		}
		parentLifecycleEventObserver = newObserver
		lifecycleOwner.lifecycle.addObserver(newObserver)
	}
}
