/*
 * Maps each drawable name with the wbcf prefix to an integer identifier, as public static final
 * int constants in a final class with no methods. The ints are keys for loading drawables, not
 * images. They rise with the names' alphabetical order, so each name has its own value.
 */
package com.tencent.cloud.huiyansdkface.wbwillexpressionsdk;

public final class R$drawable {
    public static final int wbcf_button_bg = 2131231286;
    public static final int wbcf_checkbox_style_b = 2131231287;
    public static final int wbcf_custom_auth_btn_checked = 2131231288;
    public static final int wbcf_custom_auth_btn_unchecked = 2131231289;
    public static final int wbcf_custom_long_tip_bg = 2131231290;
    public static final int wbcf_custom_protocol_text_bg = 2131231291;
    public static final int wbcf_custom_result_cancel_btn = 2131231292;
    public static final int wbcf_custom_result_yes_btn = 2131231293;
    public static final int wbcf_customer_long_tip_bg = 2131231294;
    public static final int wbcf_customer_long_tip_bg_white = 2131231295;
    public static final int wbcf_network_retry_tip_bg = 2131231296;
    public static final int wbcf_permission_tip_bg = 2131231302;
    /**
     * The checked and unchecked protocol button drawables are distinct identifiers one apart, so
     * code that shows both states has to pick between these two keys.
     */
    public static final int wbcf_protocol_btn_checked = 2131231303;
    public static final int wbcf_protocol_btn_unchecked = 2131231304;
    public static final int wbcf_protocol_text_bg = 2131231305;
    public static final int wbcf_protocol_text_bg_white = 2131231306;
    public static final int wbcf_round = 2131231307;
    public static final int wbcf_round_corner_bg = 2131231308;
    /**
     * wbcf_round_corner_bg_cancel and its _white variant are separate entries, each with its own
     * identifier.
     */
    public static final int wbcf_round_corner_bg_cancel = 2131231309;
    public static final int wbcf_round_corner_bg_cancel_white = 2131231310;
    public static final int wbcf_round_corner_bg_press = 2131231311;
    public static final int wbcf_round_corner_dialog_bg = 2131231312;
    public static final int wbcf_will_audio_bg = 2131231313;
    public static final int wbcf_will_count_down_bg = 2131231314;
    public static final int wbcf_will_play_ani = 2131231315;
    public static final int wbcf_will_text_bg = 2131231316;
}
