/*
 * Holds the identifiers for the nine wbcf layout resources as consecutive public static final int
 * values in name order, from 2131493195 to 2131493203, each naming one layout to inflate.
 */
package com.tencent.cloud.huiyansdkface.wbwillexpressionsdk;

public final class R$layout {
    public static final int wbcf_base_fragment_layout = 2131493195;
    public static final int wbcf_dialog_layout = 2131493196;
    public static final int wbcf_face_guide_layout = 2131493197;
    public static final int wbcf_face_protocol_layout = 2131493198;
    public static final int wbcf_face_verify_layout = 2131493199;
    public static final int wbcf_fragment_face_intention = 2131493200;
    public static final int wbcf_fragment_face_live = 2131493201;
    public static final int wbcf_title_bar_layout = 2131493202;
    public static final int wbcf_verify_result_layout = 2131493203;
}
