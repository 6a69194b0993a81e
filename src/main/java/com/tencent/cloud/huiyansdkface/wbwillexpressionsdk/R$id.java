/*
 * Lists integer identifiers for views, as one public static final int per id name in a final class
 * with no methods. The values are meant for finding particular views inside inflated layouts, so
 * an id only locates something if a layout assigns it to a view. Names run in character order,
 * from centerLine through the short names to the wbcf_ names, and the values rise along that
 * order, so no two names share a value.
 */
package com.tencent.cloud.huiyansdkface.wbwillexpressionsdk;

public final class R$id {
    /**
     * centerLine and reasonLl use mixed case while most other names use underscores. Java field
     * names are case-sensitive, so each must be written exactly as declared.
     */
    public static final int centerLine = 2131296434;
    public static final int complete_button = 2131296451;
    public static final int exit_button = 2131296524;
    public static final int fail_info = 2131296528;
    /**
     * reason, reason2, reason3 and reasonLl are four separate identifiers with consecutive values
     * from 2131296935 to 2131296938, so code that reaches all of them needs one constant for each.
     */
    public static final int reason = 2131296935;
    public static final int reason2 = 2131296936;
    public static final int reason3 = 2131296937;
    public static final int reasonLl = 2131296938;
    public static final int retry_button = 2131296943;
    public static final int single = 2131297090;
    public static final int tip_type = 2131297177;
    public static final int title_bar_rl = 2131297182;
    /**
     * verify_result_fail and verify_result_sucess are adjacent, distinct ids, 2131297623 and
     * 2131297624, so code that handles both results refers to both constants.
     */
    public static final int verify_result_fail = 2131297623;
    public static final int verify_result_sucess = 2131297624;
    public static final int wbcf_back_rl = 2131297679;
    public static final int wbcf_bar_title = 2131297680;
    public static final int wbcf_button_no = 2131297681;
    public static final int wbcf_button_yes = 2131297682;
    public static final int wbcf_change_cam_facing = 2131297683;
    public static final int wbcf_command_height = 2131297684;
    public static final int wbcf_contain = 2131297685;
    public static final int wbcf_customer_long_tip = 2131297686;
    public static final int wbcf_customer_long_tip_bg = 2131297687;
    public static final int wbcf_customer_tip = 2131297688;
    public static final int wbcf_dialog_tip = 2131297689;
    public static final int wbcf_dialog_title = 2131297690;
    public static final int wbcf_face_live_root = 2131297691;
    public static final int wbcf_face_will_container = 2131297692;
    public static final int wbcf_fragment_container = 2131297693;
    public static final int wbcf_left_button = 2131297694;
    public static final int wbcf_left_image = 2131297695;
    public static final int wbcf_left_text = 2131297696;
    public static final int wbcf_light_height = 2131297697;
    public static final int wbcf_light_percent_tv = 2131297698;
    public static final int wbcf_light_pyr_tv = 2131297699;
    public static final int wbcf_live_back = 2131297700;
    public static final int wbcf_live_preview_bottom = 2131297701;
    public static final int wbcf_live_preview_layout = 2131297702;
    public static final int wbcf_live_preview_mask = 2131297703;
    public static final int wbcf_live_tip_tv = 2131297704;
    public static final int wbcf_network_retry_tip = 2131297705;
    public static final int wbcf_permission_reason = 2131297712;
    public static final int wbcf_permission_tip = 2131297713;
    public static final int wbcf_permission_tip_rl = 2131297714;
    /**
     * wbcf_protocal_btn and wbcf_protocal_title_bar sort before every wbcf_protocol_ name because
     * 'a' comes before 'o'. This places their values, 2131297715 and 2131297716, just below
     * wbcf_protocol_back at 2131297717.
     */
    public static final int wbcf_protocal_btn = 2131297715;
    public static final int wbcf_protocal_title_bar = 2131297716;
    public static final int wbcf_protocol_back = 2131297717;
    /**
     * Names ending in _b, such as the cb, confirm, detail_ll and title entries, are ids of their
     * own. They are separate from similar names without the suffix, such as
     * wbcf_protocol_title_text.
     */
    public static final int wbcf_protocol_cb_b = 2131297718;
    public static final int wbcf_protocol_confirm_b = 2131297719;
    public static final int wbcf_protocol_detail_ll_b = 2131297720;
    public static final int wbcf_protocol_left_button = 2131297721;
    public static final int wbcf_protocol_title_b = 2131297727;
    public static final int wbcf_protocol_title_img = 2131297728;
    public static final int wbcf_protocol_title_text = 2131297729;
    /**
     * Each numbered title text has a matching _ll id right after it, for example text1 at
     * 2131297730 and text1_ll at 2131297731, so the two are referenced separately.
     */
    public static final int wbcf_protocol_title_text1 = 2131297730;
    public static final int wbcf_protocol_title_text1_ll = 2131297731;
    public static final int wbcf_protocol_title_text2 = 2131297732;
    public static final int wbcf_protocol_title_text2_ll = 2131297733;
    public static final int wbcf_protocol_title_text3 = 2131297734;
    public static final int wbcf_protocol_title_text3_ll = 2131297735;
    public static final int wbcf_protocol_title_text_ll = 2131297736;
    public static final int wbcf_protocol_webview = 2131297737;
    public static final int wbcf_right_button = 2131297738;
    public static final int wbcf_right_image = 2131297739;
    public static final int wbcf_right_text = 2131297740;
    public static final int wbcf_root_view = 2131297741;
    public static final int wbcf_statusbar_view = 2131297742;
    public static final int wbcf_title_bar = 2131297743;
    public static final int wbcf_toast_height = 2131297744;
    public static final int wbcf_translucent_view = 2131297745;
    public static final int wbcf_will_audio_rl = 2131297746;
    public static final int wbcf_will_count_down_rl = 2131297747;
    public static final int wbcf_will_count_down_tv = 2131297748;
    public static final int wbcf_will_detect_wv = 2131297749;
    public static final int wbcf_will_express_bg = 2131297750;
    public static final int wbcf_will_express_text_rl = 2131297751;
    public static final int wbcf_will_express_tv = 2131297752;
    public static final int wbcf_will_playing_ani = 2131297753;
    public static final int wbcf_will_playing_text = 2131297754;
    /**
     * wbcf_will_tip sorts last and carries the largest value in this class, 2131297755.
     */
    public static final int wbcf_will_tip = 2131297755;
}
