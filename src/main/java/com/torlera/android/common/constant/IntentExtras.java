package com.torlera.android.common.constant;

/**
 * 存放页面Activity之间传递的Extras
 */
public class IntentExtras {

    public static String extraToken = IntentExtras.class.getName() + ".EXTRA_TOKEN";

    public static String extraMobile = IntentExtras.class.getName() + ".EXTRA_MOBILE";

    public static String extraCusTags = IntentExtras.class.getName() + ".EXTRA_CUS_TAGS";

    public static String extraFlag = IntentExtras.class.getName() + ".EXTRA_FLAG";

    public static String extraContent = IntentExtras.class.getName() + ".EXTRA_CONTENT";

    /**
     * 纬度
     */
    public static String extraLat = IntentExtras.class.getName() + ".EXTRA_LAT";
    /**
     * 经度
     */
    public static String extraLng = IntentExtras.class.getName() + ".EXTRA_LNG";


    /**
     * 修改景点前缀
     */
    public static String extraEditSceneryPrefix = IntentExtras.class.getName() + ".EXTRA_EDIT_SCENERY_";

    /**
     * 修改景点图片
     */
    public static String extraEditPicUrl = IntentExtras.class.getName() + ".EXTRA_EDIT_PIC_URL";

    /**
     * 修改标题
     */
    public static String extraEditSceneryTitle = IntentExtras.class.getName() + ".EXTRA_EDIT_SCENERY_TITLE";

    /**
     * 修改正文
     */
    public static String extraEditSceneryContentText = IntentExtras.class.getName() + ".EXTRA_EDIT_SCENERY_CONTENT_TEXT";

    /**
     * 修改行中片段标题
     */
    public static String extraEditSceneryLineTitle = IntentExtras.class.getName() + ".EXTRA_EDIT_SCENERY_LINE_TITLE";

    /**
     * 添加正文片段内容
     */
    public static String extraAddSceneryContentText = IntentExtras.class.getName() + ".EXTRA_ADD_SCENERY_CONTENT_TEXT";

    /**
     * 添加行中片段标题
     */
    public static String extraAddSceneryLineTitle = IntentExtras.class.getName() + ".EXTRA_ADD_SCENERY_LINE_TITLE";

    /**
     * 添加正文图片
     */
    public static String extraEditSceneryPicture = IntentExtras.class.getName() + ".EXTRA_EDIT_SCENERY_PICTURE";

    /**
     * 详情
     */
    public static String extraDetailsScenery = IntentExtras.class.getName() + ".EXTRA_DETAILS_SCENERY";

    /**
     * 修改景点和游记
     */
    public static String amendSceneryPicture = IntentExtras.class.getName() + ".AMEND_SCENETY_PICTURE";

    /**
     * 首页更新
     */
    public static String amendExtraHomeFlag = IntentExtras.class.getName() + ".AMEND_EXTRA_HOME_FLAG";

    /**
     * 美食
     */
    public static String amendExtraFoodTitle = IntentExtras.class.getName() + ".AMEND_EXTRA_FOODTITLE";

    /**
     * The product id; the same key as extraContent, which the receiving screens read.
     */
    public static String PRODUCT_ID = extraContent;

    /**
     * The page title; the same key as amendExtraHomeFlag, which the receiving screens read.
     */
    public static String PAGE_TITLE = amendExtraHomeFlag;

    /**
     * The title being edited; the same key as amendExtraFoodTitle, which the receiving screen reads.
     */
    public static String EDIT_TITLE = amendExtraFoodTitle;

}
