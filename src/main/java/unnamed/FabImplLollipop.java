/*
 * Floating action button behaviour for API 21 and above. It builds the background as a tinted
 * shape, optionally layered over a border, and wraps it all in a ripple. Elevation is driven in
 * one of two ways. On API 21 it is set directly whenever the drawable state changes. On later
 * levels a StateListAnimator is built in onElevationsChanged. Padding is added only when the
 * button flag is set or the view is smaller than the minimum touch target.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Objects;

@RequiresApi(21)
public final class FabImplLollipop extends FabImpl
{
	/**
	 * The animator this class last installed. It is compared by identity in onElevationsChanged,
	 * so an animator set on the view by other code is left alone.
	 */
	public StateListAnimator stateListAnimator;

	public FabImplLollipop(FloatingActionButton floatingActionButton, ShadowDelegate shadowDelegate) 
	{
		super(floatingActionButton, shadowDelegate);
	}
	
	@Override
	public final float getElevation() 
	{
		return view.getElevation();
	}
	
	@Override
	public final void initializeBackgroundDrawable(@Nullable ColorStateList backgroundTint, @Nullable PorterDuff.Mode mode, @Nullable ColorStateList rippleColor, int borderWidth) 
	{
		// shapeAppearance must already be set, or requireNonNull throws a NullPointerException
		// here.
		shapeDrawable = new StatefulShapeDrawable(Objects.requireNonNull(shapeAppearance));
		shapeDrawable.setTintList(backgroundTint);
		
		if (mode != null) 
			shapeDrawable.setTintMode(mode);
		
		shapeDrawable.applyContext(view.getContext());
		Drawable background;
		
		// A borderWidth of zero or less gives no border, and borderDrawable is cleared so no
		// border from an earlier call stays in use.
		if (borderWidth > 0) 
		{
			Context context = view.getContext();
			BorderDrawable border = new BorderDrawable(Objects.requireNonNull(this.shapeAppearance));
			int topOuter = ThemeColors.getColor(context, ColorIds.design_fab_stroke_top_outer_color);
			int topInner = ThemeColors.getColor(context, ColorIds.design_fab_stroke_top_inner_color);
			int endInner = ThemeColors.getColor(context, ColorIds.design_fab_stroke_end_inner_color);
			int endOuter = ThemeColors.getColor(context, ColorIds.design_fab_stroke_end_outer_color);
			border.topOuterStrokeColor = topOuter;
			border.topInnerStrokeColor = topInner;
			border.endInnerStrokeColor = endInner;
			border.endOuterStrokeColor = endOuter;
			float width = borderWidth;
			// Stroke settings change only when the width differs. Stroke width is the border width
			// times 1.3333, so a borderWidth of 3 gives a stroke of about 4.0.
			if (border.borderWidth != width) 
			{
				border.borderWidth = width;
				border.paint.setStrokeWidth(width * 1.3333F);
				border.invalidateShader = true;
				border.invalidateSelf();
			}
			// The border tint is resolved for the drawable's current state, keeping the previous
			// colour if the list has no match.
			if (backgroundTint != null)
				border.currentBorderTintColor = backgroundTint.getColorForState(border.getState(), border.currentBorderTintColor);
			border.borderTint = backgroundTint;
			border.invalidateShader = true;
			border.invalidateSelf();
			this.borderDrawable = border;
			// Layer order matters: the border is drawn first and the shape on top of it.
			background = new LayerDrawable(new Drawable[] { Objects.requireNonNull(this.borderDrawable), Objects.requireNonNull(this.shapeDrawable) });
		}
		else
		{
			background = this.shapeDrawable;
			this.borderDrawable = null;
		}
		
		ColorStateList sanitizedColor = RippleColors.sanitize(rippleColor);
		RippleDrawable ripple = new RippleDrawable(sanitizedColor, background, null);
		rippleDrawable = ripple;
		// The same ripple serves as both the ripple reference and the content background, so
		// setRippleColor can recolour it in place.
		contentBackground = ripple;
	}
	
	@Override
	public final void onShadowChanged() 
	{
		// A shadow change only recomputes padding.
		updatePadding();
	}
	
	/**
	 * Deliberately does nothing here.
	 */
	@Override
	public final void jumpToCurrentState() 
	{
	}
	
	/**
	 * Deliberately does nothing here.
	 */
	@Override
	public final void onRotationUpdated() 
	{
	}
	
	@Override
	public final void getPadding(final Rect rect) 
	{
		// When the button's k flag is set, the superclass rule applies. Otherwise half the
		// touch-target shortfall goes on each side, using integer division. For example, a minimum
		// of 48 and a size of 40 give an inset of 4, and a shortfall of 7 gives 3.
		if (((FloatingActionButton) shadowDelegate.button).k)
			super.getPadding(rect);
		else if (ensureMinTouchTargetSize && view.getSizeDimension() < minTouchTargetSize) 
		{
			final int inset = (minTouchTargetSize - view.getSizeDimension()) / 2;
			rect.set(inset, inset, inset, inset);
		}
		else
			rect.set(0, 0, 0, 0);
	}
	
	@Override
	public final void setRippleColor(final ColorStateList colorStateList) 
	{
		// An existing RippleDrawable is recoloured in place. Any other drawable falls back to the
		// superclass.
		final Drawable ripple = rippleDrawable;
		if (ripple instanceof RippleDrawable) 
			((RippleDrawable)ripple).setColor(RippleColors.sanitize(colorStateList));
		else
			super.setRippleColor(colorStateList);
	}
	
	@Override
	public final boolean shouldAddPadding() 
	{
		// Checks the same two conditions getPadding does, so padding is only recomputed when an
		// inset can arise.
		return ((FloatingActionButton) shadowDelegate.button).k || (ensureMinTouchTargetSize && view.getSizeDimension() < minTouchTargetSize);
	}
	
	@Override
	public final void onElevationsChanged(final float elevation, final float hoveredFocusedTranslationZ, final float pressedTranslationZ) 
	{
		final int sdk_INT = Build.VERSION.SDK_INT;
		// On API 21 only the drawable state is refreshed. There onDrawableStateChanged applies
		// elevation and translationZ by hand instead of through an animator.
		if (sdk_INT == 21)
			view.refreshDrawableState();
		else if (view.getStateListAnimator() == this.stateListAnimator) 
		{
			final StateListAnimator stateListAnimator2 = new StateListAnimator();
			// A StateListAnimator uses the first state spec that matches. So pressed comes before
			// hovered or focused, and the zero-valued EMPTY_STATES entry comes last.
			stateListAnimator2.addState(FabImpl.PRESSED_STATES, this.createElevationAnimator(elevation, pressedTranslationZ));
			stateListAnimator2.addState(FabImpl.HOVERED_FOCUSED_STATES, this.createElevationAnimator(elevation, hoveredFocusedTranslationZ));
			stateListAnimator2.addState(FabImpl.FOCUSED_STATES, this.createElevationAnimator(elevation, hoveredFocusedTranslationZ));
			stateListAnimator2.addState(FabImpl.HOVERED_STATES, this.createElevationAnimator(elevation, hoveredFocusedTranslationZ));
			final AnimatorSet set = new AnimatorSet();
			final ArrayList<Animator> list = new ArrayList<Animator>();
			// The enabled sequence jumps elevation instantly, then animates translationZ to 0 over
			// 100 ms. On API 22 to 24 an extra 100 ms step to the current translationZ runs first.
			list.add(ObjectAnimator.ofFloat(view, "elevation", new float[] { elevation }).setDuration(0L));
			if (sdk_INT >= 22 && sdk_INT <= 24)
				list.add(ObjectAnimator.ofFloat(view, View.TRANSLATION_Z, new float[] { view.getTranslationZ() }).setDuration(100L));
			list.add(ObjectAnimator.ofFloat(view, View.TRANSLATION_Z, new float[] { 0.0f }).setDuration(100L));
			set.playSequentially((Animator[])list.toArray(new Animator[0]));
			set.setInterpolator(FabImpl.ELEVATION_INTERPOLATOR);
			stateListAnimator2.addState(FabImpl.ENABLED_STATES, set);
			stateListAnimator2.addState(FabImpl.EMPTY_STATES, this.createElevationAnimator(0.0f, 0.0f));
			this.stateListAnimator = stateListAnimator2;
			view.setStateListAnimator(this.stateListAnimator);
		}
		// Padding depends on the view size versus the touch target, so it is refreshed after
		// elevations change.
		if (this.shouldAddPadding()) 
			this.updatePadding();
	}
	
	@Override
	public final void onDrawableStateChanged(final int[] array) 
	{
		// Only API 21 applies values here; later levels rely on the StateListAnimator.
		if (Build.VERSION.SDK_INT != 21) 
			return;
		// A disabled view gets zero elevation and zero Z. Among enabled states, pressed wins over
		// focused or hovered, and neither gives a Z of 0.
		if (view.isEnabled()) 
		{
			view.setElevation(elevation);
			if (view.isPressed())
				view.setTranslationZ(pressedTranslationZ);
			else if (!view.isFocused() && !view.isHovered())
				view.setTranslationZ(0.0f);
			else
				view.setTranslationZ(hoveredFocusedTranslationZ);
		}
		else
		{
			view.setElevation(0.0f);
			view.setTranslationZ(0.0f);
		}
	}
	
	@NonNull
	public final AnimatorSet createElevationAnimator(final float elevation, final float translationZ) 
	{
		final AnimatorSet set = new AnimatorSet();
		final AnimatorSet.Builder play = set.play(ObjectAnimator.ofFloat(view, "elevation", new float[] { elevation }).setDuration(0L));
		play.with(ObjectAnimator.ofFloat(view, View.TRANSLATION_Z, new float[] { translationZ }).setDuration(100L));
		set.setInterpolator(FabImpl.ELEVATION_INTERPOLATOR);
		return set;
	}
}
