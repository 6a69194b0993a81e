/*
 * Draws a four-step progress indicator from an inflated layout, restyling each step's circle,
 * badge, label and connector line for a given current step. The constructors all lead into the
 * three-argument one, which inflates the layout into this frame before initView runs, so child
 * views exist before any setStep call. setStep looks up each child through findCachedView, which
 * keeps one map from view id to view. It passes circle, badge and connector to applyStepStyle,
 * which paints a step as reached or not reached. setStep then hides the badges of passed steps and
 * recolors the labels, leaving exactly one white label, the current step's.
 */
package com.galbevo.auth.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galbevo.auth.R;
import com.galbevo.commonbase.widget.HcTextView;

import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class AuthTopIndicator extends FrameLayout {
    /**
     * Created on the first findCachedView call and keyed by boxed view id. Nothing in this class
     * clears it, so cached views live as long as the indicator.
     */
    public HashMap viewCache;

    /**
     * Same as passing null attributes and style 0: mask 6 sets bits 2 and 4, so the mask
     * constructor replaces both.
     */
    public AuthTopIndicator(Context context) {
        this(context, null, 0, 6, null);
    }

    /**
     * Bit 16 of mask stands for the connector argument; when set, connector becomes null and
     * applyStepStyle skips the line coloring. Example: 16 & 16 = 16, which is nonzero, so
     * connector is null. Other mask bits and marker are not read.
     */
    public static void applyStepStyle$default(AuthTopIndicator indicator, HcTextView step, boolean active, TextView badge, TextView label, View connector, int mask, Object marker) {
        if ((mask & 16) != 0) {
            connector = null;
        }
        indicator.applyStepStyle(step, active, badge, label, connector);
    }

    public final void initView() {
    }

    public final void setVStepView(int step) {
    }

    /**
     * Mask 4 sets only bit 4, so the given attributes are kept and defStyleAttr becomes 0.
     */
    public AuthTopIndicator(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    /**
     * Throws if context is null. Inflating with attachToRoot true adds the layout's views as
     * children of this frame, which findCachedView relies on, and initView runs only after that.
     */
    public AuthTopIndicator(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        LayoutInflater.from(context).inflate(R.layout.auth_view_main_top_indicator, this, true);
        initView();
    }

    /**
     * step, badge and label must be non-null or the checks throw; connector may be null, and then
     * no line is colored. Both branches set both colors before applyStyle and keep the text white.
     * Only the fill, the connector color and the badge visibility differ.
     */
    public final void applyStepStyle(HcTextView step, boolean active, TextView badge, TextView label, View connector) {
        Intrinsics.checkNotNullParameter(step, "view");
        Intrinsics.checkNotNullParameter(badge, "viewbg");
        Intrinsics.checkNotNullParameter(label, "text");
        if (active) {
            step.setSolidColor(ContextCompat.getColor(getContext(), R.color.common_theme_color));
            step.setTextColor(ContextCompat.getColor(getContext(), R.color.common_text_color_white));
            step.applyStyle();
            if (connector != null) {
                connector.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.common_theme_color));
            }
            // A reached step shows its badge; setStep hides it again afterwards for steps already
            // passed.
            badge.setVisibility(View.VISIBLE);
            return;
        }
        step.setSolidColor(ContextCompat.getColor(getContext(), R.color.auth_step_common_color));
        step.setTextColor(ContextCompat.getColor(getContext(), R.color.common_text_color_white));
        step.applyStyle();
        if (connector != null) {
            connector.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.auth_step_common_color));
        }
        // GONE rather than INVISIBLE, so an unreached step's badge takes no layout space.
        badge.setVisibility(View.GONE);
    }

    /**
     * Marks steps 0 through step (zero-based) as reached. Values outside 0..3 change nothing after
     * the setVStepView call. Example: step = 2 makes steps one to three active and step four
     * inactive. It hides the badges of steps one and two and paints only txtStepThree white.
     */
    public final void setStep(int step) {
        setVStepView(step);
        // Step 0 takes the outer else branch; every other value, negatives included, goes through
        // the 1, 2, 3 chain. Each handled branch rewrites all four circles, connectors, badges and
        // labels, so a later call with a lower step fully replaces the earlier look.
        if (step != 0) {
            if (step == 1) {
                // Each lookup is followed by a not-null check that throws with the view's name if
                // the inflated layout lacks that id.
                HcTextView stepOne = (HcTextView) findCachedView(R.id.tvStepOne);
                Intrinsics.checkNotNullExpressionValue(stepOne, "tvStepOne");
                HcTextView stepOneBg = (HcTextView) findCachedView(R.id.tvOneBg);
                Intrinsics.checkNotNullExpressionValue(stepOneBg, "tvOneBg");
                TextView stepOneLabel = (TextView) findCachedView(R.id.txtStepOne);
                Intrinsics.checkNotNullExpressionValue(stepOneLabel, "txtStepOne");
                // Step one has no connector line before it, so it goes through the mask helper
                // with bit 16 set and no line is colored.
                applyStepStyle$default(this, stepOne, true, stepOneBg, stepOneLabel, null, 16, null);
                HcTextView stepTwo = (HcTextView) findCachedView(R.id.tvStepTwo);
                Intrinsics.checkNotNullExpressionValue(stepTwo, "tvStepTwo");
                HcTextView stepTwoBg = (HcTextView) findCachedView(R.id.tvTwoBg);
                Intrinsics.checkNotNullExpressionValue(stepTwoBg, "tvTwoBg");
                TextView stepTwoLabel = (TextView) findCachedView(R.id.txtStepTwo);
                Intrinsics.checkNotNullExpressionValue(stepTwoLabel, "txtStepTwo");
                // Connector vStepOne lies between steps one and two and takes step two's state, so
                // a line is themed only when the step after it is reached.
                applyStepStyle(stepTwo, true, stepTwoBg, stepTwoLabel, findCachedView(R.id.vStepOne));
                HcTextView stepThree = (HcTextView) findCachedView(R.id.tvStepThree);
                Intrinsics.checkNotNullExpressionValue(stepThree, "tvStepThree");
                HcTextView stepThreeBg = (HcTextView) findCachedView(R.id.tvThreeBg);
                Intrinsics.checkNotNullExpressionValue(stepThreeBg, "tvThreeBg");
                TextView stepThreeLabel = (TextView) findCachedView(R.id.txtStepThree);
                Intrinsics.checkNotNullExpressionValue(stepThreeLabel, "txtStepThree");
                applyStepStyle(stepThree, false, stepThreeBg, stepThreeLabel, findCachedView(R.id.vStepTwo));
                HcTextView stepFour = (HcTextView) findCachedView(R.id.tvStepFour);
                Intrinsics.checkNotNullExpressionValue(stepFour, "tvStepFour");
                HcTextView stepFourBg = (HcTextView) findCachedView(R.id.tvFourBg);
                Intrinsics.checkNotNullExpressionValue(stepFourBg, "tvFourBg");
                TextView stepFourLabel = (TextView) findCachedView(R.id.txtStepFour);
                Intrinsics.checkNotNullExpressionValue(stepFourLabel, "txtStepFour");
                applyStepStyle(stepFour, false, stepFourBg, stepFourLabel, findCachedView(R.id.vStepThree));
                // This must follow the applyStepStyle call for step one, which just made this
                // badge visible; if done earlier, the badge would reappear. Step two's badge stays
                // shown as the current one.
                HcTextView passedOneBg = (HcTextView) findCachedView(R.id.tvOneBg);
                Intrinsics.checkNotNullExpressionValue(passedOneBg, "tvOneBg");
                passedOneBg.setVisibility(View.GONE);
                ((TextView) findCachedView(R.id.txtStepOne)).setTextColor(ContextCompat.getColor(getContext(), R.color.auth_step_common_color));
                ((TextView) findCachedView(R.id.txtStepTwo)).setTextColor(ContextCompat.getColor(getContext(), R.color.common_bg_white));
                ((TextView) findCachedView(R.id.txtStepThree)).setTextColor(ContextCompat.getColor(getContext(), R.color.auth_step_common_color));
                ((TextView) findCachedView(R.id.txtStepFour)).setTextColor(ContextCompat.getColor(getContext(), R.color.auth_step_common_color));
            } else if (step == 2) {
                HcTextView stepOne = (HcTextView) findCachedView(R.id.tvStepOne);
                Intrinsics.checkNotNullExpressionValue(stepOne, "tvStepOne");
                HcTextView stepOneBg = (HcTextView) findCachedView(R.id.tvOneBg);
                Intrinsics.checkNotNullExpressionValue(stepOneBg, "tvOneBg");
                TextView stepOneLabel = (TextView) findCachedView(R.id.txtStepOne);
                Intrinsics.checkNotNullExpressionValue(stepOneLabel, "txtStepOne");
                applyStepStyle$default(this, stepOne, true, stepOneBg, stepOneLabel, null, 16, null);
                HcTextView stepTwo = (HcTextView) findCachedView(R.id.tvStepTwo);
                Intrinsics.checkNotNullExpressionValue(stepTwo, "tvStepTwo");
                HcTextView stepTwoBg = (HcTextView) findCachedView(R.id.tvTwoBg);
                Intrinsics.checkNotNullExpressionValue(stepTwoBg, "tvTwoBg");
                TextView stepTwoLabel = (TextView) findCachedView(R.id.txtStepTwo);
                Intrinsics.checkNotNullExpressionValue(stepTwoLabel, "txtStepTwo");
                applyStepStyle(stepTwo, true, stepTwoBg, stepTwoLabel, findCachedView(R.id.vStepOne));
                HcTextView stepThree = (HcTextView) findCachedView(R.id.tvStepThree);
                Intrinsics.checkNotNullExpressionValue(stepThree, "tvStepThree");
                HcTextView stepThreeBg = (HcTextView) findCachedView(R.id.tvThreeBg);
                Intrinsics.checkNotNullExpressionValue(stepThreeBg, "tvThreeBg");
                TextView stepThreeLabel = (TextView) findCachedView(R.id.txtStepThree);
                Intrinsics.checkNotNullExpressionValue(stepThreeLabel, "txtStepThree");
                applyStepStyle(stepThree, true, stepThreeBg, stepThreeLabel, findCachedView(R.id.vStepTwo));
                HcTextView stepFour = (HcTextView) findCachedView(R.id.tvStepFour);
                Intrinsics.checkNotNullExpressionValue(stepFour, "tvStepFour");
                HcTextView stepFourBg = (HcTextView) findCachedView(R.id.tvFourBg);
                Intrinsics.checkNotNullExpressionValue(stepFourBg, "tvFourBg");
                TextView stepFourLabel = (TextView) findCachedView(R.id.txtStepFour);
                Intrinsics.checkNotNullExpressionValue(stepFourLabel, "txtStepFour");
                applyStepStyle(stepFour, false, stepFourBg, stepFourLabel, findCachedView(R.id.vStepThree));
                // Badges one and two are hidden only after all four styling calls. Step four's
                // badge was already set GONE as unreached, so badge three is the only one left.
                HcTextView passedOneBg = (HcTextView) findCachedView(R.id.tvOneBg);
                Intrinsics.checkNotNullExpressionValue(passedOneBg, "tvOneBg");
                passedOneBg.setVisibility(View.GONE);
                HcTextView passedTwoBg = (HcTextView) findCachedView(R.id.tvTwoBg);
                Intrinsics.checkNotNullExpressionValue(passedTwoBg, "tvTwoBg");
                passedTwoBg.setVisibility(View.GONE);
                ((TextView) findCachedView(R.id.txtStepOne)).setTextColor(ContextCompat.getColor(getContext(), R.color.auth_step_common_color));
                ((TextView) findCachedView(R.id.txtStepTwo)).setTextColor(ContextCompat.getColor(getContext(), R.color.auth_step_common_color));
                ((TextView) findCachedView(R.id.txtStepThree)).setTextColor(ContextCompat.getColor(getContext(), R.color.common_bg_white));
                ((TextView) findCachedView(R.id.txtStepFour)).setTextColor(ContextCompat.getColor(getContext(), R.color.auth_step_common_color));
            } else if (step == 3) {
                // All four steps are styled as reached, so every connector line takes the theme
                // color.
                HcTextView stepOne = (HcTextView) findCachedView(R.id.tvStepOne);
                Intrinsics.checkNotNullExpressionValue(stepOne, "tvStepOne");
                HcTextView stepOneBg = (HcTextView) findCachedView(R.id.tvOneBg);
                Intrinsics.checkNotNullExpressionValue(stepOneBg, "tvOneBg");
                TextView stepOneLabel = (TextView) findCachedView(R.id.txtStepOne);
                Intrinsics.checkNotNullExpressionValue(stepOneLabel, "txtStepOne");
                applyStepStyle$default(this, stepOne, true, stepOneBg, stepOneLabel, null, 16, null);
                HcTextView stepTwo = (HcTextView) findCachedView(R.id.tvStepTwo);
                Intrinsics.checkNotNullExpressionValue(stepTwo, "tvStepTwo");
                HcTextView stepTwoBg = (HcTextView) findCachedView(R.id.tvTwoBg);
                Intrinsics.checkNotNullExpressionValue(stepTwoBg, "tvTwoBg");
                TextView stepTwoLabel = (TextView) findCachedView(R.id.txtStepTwo);
                Intrinsics.checkNotNullExpressionValue(stepTwoLabel, "txtStepTwo");
                applyStepStyle(stepTwo, true, stepTwoBg, stepTwoLabel, findCachedView(R.id.vStepOne));
                HcTextView stepThree = (HcTextView) findCachedView(R.id.tvStepThree);
                Intrinsics.checkNotNullExpressionValue(stepThree, "tvStepThree");
                HcTextView stepThreeBg = (HcTextView) findCachedView(R.id.tvThreeBg);
                Intrinsics.checkNotNullExpressionValue(stepThreeBg, "tvThreeBg");
                TextView stepThreeLabel = (TextView) findCachedView(R.id.txtStepThree);
                Intrinsics.checkNotNullExpressionValue(stepThreeLabel, "txtStepThree");
                applyStepStyle(stepThree, true, stepThreeBg, stepThreeLabel, findCachedView(R.id.vStepTwo));
                HcTextView stepFour = (HcTextView) findCachedView(R.id.tvStepFour);
                Intrinsics.checkNotNullExpressionValue(stepFour, "tvStepFour");
                HcTextView stepFourBg = (HcTextView) findCachedView(R.id.tvFourBg);
                Intrinsics.checkNotNullExpressionValue(stepFourBg, "tvFourBg");
                TextView stepFourLabel = (TextView) findCachedView(R.id.txtStepFour);
                Intrinsics.checkNotNullExpressionValue(stepFourLabel, "txtStepFour");
                applyStepStyle(stepFour, true, stepFourBg, stepFourLabel, findCachedView(R.id.vStepThree));
                HcTextView passedOneBg = (HcTextView) findCachedView(R.id.tvOneBg);
                Intrinsics.checkNotNullExpressionValue(passedOneBg, "tvOneBg");
                passedOneBg.setVisibility(View.GONE);
                HcTextView passedTwoBg = (HcTextView) findCachedView(R.id.tvTwoBg);
                Intrinsics.checkNotNullExpressionValue(passedTwoBg, "tvTwoBg");
                passedTwoBg.setVisibility(View.GONE);
                // With all three earlier badges hidden, only step four's badge remains visible.
                HcTextView passedThreeBg = (HcTextView) findCachedView(R.id.tvThreeBg);
                Intrinsics.checkNotNullExpressionValue(passedThreeBg, "tvThreeBg");
                passedThreeBg.setVisibility(View.GONE);
                ((TextView) findCachedView(R.id.txtStepOne)).setTextColor(ContextCompat.getColor(getContext(), R.color.auth_step_common_color));
                ((TextView) findCachedView(R.id.txtStepTwo)).setTextColor(ContextCompat.getColor(getContext(), R.color.auth_step_common_color));
                ((TextView) findCachedView(R.id.txtStepThree)).setTextColor(ContextCompat.getColor(getContext(), R.color.auth_step_common_color));
                ((TextView) findCachedView(R.id.txtStepFour)).setTextColor(ContextCompat.getColor(getContext(), R.color.common_bg_white));
            } else {
                // No lookup happens on this path, so an out-of-range step never reaches the
                // not-null checks, even when views are missing.
                return;
            }
        } else {
            // Only step one is reached here. No badge is hidden afterwards, so step one's badge,
            // made visible by applyStepStyle, stays shown while the other three are GONE.
            HcTextView stepOne = (HcTextView) findCachedView(R.id.tvStepOne);
            Intrinsics.checkNotNullExpressionValue(stepOne, "tvStepOne");
            HcTextView stepOneBg = (HcTextView) findCachedView(R.id.tvOneBg);
            Intrinsics.checkNotNullExpressionValue(stepOneBg, "tvOneBg");
            TextView stepOneLabel = (TextView) findCachedView(R.id.txtStepOne);
            Intrinsics.checkNotNullExpressionValue(stepOneLabel, "txtStepOne");
            applyStepStyle$default(this, stepOne, true, stepOneBg, stepOneLabel, null, 16, null);
            HcTextView stepTwo = (HcTextView) findCachedView(R.id.tvStepTwo);
            Intrinsics.checkNotNullExpressionValue(stepTwo, "tvStepTwo");
            HcTextView stepTwoBg = (HcTextView) findCachedView(R.id.tvTwoBg);
            Intrinsics.checkNotNullExpressionValue(stepTwoBg, "tvTwoBg");
            TextView stepTwoLabel = (TextView) findCachedView(R.id.txtStepTwo);
            Intrinsics.checkNotNullExpressionValue(stepTwoLabel, "txtStepTwo");
            // Inactive here, so vStepOne takes auth_step_common_color, which resets any theme
            // color left by an earlier call with a higher step.
            applyStepStyle(stepTwo, false, stepTwoBg, stepTwoLabel, findCachedView(R.id.vStepOne));
            HcTextView stepThree = (HcTextView) findCachedView(R.id.tvStepThree);
            Intrinsics.checkNotNullExpressionValue(stepThree, "tvStepThree");
            HcTextView stepThreeBg = (HcTextView) findCachedView(R.id.tvThreeBg);
            Intrinsics.checkNotNullExpressionValue(stepThreeBg, "tvThreeBg");
            TextView stepThreeLabel = (TextView) findCachedView(R.id.txtStepThree);
            Intrinsics.checkNotNullExpressionValue(stepThreeLabel, "txtStepThree");
            applyStepStyle(stepThree, false, stepThreeBg, stepThreeLabel, findCachedView(R.id.vStepTwo));
            HcTextView stepFour = (HcTextView) findCachedView(R.id.tvStepFour);
            Intrinsics.checkNotNullExpressionValue(stepFour, "tvStepFour");
            HcTextView stepFourBg = (HcTextView) findCachedView(R.id.tvFourBg);
            Intrinsics.checkNotNullExpressionValue(stepFourBg, "tvFourBg");
            TextView stepFourLabel = (TextView) findCachedView(R.id.txtStepFour);
            Intrinsics.checkNotNullExpressionValue(stepFourLabel, "txtStepFour");
            // applyStepStyle never touches the label it receives, so these lines are the only
            // place label colors change.
            applyStepStyle(stepFour, false, stepFourBg, stepFourLabel, findCachedView(R.id.vStepThree));
            ((TextView) findCachedView(R.id.txtStepOne)).setTextColor(ContextCompat.getColor(getContext(), R.color.common_bg_white));
            ((TextView) findCachedView(R.id.txtStepTwo)).setTextColor(ContextCompat.getColor(getContext(), R.color.auth_step_common_color));
            ((TextView) findCachedView(R.id.txtStepThree)).setTextColor(ContextCompat.getColor(getContext(), R.color.auth_step_common_color));
            ((TextView) findCachedView(R.id.txtStepFour)).setTextColor(ContextCompat.getColor(getContext(), R.color.auth_step_common_color));
        }
    }

    public AuthTopIndicator(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    /**
     * The map is created lazily on first use. A null result is stored but treated as a miss, so a
     * missing id is searched again on every call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view != null) {
            return view;
        }
        // findViewById searches this frame's children, which hold the inflated indicator layout.
        View findViewById = findViewById(id);
        this.viewCache.put(Integer.valueOf(id), findViewById);
        return findViewById;
    }
}
