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

/**
 * Four-step progress header. Each step has a number badge, a background badge that stays visible
 * only on the current step, a label, and, for steps two to four, a connector line leading into it.
 */
public final class AuthTopIndicator extends FrameLayout {
    public HashMap viewCache;

    public AuthTopIndicator(Context context) {
        this(context, null, 0, 6, null);
    }

    /**
     * Fills defaults for applyStepStyle. Bit 16 of the mask marks the fifth parameter, replacing
     * the connector with null. Step one always passes 16 because it has no connector.
     */
    public static void applyStepStyle$default(AuthTopIndicator authTopIndicator, HcTextView hcTextView, boolean z, TextView textView, TextView textView2, View view, int i, Object obj) {
        if ((i & 16) != 0) {
            view = null;
        }
        authTopIndicator.applyStepStyle(hcTextView, z, textView, textView2, view);
    }

    public final void initView() {
    }

    public final void setVStepView(int i) {
    }

    /**
     * Mask 4 defaults only the style attribute to 0. The one-argument constructor passes 6 to also
     * default the attributes to null.
     */
    public AuthTopIndicator(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    public AuthTopIndicator(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        Intrinsics.checkNotNullParameter(context, "context");
        // Inflates with attach set to true, so the step views become children of this frame and
        // findCachedView can reach them.
        LayoutInflater.from(context).inflate(R.layout.auth_view_main_top_indicator, this, true);
        initView();
    }

    /**
     * An active step gets the theme color and a visible background badge. An inactive step gets
     * the step color and a GONE badge. A non-null connector takes the same color, and null skips
     * it. Label text color is left to the caller.
     */
    public final void applyStepStyle(HcTextView hcTextView, boolean z, TextView textView, TextView textView2, View view) {
        HcTextView hcTextView2 = hcTextView;
        Intrinsics.checkNotNullParameter(hcTextView2, "view");
        Intrinsics.checkNotNullParameter(textView, "viewbg");
        Intrinsics.checkNotNullParameter(textView2, "text");
        if (z) {
            hcTextView2.setSolidColor(ContextCompat.getColor(getContext(), R.color.common_theme_color));
            hcTextView2.setTextColor(ContextCompat.getColor(getContext(), R.color.common_text_color_white));
            hcTextView.applyStyle();
            if (view != null) {
                view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.common_theme_color));
            }
            textView.setVisibility(View.VISIBLE);
            return;
        }
        hcTextView2.setSolidColor(ContextCompat.getColor(getContext(), R.color.auth_step_common_color));
        hcTextView2.setTextColor(ContextCompat.getColor(getContext(), R.color.common_text_color_white));
        hcTextView.applyStyle();
        if (view != null) {
            view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.auth_step_common_color));
        }
        textView.setVisibility(View.GONE);
    }

    /**
     * Marks steps 0 through i (zero-based) as reached. Values outside 0..3 change nothing after
     * the setVStepView call. Example: i = 2 makes steps one to three active and step four
     * inactive. It hides the badges of steps one and two and paints only txtStepThree white.
     */
    public final void setStep(int i) {
        setVStepView(i);
        if (i != 0) {
            if (i == 1) {
                HcTextView hcTextView = (HcTextView) findCachedView(R.id.tvStepOne);
                // Throws with the given view name if the inflated layout has no view with this id.
                Intrinsics.checkNotNullExpressionValue(hcTextView, "tvStepOne");
                HcTextView hcTextView2 = (HcTextView) findCachedView(R.id.tvOneBg);
                Intrinsics.checkNotNullExpressionValue(hcTextView2, "tvOneBg");
                TextView textView2 = (TextView) findCachedView(R.id.txtStepOne);
                Intrinsics.checkNotNullExpressionValue(textView2, "txtStepOne");
                applyStepStyle$default(this, hcTextView, true, hcTextView2, textView2, null, 16, null);
                HcTextView hcTextView3 = (HcTextView) findCachedView(R.id.tvStepTwo);
                Intrinsics.checkNotNullExpressionValue(hcTextView3, "tvStepTwo");
                HcTextView hcTextView4 = (HcTextView) findCachedView(R.id.tvTwoBg);
                Intrinsics.checkNotNullExpressionValue(hcTextView4, "tvTwoBg");
                TextView textView3 = (TextView) findCachedView(R.id.txtStepTwo);
                Intrinsics.checkNotNullExpressionValue(textView3, "txtStepTwo");
                // Connector vStepOne leads into step two, so it follows step two's state. vStepTwo
                // and vStepThree pair with steps three and four the same way.
                applyStepStyle(hcTextView3, true, hcTextView4, textView3, findCachedView(R.id.vStepOne));
                HcTextView hcTextView5 = (HcTextView) findCachedView(R.id.tvStepThree);
                Intrinsics.checkNotNullExpressionValue(hcTextView5, "tvStepThree");
                HcTextView hcTextView6 = (HcTextView) findCachedView(R.id.tvThreeBg);
                Intrinsics.checkNotNullExpressionValue(hcTextView6, "tvThreeBg");
                TextView textView4 = (TextView) findCachedView(R.id.txtStepThree);
                Intrinsics.checkNotNullExpressionValue(textView4, "txtStepThree");
                applyStepStyle(hcTextView5, false, hcTextView6, textView4, findCachedView(R.id.vStepTwo));
                HcTextView hcTextView7 = (HcTextView) findCachedView(R.id.tvStepFour);
                Intrinsics.checkNotNullExpressionValue(hcTextView7, "tvStepFour");
                HcTextView hcTextView8 = (HcTextView) findCachedView(R.id.tvFourBg);
                Intrinsics.checkNotNullExpressionValue(hcTextView8, "tvFourBg");
                TextView textView5 = (TextView) findCachedView(R.id.txtStepFour);
                Intrinsics.checkNotNullExpressionValue(textView5, "txtStepFour");
                applyStepStyle(hcTextView7, false, hcTextView8, textView5, findCachedView(R.id.vStepThree));
                // Hiding earlier badges must come after the applyStepStyle calls, because those
                // set every active step's badge back to VISIBLE. Only the current step keeps its
                // badge.
                HcTextView hcTextView9 = (HcTextView) findCachedView(R.id.tvOneBg);
                Intrinsics.checkNotNullExpressionValue(hcTextView9, "tvOneBg");
                hcTextView9.setVisibility(8);
                // The current step's label is white, and every other label uses the step color.
                TextView textView6 = (TextView) findCachedView(R.id.txtStepOne);
                textView6.setTextColor(ContextCompat.getColor(getContext(), R.color.auth_step_common_color));
                TextView textView7 = (TextView) findCachedView(R.id.txtStepTwo);
                textView7.setTextColor(ContextCompat.getColor(getContext(), R.color.common_bg_white));
                TextView textView8 = (TextView) findCachedView(R.id.txtStepThree);
                textView8.setTextColor(ContextCompat.getColor(getContext(), R.color.auth_step_common_color));
                TextView textView9 = (TextView) findCachedView(R.id.txtStepFour);
                textView9.setTextColor(ContextCompat.getColor(getContext(), R.color.auth_step_common_color));
            } else if (i == 2) {
                HcTextView hcTextView11 = (HcTextView) findCachedView(R.id.tvStepOne);
                Intrinsics.checkNotNullExpressionValue(hcTextView11, "tvStepOne");
                HcTextView hcTextView12 = (HcTextView) findCachedView(R.id.tvOneBg);
                Intrinsics.checkNotNullExpressionValue(hcTextView12, "tvOneBg");
                TextView textView10 = (TextView) findCachedView(R.id.txtStepOne);
                Intrinsics.checkNotNullExpressionValue(textView10, "txtStepOne");
                applyStepStyle$default(this, hcTextView11, true, hcTextView12, textView10, null, 16, null);
                HcTextView hcTextView13 = (HcTextView) findCachedView(R.id.tvStepTwo);
                Intrinsics.checkNotNullExpressionValue(hcTextView13, "tvStepTwo");
                HcTextView hcTextView14 = (HcTextView) findCachedView(R.id.tvTwoBg);
                Intrinsics.checkNotNullExpressionValue(hcTextView14, "tvTwoBg");
                TextView textView11 = (TextView) findCachedView(R.id.txtStepTwo);
                Intrinsics.checkNotNullExpressionValue(textView11, "txtStepTwo");
                applyStepStyle(hcTextView13, true, hcTextView14, textView11, findCachedView(R.id.vStepOne));
                HcTextView hcTextView15 = (HcTextView) findCachedView(R.id.tvStepThree);
                Intrinsics.checkNotNullExpressionValue(hcTextView15, "tvStepThree");
                HcTextView hcTextView16 = (HcTextView) findCachedView(R.id.tvThreeBg);
                Intrinsics.checkNotNullExpressionValue(hcTextView16, "tvThreeBg");
                TextView textView12 = (TextView) findCachedView(R.id.txtStepThree);
                Intrinsics.checkNotNullExpressionValue(textView12, "txtStepThree");
                applyStepStyle(hcTextView15, true, hcTextView16, textView12, findCachedView(R.id.vStepTwo));
                HcTextView hcTextView17 = (HcTextView) findCachedView(R.id.tvStepFour);
                Intrinsics.checkNotNullExpressionValue(hcTextView17, "tvStepFour");
                HcTextView hcTextView18 = (HcTextView) findCachedView(R.id.tvFourBg);
                Intrinsics.checkNotNullExpressionValue(hcTextView18, "tvFourBg");
                TextView textView13 = (TextView) findCachedView(R.id.txtStepFour);
                Intrinsics.checkNotNullExpressionValue(textView13, "txtStepFour");
                applyStepStyle(hcTextView17, false, hcTextView18, textView13, findCachedView(R.id.vStepThree));
                HcTextView hcTextView19 = (HcTextView) findCachedView(R.id.tvOneBg);
                Intrinsics.checkNotNullExpressionValue(hcTextView19, "tvOneBg");
                hcTextView19.setVisibility(8);
                HcTextView hcTextView20 = (HcTextView) findCachedView(R.id.tvTwoBg);
                Intrinsics.checkNotNullExpressionValue(hcTextView20, "tvTwoBg");
                hcTextView20.setVisibility(8);
                TextView textView14 = (TextView) findCachedView(R.id.txtStepOne);
                textView14.setTextColor(ContextCompat.getColor(getContext(), R.color.auth_step_common_color));
                TextView textView15 = (TextView) findCachedView(R.id.txtStepTwo);
                textView15.setTextColor(ContextCompat.getColor(getContext(), R.color.auth_step_common_color));
                TextView textView16 = (TextView) findCachedView(R.id.txtStepThree);
                textView16.setTextColor(ContextCompat.getColor(getContext(), R.color.common_bg_white));
                TextView textView17 = (TextView) findCachedView(R.id.txtStepFour);
                textView17.setTextColor(ContextCompat.getColor(getContext(), R.color.auth_step_common_color));
            } else if (i == 3) {
                HcTextView hcTextView21 = (HcTextView) findCachedView(R.id.tvStepOne);
                Intrinsics.checkNotNullExpressionValue(hcTextView21, "tvStepOne");
                HcTextView hcTextView22 = (HcTextView) findCachedView(R.id.tvOneBg);
                Intrinsics.checkNotNullExpressionValue(hcTextView22, "tvOneBg");
                TextView textView18 = (TextView) findCachedView(R.id.txtStepOne);
                Intrinsics.checkNotNullExpressionValue(textView18, "txtStepOne");
                applyStepStyle$default(this, hcTextView21, true, hcTextView22, textView18, null, 16, null);
                HcTextView hcTextView23 = (HcTextView) findCachedView(R.id.tvStepTwo);
                Intrinsics.checkNotNullExpressionValue(hcTextView23, "tvStepTwo");
                HcTextView hcTextView24 = (HcTextView) findCachedView(R.id.tvTwoBg);
                Intrinsics.checkNotNullExpressionValue(hcTextView24, "tvTwoBg");
                TextView textView19 = (TextView) findCachedView(R.id.txtStepTwo);
                Intrinsics.checkNotNullExpressionValue(textView19, "txtStepTwo");
                applyStepStyle(hcTextView23, true, hcTextView24, textView19, findCachedView(R.id.vStepOne));
                HcTextView hcTextView25 = (HcTextView) findCachedView(R.id.tvStepThree);
                Intrinsics.checkNotNullExpressionValue(hcTextView25, "tvStepThree");
                HcTextView hcTextView26 = (HcTextView) findCachedView(R.id.tvThreeBg);
                Intrinsics.checkNotNullExpressionValue(hcTextView26, "tvThreeBg");
                TextView textView20 = (TextView) findCachedView(R.id.txtStepThree);
                Intrinsics.checkNotNullExpressionValue(textView20, "txtStepThree");
                applyStepStyle(hcTextView25, true, hcTextView26, textView20, findCachedView(R.id.vStepTwo));
                HcTextView hcTextView27 = (HcTextView) findCachedView(R.id.tvStepFour);
                Intrinsics.checkNotNullExpressionValue(hcTextView27, "tvStepFour");
                HcTextView hcTextView28 = (HcTextView) findCachedView(R.id.tvFourBg);
                Intrinsics.checkNotNullExpressionValue(hcTextView28, "tvFourBg");
                TextView textView21 = (TextView) findCachedView(R.id.txtStepFour);
                Intrinsics.checkNotNullExpressionValue(textView21, "txtStepFour");
                // On the last step all four are active, and only the fourth badge stays visible.
                applyStepStyle(hcTextView27, true, hcTextView28, textView21, findCachedView(R.id.vStepThree));
                HcTextView hcTextView29 = (HcTextView) findCachedView(R.id.tvOneBg);
                Intrinsics.checkNotNullExpressionValue(hcTextView29, "tvOneBg");
                hcTextView29.setVisibility(8);
                HcTextView hcTextView30 = (HcTextView) findCachedView(R.id.tvTwoBg);
                Intrinsics.checkNotNullExpressionValue(hcTextView30, "tvTwoBg");
                hcTextView30.setVisibility(8);
                HcTextView hcTextView31 = (HcTextView) findCachedView(R.id.tvThreeBg);
                Intrinsics.checkNotNullExpressionValue(hcTextView31, "tvThreeBg");
                hcTextView31.setVisibility(8);
                TextView textView22 = (TextView) findCachedView(R.id.txtStepOne);
                textView22.setTextColor(ContextCompat.getColor(getContext(), R.color.auth_step_common_color));
                TextView textView23 = (TextView) findCachedView(R.id.txtStepTwo);
                textView23.setTextColor(ContextCompat.getColor(getContext(), R.color.auth_step_common_color));
                TextView textView24 = (TextView) findCachedView(R.id.txtStepThree);
                textView24.setTextColor(ContextCompat.getColor(getContext(), R.color.auth_step_common_color));
                TextView textView25 = (TextView) findCachedView(R.id.txtStepFour);
                textView25.setTextColor(ContextCompat.getColor(getContext(), R.color.common_bg_white));
            } else {
                // Any other value returns without touching the views.
                return;
            }
        } else {
            // Step zero: only step one is active. Its badge stays visible because nothing hides it
            // afterwards.
            HcTextView hcTextView32 = (HcTextView) findCachedView(R.id.tvStepOne);
            Intrinsics.checkNotNullExpressionValue(hcTextView32, "tvStepOne");
            HcTextView hcTextView33 = (HcTextView) findCachedView(R.id.tvOneBg);
            Intrinsics.checkNotNullExpressionValue(hcTextView33, "tvOneBg");
            TextView textView26 = (TextView) findCachedView(R.id.txtStepOne);
            Intrinsics.checkNotNullExpressionValue(textView26, "txtStepOne");
            applyStepStyle$default(this, hcTextView32, true, hcTextView33, textView26, null, 16, null);
            HcTextView hcTextView34 = (HcTextView) findCachedView(R.id.tvStepTwo);
            Intrinsics.checkNotNullExpressionValue(hcTextView34, "tvStepTwo");
            HcTextView hcTextView35 = (HcTextView) findCachedView(R.id.tvTwoBg);
            Intrinsics.checkNotNullExpressionValue(hcTextView35, "tvTwoBg");
            TextView textView27 = (TextView) findCachedView(R.id.txtStepTwo);
            Intrinsics.checkNotNullExpressionValue(textView27, "txtStepTwo");
            applyStepStyle(hcTextView34, false, hcTextView35, textView27, findCachedView(R.id.vStepOne));
            HcTextView hcTextView36 = (HcTextView) findCachedView(R.id.tvStepThree);
            Intrinsics.checkNotNullExpressionValue(hcTextView36, "tvStepThree");
            HcTextView hcTextView37 = (HcTextView) findCachedView(R.id.tvThreeBg);
            Intrinsics.checkNotNullExpressionValue(hcTextView37, "tvThreeBg");
            TextView textView28 = (TextView) findCachedView(R.id.txtStepThree);
            Intrinsics.checkNotNullExpressionValue(textView28, "txtStepThree");
            applyStepStyle(hcTextView36, false, hcTextView37, textView28, findCachedView(R.id.vStepTwo));
            HcTextView hcTextView38 = (HcTextView) findCachedView(R.id.tvStepFour);
            Intrinsics.checkNotNullExpressionValue(hcTextView38, "tvStepFour");
            HcTextView hcTextView39 = (HcTextView) findCachedView(R.id.tvFourBg);
            Intrinsics.checkNotNullExpressionValue(hcTextView39, "tvFourBg");
            TextView textView29 = (TextView) findCachedView(R.id.txtStepFour);
            Intrinsics.checkNotNullExpressionValue(textView29, "txtStepFour");
            applyStepStyle(hcTextView38, false, hcTextView39, textView29, findCachedView(R.id.vStepThree));
            TextView textView30 = (TextView) findCachedView(R.id.txtStepOne);
            textView30.setTextColor(ContextCompat.getColor(getContext(), R.color.common_bg_white));
            TextView textView31 = (TextView) findCachedView(R.id.txtStepTwo);
            textView31.setTextColor(ContextCompat.getColor(getContext(), R.color.auth_step_common_color));
            TextView textView32 = (TextView) findCachedView(R.id.txtStepThree);
            textView32.setTextColor(ContextCompat.getColor(getContext(), R.color.auth_step_common_color));
            TextView textView33 = (TextView) findCachedView(R.id.txtStepFour);
            textView33.setTextColor(ContextCompat.getColor(getContext(), R.color.auth_step_common_color));
        }
    }

    /**
     * Kotlin default-argument constructor. Bit 2 replaces the attribute set with null, and bit 4
     * replaces the style with 0. The marker argument is not read.
     */
    public AuthTopIndicator(Context context, AttributeSet attributeSet, int i, int i2, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (i2 & 2) != 0 ? null : attributeSet, (i2 & 4) != 0 ? 0 : i);
    }

    /**
     * Looks views up by id once and reuses them. A miss stores null, which is not treated as a
     * hit, so the search repeats on the next call. Cached views stay bound to the layout inflated
     * in the constructor.
     */
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i);
        this.viewCache.put(Integer.valueOf(i), findViewById);
        return findViewById;
    }
}
