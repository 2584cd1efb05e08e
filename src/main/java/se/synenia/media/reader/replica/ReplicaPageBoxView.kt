/*
 * Draws a tinted, stroked box over a replica page and can place one call-to-action button inside
 * it. setBox tints the two layers of the background layer list and hands the CTA to setCTA. setCTA
 * clears any earlier child and waits until the view has a settled size. renderCTA picks sizes from
 * dimension resources by CTA size and builds either a labelled button or an icon-only button,
 * adding it only when it fits the box. A labelled button that is wider than the box is swapped for
 * an icon-only one, and an icon that does not fit is dropped.
 */
package se.synenia.media.reader.replica

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.core.view.doOnLayout
import androidx.core.view.doOnNextLayout

import com.google.android.material.button.MaterialButton

import se.synenia.media.reader.R
import se.synenia.media.reader.databinding.WidgetReplicaCtaButtonBinding
import se.synenia.media.reader.databinding.WidgetReplicaCtaIconBinding
import se.synenia.prenly.domain.model.archive.ReplicaPageBoxCta
import se.synenia.prenly.domain.model.archive.ReplicaPageBoxType

import unnamed.EU0
import unnamed.UC
import unnamed.WN0
import unnamed.fL
import unnamed.ol
import unnamed.pB
import unnamed.tY0
import unnamed.xp0

class ReplicaPageBoxView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * These layers are found by id in the background layer list; setBox tints them, so they must
     * belong to the drawable installed in init.
     */
    private val bcgSolidLayer: Drawable
    private val bcgStrokeLayer: Drawable

    init {
        // Fills the parent by default; a parent that assigns its own layout params replaces these.
        this.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        // The cast requires the resource to be a layer list, and it must contain layers with the
        // ids solid_layer and stroke_layer.
        val layers = ol.y(context, R.drawable.bcg_replica_box) as LayerDrawable
        bcgSolidLayer = UC.V(layers.findDrawableByLayerId(R.id.solid_layer))
        bcgStrokeLayer = UC.V(layers.findDrawableByLayerId(R.id.stroke_layer))

        // Goes through super because this class's own setBackground override discards every call.
        super.setBackground(layers)
    }

    /**
     * Article and Url boxes get separate border colours, and every other box type gets a
     * transparent border.
     */
    private fun getBoxBolderColor(type: ReplicaPageBoxType): Int {
        return when (type) {
            is ReplicaPageBoxType.Article -> pB.t(context, WN0.replicaHitBoxesArticleBorder)
            is ReplicaPageBoxType.Url -> pB.t(context, WN0.replicaHitBoxesURLBorder)
            else -> Color.TRANSPARENT
        }
    }

    /**
     * Only Article boxes have a filled interior; all other types are transparent inside.
     */
    private fun getBoxSolidColor(type: ReplicaPageBoxType): Int {
        return when (type) {
            is ReplicaPageBoxType.Article -> pB.t(context, WN0.replicaHitBoxesArticleInterior)
            else -> Color.TRANSPARENT
        }
    }

    private fun getDrawable(icon: ReplicaPageBoxCta.Icon): Drawable =
        when (icon) {
            ReplicaPageBoxCta.Icon.Link -> R.drawable.ic_cta_link
            ReplicaPageBoxCta.Icon.Video -> R.drawable.ic_cta_video
            ReplicaPageBoxCta.Icon.Gallery -> R.drawable.ic_cta_gallery
        }
        .let { ol.y(context, it)!! }

    /**
     * Combines one vertical and one horizontal flag into FrameLayout gravity; for example, Top
     * with Right gives Gravity.TOP or Gravity.RIGHT, which pins the CTA to the box's top-right
     * corner.
     */
    private fun getValue(gravity: ReplicaPageBoxCta.Gravity): Int {
        val value = when (gravity.vertical) {
            ReplicaPageBoxCta.Gravity.Vertical.Top -> Gravity.TOP
            ReplicaPageBoxCta.Gravity.Vertical.Center -> Gravity.CENTER_VERTICAL
            ReplicaPageBoxCta.Gravity.Vertical.Bottom -> Gravity.BOTTOM
        }

        return value or when (gravity.horizontal) {
            ReplicaPageBoxCta.Gravity.Horizontal.Left -> Gravity.LEFT
            ReplicaPageBoxCta.Gravity.Horizontal.Center -> Gravity.CENTER_HORIZONTAL
            ReplicaPageBoxCta.Gravity.Horizontal.Right -> Gravity.RIGHT
        }
    }

    private fun setCTA(cta: ReplicaPageBoxCta?) {
        // A box shows at most one CTA, so the earlier one is cleared before a new one is
        // considered; passing null leaves the box empty.
        if (childCount != 0) removeAllViews()

        if (cta == null) return

        // renderCTA compares CTA sizes against this view's width and height, so it runs at once
        // only when those are settled. Otherwise it waits for the next layout and posts, so the
        // child is added after that layout pass ends.
        if (this.isLaidOut && !this.isLayoutRequested) {
            this@ReplicaPageBoxView.renderCTA(cta)
        } else {
            // Do it again after layout is finished
            this.doOnNextLayout {
                post { renderCTA(cta) }
            }
        }
    }

    private fun renderCTA(cta: ReplicaPageBoxCta) {
        val height: Int
        val width: Int
        // Inflation is held back in this lambda so the size checks below can stop before any view
        // is created.
        val renderer: (LayoutInflater) -> MaterialButton

        if (cta.type is ReplicaPageBoxCta.Type.Button) {
            height = cta.size.let { size ->
                resources.getDimensionPixelSize(
                    when (size) {
                        ReplicaPageBoxCta.Size.Small -> R.dimen.replica_cta_button_small
                        ReplicaPageBoxCta.Size.Medium -> R.dimen.replica_cta_button_medium
                        ReplicaPageBoxCta.Size.Large -> R.dimen.replica_cta_button_large
                    }
                )
            }
            // Four resource ids are destructured by position: horizontal padding, text size, icon
            // scale and icon padding. Every branch must list them in this order.
            val (padding, textSize, iconScale, iconPadding) = cta.size.let { size ->
                when (size) {
                    ReplicaPageBoxCta.Size.Small -> listOf(
                        R.dimen.replica_cta_button_padding_small,
                        R.dimen.replica_cta_button_text_small,
                        R.dimen.replica_cta_button_icon_scale_small,
                        R.dimen.replica_cta_button_icon_padding_small,
                    )
                    ReplicaPageBoxCta.Size.Medium -> listOf(
                        R.dimen.replica_cta_button_padding_medium,
                        R.dimen.replica_cta_button_text_medium,
                        R.dimen.replica_cta_button_icon_scale_medium,
                        R.dimen.replica_cta_button_icon_padding_medium,
                    )
                    ReplicaPageBoxCta.Size.Large -> listOf(
                        R.dimen.replica_cta_button_padding_large,
                        R.dimen.replica_cta_button_text_large,
                        R.dimen.replica_cta_button_icon_scale_large,
                        R.dimen.replica_cta_button_icon_padding_large,
                    )
                }
            }
            val label = (cta.type as ReplicaPageBoxCta.Type.Button).label
            renderer = { inflater ->
                val container = WidgetReplicaCtaButtonBinding.inflate(inflater, this, false)
                val view = container.root
                val paddingPx = resources.getDimensionPixelSize(padding)

                view.icon = ScalableIconDrawable(getDrawable(cta.icon), EU0.c(resources, iconScale))
                view.iconPadding = resources.getDimensionPixelSize(iconPadding)
                view.text = label
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(textSize))
                view.setTextColor(cta.color)
                view.setPadding(paddingPx, view.paddingTop, paddingPx, view.paddingBottom)

                // Fall back to an icon-only CTA when the labelled button is wider than the box
                view.doOnLayout {
                    // it.width is the measured button and this.width is the box. The fallback goes
                    // back through setCTA, which removes this button and retries as IconOnly with
                    // the same size, icon and colours.
                    if (it.width > this.width) {
                        tY0.F()
                        setCTA(cta.copy(type = ReplicaPageBoxCta.Type.IconOnly))
                    }
                }

                view
            }
            // Labelled buttons size to their content; only the icon-only variant has a fixed
            // width.
            width = ViewGroup.LayoutParams.WRAP_CONTENT
        } else if (cta.type is ReplicaPageBoxCta.Type.IconOnly) {
            // Destructured by position: the icon button's edge length, then the icon scale.
            val (size, iconScale) = cta.size.let {
                when (it) {
                    ReplicaPageBoxCta.Size.Small -> listOf(
                        R.dimen.replica_cta_icon_small,
                        R.dimen.replica_cta_icon_scale_small
                    )
                    ReplicaPageBoxCta.Size.Medium -> listOf(
                        R.dimen.replica_cta_icon_medium,
                        R.dimen.replica_cta_icon_scale_medium
                    )
                    ReplicaPageBoxCta.Size.Large -> listOf(
                        R.dimen.replica_cta_icon_large,
                        R.dimen.replica_cta_icon_scale_large
                    )
                }
            }
            width = resources.getDimensionPixelSize(size)
            // Icon-only buttons are square.
            height = width
            renderer = { inflater ->
                WidgetReplicaCtaIconBinding.inflate(inflater, this, false)
                    .root.apply {
                        this.icon = ScalableIconDrawable(
                            getDrawable(cta.icon),
                            EU0.c(this@ReplicaPageBoxView.resources, iconScale)
                        )
                    }
            }
            // If even the square icon is wider than the box, no CTA is shown; for example, a 48 px
            // icon in a 40 px wide box ends with setCTA(null).
            if (width > this.width) {
                tY0.F()
                this.setCTA(null)
                return
            }
        } else {
            // Any Type that is neither Button nor IconOnly ends here with an exception.
            throw NoWhenBranchMatchedException()
        }
        // This check covers both variants: a CTA taller than the box is dropped, not clipped.
        if (height > this.height) {
            tY0.F()
            this.setCTA(null)
            return
        }

        val inflater = LayoutInflater.from(context)
        val content = renderer.invoke(inflater)
        // These are set after the renderer runs so they reach both variants; iconTint also colours
        // the ScalableIconDrawable set inside the renderer.
        content.iconTint = ColorStateList.valueOf(cta.color)
        content.strokeColor = ColorStateList.valueOf(cta.borderColor)
        content.setBackgroundColor(cta.backgroundColor)
        // The gravity in these FrameLayout params places the CTA inside the box.
        this.addView(content,
            LayoutParams(
                width,
                height,
                getValue(cta.gravity)
            )
        )
    }

    override fun setBackground(background: Drawable?) {
        // The background is owned by this view; replacing it is ignored
        tY0.F()
    }

    /**
     * A null colour falls back to the default for the box type. The CTA goes through setCTA, so
     * calling again with cta null clears a CTA shown earlier, which lets one view be reused for
     * different boxes.
     */
    fun setBox(
        type: ReplicaPageBoxType,
        boxSolidColor: Int? = null,
        boxStrokeColor: Int? = null,
        cta: ReplicaPageBoxCta? = null
    ) {
        bcgSolidLayer.setTint(boxSolidColor ?: getBoxSolidColor(type))
        bcgStrokeLayer.setTint(boxStrokeColor ?: getBoxBolderColor(type))
        setCTA(cta)
    }

    /**
     * Wraps another drawable and reports its intrinsic size multiplied by scale; for example, a 24
     * px wide icon with scale 1.5 gives 24 × 1.5 = 36, which is passed to xp0.M for the reported
     * width.
     */
    class ScalableIconDrawable(
        source: Drawable,
        private val scale: Float = 1f,
    ) : fL(source) {
        override fun getIntrinsicHeight(): Int =
            xp0.M(super.getIntrinsicHeight() * scale)

        override fun getIntrinsicWidth(): Int =
            xp0.M(super.getIntrinsicWidth() * scale)
    }
}
