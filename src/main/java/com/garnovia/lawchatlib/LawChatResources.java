/*
 * Holds the library's Android resource identifiers as int constants, grouped into nested holder
 * classes by kind: colors, drawables, view ids, integers, layouts, styles and styleable attribute
 * sets. Nothing is computed; each value is a fixed literal that code passes wherever a resource id
 * is expected. The styleable group pairs arrays of attribute ids with index constants that pick
 * one slot from those arrays. The outer class has no members of its own and acts only as a
 * namespace for the nested groups.
 */
package com.garnovia.lawchatlib;

/**
 * Has no fields of its own, so every reference names its kind, as in
 * LawChatResources.LayoutRes.toast_dialog versus LawChatResources.DrawableRes.toast_dialog.
 */
public final class LawChatResources {

    /**
     * Color resource identifiers. Like every constant in this file, each number is an opaque id
     * that must match the id the resource was compiled under, and it is passed as it stands to a
     * resource lookup.
     */
    public static final class ColorRes {

        public static final int applib_dialog_toast_bg = 2131689479;

        public static final int applib_round_toast_dialog_msg_color = 2131689480;

        public static final int background_black = 2131689482;

        public static final int province_line_border = 2131689657;
    }

    /**
     * Drawable resource identifiers; most entries stand alone, and the numbered expression images
     * form one long run.
     */
    public static final class DrawableRes {

        public static final int arrow = 2130837593;

        public static final int bg_movie_add_shoot = 2130837611;

        public static final int black_del_circle = 2130837618;

        public static final int check_off = 2130837642;
        public static final int check_on = 2130837643;

        public static final int choose_img_camera = 2130837650;

        public static final int default_image = 2130837672;

        public static final int dir_choose = 2130837686;

        /**
         * The expression images are declared in number order, and their values form one unbroken
         * run with each value exactly one above the previous. The first is 2130837687 and the
         * last, e_88_shanchu_3x, is 2130837775, which is 88 higher and gives 89 entries. So the
         * entry at zero-based position p has value 2130837687 + p; for example, e_10shuijiao_3x at
         * position 9 is 2130837696.
         */
        public static final int e_01weixiao_3x = 2130837687;
        public static final int e_02fadai_3x = 2130837688;
        public static final int e_03yinxian_3x = 2130837689;
        public static final int e_04fennu_3x = 2130837690;
        public static final int e_05deyi_3x = 2130837691;
        public static final int e_06piezui_3x = 2130837692;
        public static final int e_07aoman_3x = 2130837693;
        public static final int e_08bishi_3x = 2130837694;
        public static final int e_09shengbing_3x = 2130837695;
        public static final int e_10shuijiao_3x = 2130837696;
        public static final int e_11ganga_3x = 2130837697;
        public static final int e_12keai_3x = 2130837698;
        public static final int e_13yukuai_3x = 2130837699;
        public static final int e_14hanxiao_3x = 2130837700;
        public static final int e_15yiwen_3x = 2130837701;
        public static final int e_16zuohengheng_3x = 2130837702;
        public static final int e_17youhengheng_3x = 2130837703;
        public static final int e_18ciya_3x = 2130837704;
        public static final int e_19liulei_3x = 2130837705;
        public static final int e_20zhongqiang_3x = 2130837706;
        public static final int e_21se_3x = 2130837707;
        public static final int e_22xiuxian_3x = 2130837708;
        public static final int e_23aiqing_3x = 2130837709;
        public static final int e_24ok_3x = 2130837710;
        public static final int e_25outu_3x = 2130837711;
        public static final int e_26qiao_3x = 2130837712;
        public static final int e_27xu_3x = 2130837713;
        public static final int e_28bizui_3x = 2130837714;
        public static final int e_29kelian_3x = 2130837715;
        public static final int e_30xia_3x = 2130837716;
        public static final int e_31zhuakuang_3x = 2130837717;
        public static final int e_32liuhan_3x = 2130837718;
        public static final int e_33mixiao_3x = 2130837719;
        public static final int e_34baiyan_3x = 2130837720;
        public static final int e_35kun_3x = 2130837721;
        public static final int e_36yun_3x = 2130837722;
        public static final int e_37zaijian_3x = 2130837723;
        public static final int e_38touxiao_3x = 2130837724;
        public static final int e_39qinqin_3x = 2130837725;
        public static final int e_40guzhang_3x = 2130837726;
        public static final int e_41zhouma_3x = 2130837727;
        public static final int e_42tiaopi_3x = 2130837728;
        public static final int e_43kuaikule_3x = 2130837729;
        public static final int e_44nanguo_3x = 2130837730;
        public static final int e_45huaixiao_3x = 2130837731;
        public static final int e_46haqian_3x = 2130837732;
        public static final int e_47koubi_3x = 2130837733;
        public static final int e_48weiqu_3x = 2130837734;
        public static final int e_49qiudale_3x = 2130837735;
        public static final int e_50daku_3x = 2130837736;
        public static final int e_51qinqin_3x = 2130837737;
        public static final int e_52fendou_3x = 2130837738;
        public static final int e_53shuai_3x = 2130837739;
        public static final int e_54haixiu_3x = 2130837740;
        public static final int e_55ku_3x = 2130837741;
        public static final int e_56jie_3x = 2130837742;
        public static final int e_57jingkong_3x = 2130837743;
        public static final int e_58jingya_3x = 2130837744;
        public static final int e_59fengle_3x = 2130837745;
        public static final int e_60cahan_3x = 2130837746;
        public static final int e_61lanqiu_3x = 2130837747;
        public static final int e_62fan_3x = 2130837748;
        public static final int e_63pingpang_3x = 2130837749;
        public static final int e_64kafei_3x = 2130837750;
        public static final int e_65naicha_3x = 2130837751;
        public static final int e_66jitang_3x = 2130837752;
        public static final int e_67xigua_3x = 2130837753;
        public static final int e_68taiyang_3x = 2130837754;
        public static final int e_69yueliang_3x = 2130837755;
        public static final int e_70caidao_3x = 2130837756;
        public static final int e_71kulou_3x = 2130837757;
        public static final int e_72zuichun_3x = 2130837758;
        public static final int e_73aixin_3x = 2130837759;
        public static final int e_74meigui_3x = 2130837760;
        public static final int e_75diaoxie_3x = 2130837761;
        public static final int e_76ruo_3x = 2130837762;
        public static final int e_77zan_3x = 2130837763;
        public static final int e_78pijiu_3x = 2130837764;
        public static final int e_79zhadan_3x = 2130837765;
        public static final int e_80zhutou_3x = 2130837766;
        public static final int e_81dangao_3x = 2130837767;
        /**
         * Up to e_81dangao_3x, an entry's zero-based position is its name number minus one. From
         * e_81gouyin_3x (position 81, value 2130837768) onward the two are equal, so
         * e_88_shanchu_3x sits at position 88.
         */
        public static final int e_81gouyin_3x = 2130837768;
        public static final int e_82zuqiu_3x = 2130837769;
        public static final int e_83dao_3x = 2130837770;
        public static final int e_84piaochong_3x = 2130837771;
        public static final int e_85shandian_3x = 2130837772;
        public static final int e_86bianbian_3x = 2130837773;
        public static final int e_87liwu_3x = 2130837774;
        public static final int e_88_shanchu_3x = 2130837775;

        public static final int get_more_btn_bg = 2130838051;

        public static final int get_more_btn_bg_f = 2130838052;

        public static final int get_more_btn_bg_selector = 2130838053;

        public static final int image_picker_add = 2130838201;

        public static final int pic_dir = 2130838411;

        public static final int pull_list_view_progressbar = 2130838442;

        public static final int pull_list_view_progressbar_bg = 2130838443;

        public static final int selector_check = 2130838470;

        /**
         * Same names as two entries in LayoutRes but different values (2130838563 here, 2130969246
         * there), so the holder class decides which resource is used.
         */
        public static final int toast_dialog = 2130838563;
        public static final int toast_while_dialog = 2130838564;

        public static final int wheel_bg = 2130838595;
        public static final int wheel_val = 2130838596;
    }

    /**
     * View identifiers for finding views inside inflated layouts; each value in this group is
     * distinct, so no two names resolve to the same view id.
     */
    public static final class IdRes {

        public static final int auto = 2131755042;

        public static final int bottom = 2131755045;

        public static final int btn_back = 2131755292;

        public static final int btn_ok = 2131755953;

        public static final int check = 2131755485;

        public static final int choose = 2131756736;
        public static final int click = 2131755082;

        public static final int gridview = 2131755452;

        /**
         * The three id_dir_item ids are listed alphabetically, which is not their numeric order:
         * image is 2131756733, name is 2131756734 and count is 2131756735.
         */
        public static final int id_dir_item_count = 2131756735;
        public static final int id_dir_item_image = 2131756733;
        public static final int id_dir_item_name = 2131756734;

        public static final int image = 2131755094;
        public static final int img_black_del_circle = 2131756516;
        public static final int img_item = 2131756515;

        public static final int indicator = 2131756215;

        public static final int iv = 2131755876;
        public static final int iv_expression = 2131756131;
        public static final int iv_head_arrow = 2131756864;

        public static final int listview = 2131755272;

        public static final int llFaceContainer = 2131756370;

        public static final int load_layout = 2131756747;

        public static final int loading = 2131756240;

        public static final int pager = 2131756493;

        public static final int pb_foot_refreshing = 2131756862;

        public static final int pb_head_refreshing = 2131756865;

        public static final int progressBar = 2131756116;
        public static final int pull_to_refresh_load_progress = 2131756748;

        public static final int pull_to_refresh_loadmore_text = 2131756749;

        public static final int surfaceview = 2131756767;
        public static final int textView1 = 2131755955;
        public static final int tv_foot_title = 2131756861;
        public static final int tv_head_title = 2131756863;
        public static final int tv_msg = 2131756917;
        public static final int txt_album_name = 2131755954;

        public static final int vPager = 2131756121;

        public static final int xCircleIndicator = 2131755474;
    }

    /**
     * Integer resource identifiers; the number here is the resource's id, and the integer the
     * resource holds is read at run time through a resource lookup.
     */
    public static final class IntegerRes {

        public static final int all_image = 2131296705;

        public static final int viewpager_indicator = 2131296962;
    }

    /**
     * Layout resource identifiers used to inflate views.
     */
    public static final class LayoutRes {

        public static final int activity_select_picture = 2130968786;

        public static final int expression_gridview = 2130968982;

        public static final int fragment_expression = 2130968988;

        public static final int grid_item_picture = 2130969029;

        public static final int image_detail_fragment = 2130969036;

        public static final int image_detail_pager = 2130969037;

        public static final int item_image_picker_added = 2130969054;

        public static final int list_dir_item = 2130969161;

        public static final int listview_footer = 2130969169;

        public static final int movie_recorder_view = 2130969188;

        public static final int pull_list_view_foot = 2130969226;

        public static final int pull_list_view_head = 2130969227;

        public static final int row_expression = 2130969236;

        /**
         * Shares its name with DrawableRes.toast_dialog but not its value; qualifying the name
         * with LayoutRes selects the layout.
         */
        public static final int toast_dialog = 2130969246;
        public static final int toast_while_dialog = 2130969247;

        public static final int widget_image_detail_pager = 2130969288;
    }

    /**
     * Style and theme identifiers. RoundProgressDialog and RoundProgressDialog_Theme are separate
     * resources with consecutive ids, not one style referenced two ways.
     */
    public static final class StyleRes {

        public static final int AppBaseTheme = 2131427341;

        public static final int AppTheme = 2131427487;

        public static final int RoundProgressDialog = 2131427556;

        public static final int RoundProgressDialog_Theme = 2131427557;
    }

    /**
     * Attribute sets for custom views. Each int[] lists attribute ids in ascending order, and each
     * Name_attr constant is a zero-based index into the matching array, in the shape Android's
     * obtainStyledAttributes expects: pass the array, then read the returned TypedArray at the
     * index. An index must stay below its array's length, which is 4 for three of the arrays and 2
     * for PullListView.
     */
    public static final class StyleableRes {

        /**
         * Slots 0 to 3 are named by the four MovieRecorderView_ constants below, but the slot
         * order differs from the order those constants are declared in.
         */
        public static final int[] MovieRecorderView = new int[] {
                2130772275, 2130772276, 2130772277, 2130772278
        };

        public static final int[] MyPageIndicator = new int[] {
                2130772279, 2130772280, 2130772281, 2130772282
        };

        /**
         * Only two slots, so PullListView_ indices are limited to 0 and 1.
         */
        public static final int[] PullListView = new int[] {
                2130772291, 2130772292
        };

        public static final int[] XCircleIndicator = new int[] {
                2130772445, 2130772446, 2130772447, 2130772448
        };

        /**
         * Index 0 selects the first id in MovieRecorderView, 2130772275.
         */
        public static final int MovieRecorderView_is_open_camera = 0;

        /**
         * Index 3 selects the last slot, 2130772278; moWidth at index 2 selects 2130772277.
         */
        public static final int MovieRecorderView_moHeight = 3;

        public static final int MovieRecorderView_moWidth = 2;

        public static final int MovieRecorderView_record_max_time = 1;

        /**
         * MyPageIndicator slots are textColor 0, textColorS 1, barColor 2 and barHeight 3, so
         * barColor reads 2130772281.
         */
        public static final int MyPageIndicator_barColor = 2;

        public static final int MyPageIndicator_barHeight = 3;

        public static final int MyPageIndicator_textColor = 0;

        public static final int MyPageIndicator_textColorS = 1;

        /**
         * Index 1 is the second of PullListView's two slots (2130772292); getMoreType below uses
         * index 0 (2130772291).
         */
        public static final int PullListView_addPullHeaderByUser = 1;

        public static final int PullListView_getMoreType = 0;

        /**
         * Index 3 is XCircleIndicator's last slot, 2130772448; fillColor 0, strokeColor 1 and
         * radius 2 cover the rest.
         */
        public static final int XCircleIndicator_circleInterval = 3;

        public static final int XCircleIndicator_fillColor = 0;

        public static final int XCircleIndicator_radius = 2;

        public static final int XCircleIndicator_strokeColor = 1;
    }
}
