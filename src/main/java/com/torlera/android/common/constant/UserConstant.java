/*
 * Holds static Intent extra keys and integer codes shared by the user-side editing, date and
 * ordering screens, with no behaviour of its own. The request codes form one block from 10000
 * (FLAG_CREATE_SCENERY) to 10018 with no repeats. The EVENT_* values (0 and 10 to 15), the
 * PRODUCT_TYPE_* values (1 to 6) and PAGE_FINISH (-6) are separate small sets, so a code is only
 * meaningful together with the set it was taken from.
 */
package com.torlera.android.common.constant;

/**
 * Shared keys and codes for the user-side editing screens. The EXTRA_* keys take the fully
 * qualified class name as a prefix, so a key cannot clash with extras set by other classes;
 * EXTRA_CUS_TAGS and EXTRA_CONTENT are the IntentExtras keys that the receiving screens read.
 */
public class UserConstant {

	/**
	 * Each key string is the class name plus a suffix; for example, EXTRA_TOKEN is
	 * "com.torlera.android.common.constant.UserConstant.EXTRA_TOKEN", so sender and receiver must
	 * both reference the field rather than retype the string.
	 */
	public static String EXTRA_TOKEN = UserConstant.class.getName() + ".EXTRA_TOKEN";
	public static String EXTRA_MOBILE = UserConstant.class.getName() + ".EXTRA_MOBILE";
	//个人信息修改添加标签
	public static String EXTRA_CUS_TAGS = IntentExtras.extraCusTags;
	//标签添加标识
	public static String EXTRA_FLAG = UserConstant.class.getName() + ".EXTRA_FLAG";
	/**
	 * Like EXTRA_CUS_TAGS above, this is the same string as the IntentExtras key, so an extra put
	 * under either name is read back under the other.
	 */
	public static String EXTRA_CONTENT = IntentExtras.extraContent;

	public static String EXTRA_LAT = UserConstant.class.getName() + ".EXTRA_LAT";
	public static String EXTRA_LNG = UserConstant.class.getName() + ".EXTRA_LNG";
	/**
	 * The key suffix ends in an underscore exactly as the field name does, and renaming the field
	 * would not change the key.
	 */
	public static String EXTRA_EDIT_SCENERY_ = UserConstant.class.getName() + ".EXTRA_EDIT_SCENERY_";
	public static String EXTRA_EDIT_PIC_URL = UserConstant.class.getName() + ".EXTRA_EDIT_PIC_URL";
	//新增景区标题
	public static String EXTRA_EDIT_SCENERY_TITLE = UserConstant.class.getName() + ".EXTRA_EDIT_SCENERY_TITLE";
	//修改景点文字
		public static String EXTRA_EDIT_SCENERY_CONTENT_TEXT = UserConstant.class.getName() + ".EXTRA_EDIT_SCENERY_CONTENT_TEXT";
	//修改景点线路
		public static String EXTRA_EDIT_SCENERY_LINE_TITLE = UserConstant.class.getName() + ".EXTRA_EDIT_SCENERY_LINE_TITLE";
	//新增景点文字
		public static String EXTRA_ADD_SCENERY_CONTENT_TEXT = UserConstant.class.getName() + ".EXTRA_ADD_SCENERY_CONTENT_TEXT";
	//新增景点线路
		public static String EXTRA_ADD_SCENERY_LINE_TITLE = UserConstant.class.getName() + ".EXTRA_ADD_SCENERY_LINE_TITLE";

	public static String EXTRA_EDIT_SCENERY_PICTURE = UserConstant.class.getName() + ".EXTRA_EDIT_SCENERY_PICTURE";
	public static String EXTRA_DETAILS_SCENERY = UserConstant.class.getName() + ".EXTRA_DETAILS_SCENERY";
	/**
	 * 修改景区图片
	 */
	public static String EXTRA_AMEND_SCENETY_PICTURE = UserConstant.class.getName() + ".AMEND_SCENETY_PICTURE";

	//新增景区标题
	public static final int EDITE_CREATE_SCENERY_RESULT = 10001;
	//新增景区图片识别码
	public static final int ADD_SCENERY_PIC_RESULT = 10002;
	//新增景点文字识别码
	public static final int ADD_SCENERY_CONTENT_TEXT = 10003;
	//修改景点文字
	public static final int EDIT_SCENERY_CONTENT_TEXT = 10004;
	//新增景点线路
	public static final int ADD_SCENERY_LINE_TITLE = 10005;
	//修改景点线路
	public static final int EDIT_SCENERY_LINE_TITLE = 10006;
	//删除景点文字
	public static final int DELETE_SCENERY_CONTENT_TEXT = 10007;
	//删除景点线路
	public static final int DELETE_SCENERY_LINE_TITLE = 10008;
	//修改景点图片
	public static final int EDIT_SCENERY_PICTURE = 10009;
	//修改景区图片
	public static final int EDIT_AMEND_SCENETY_PICTURE = 10010;
	//修改景点排序
	public static final int EDIT_SCENETY_SORT = 10011;
	//添加景区详细地址
	public static final int ADD_SCENERY_ADDRESS = 10012;
	/**
	 * 新建景区标识
	 */
	public static final int FLAG_CREATE_SCENERY = 10000;

	//修改厨房名称
	public static final int EDIT_PERSON_KITCHENS_NAME = 10013;
	//修改厨房介绍
	public static final int EDIT_PERSON_KITCHENS_DESCRIBE = 10014;
	//修改个人简介(职责)
	public static final int EDIT_PERSON_DUTY = 10015;
	/**
	 * 租车行/租车名称
	 */
	public static final int EDIT_VEHICLE_RELEASE_NAME = 10016;
	/**
	 * 租车行/租车介绍
	 */
	public static final int EDIT_VEHICLE_RELEASE_DESCRIBE = 10017;
	/**
	 * 景区类型
	 */
	public static final int ADD_SCENERY_TYPE = 10018;

	/**
	 * Event codes are 0 and 10 to 15; EVENT_MULTIPLE (12) and EVENT_MULTIPLE_SOLE (13) are
	 * declared further down but belong to the same set.
	 */
	public static final int EVENT_BASE = 0;
	public static final int EVENT_PICTURE = 10;
	public static final int EVENT_PHOTOGRAPH = 11;
	public static final int EVENT_ADD_SCENERY_PICTUR = 14;
	public static final int EVENT_PHOTO_CUT = 15;
	/**
	 * 房栈类型
	 */
	public static final int PRODUCT_TYPE_HOUSE = 1;
	/**
	 * 美食类型
	 */
	public static final int PRODUCT_TYPE_FOOD = 2;
	/**
	 * 美食类型-次日时间
	 */
	public static final int PRODUCT_TYPE_FOOD_ = 3;
	/**
	 * 租车行类型
	 */
	public static final int PRODUCT_TYPE_VEHICLE = 4;
	/**
	 * 景区类型
	 */
	public static final int PRODUCT_TYPE_SCENERY = 5;
	/**
	 * 景区线路类型
	 */
	public static final int PRODUCT_TYPE_SCENERY_TYPE = 6;
	public static final int PAGE_FINISH = -6;// 下单成功，结束“确认订单”页面
	/**
	 * 多选
	 */
	public static final int EVENT_MULTIPLE = 12;
	/**
	 * 单选
	 */
	public static final int EVENT_MULTIPLE_SOLE = 13;
	/**
	 * These suffixes begin with AMEND_ and do not match the field names; for example,
	 * EXTRA_HOME_FLAG ends in ".AMEND_EXTRA_HOME_FLAG", so the key cannot be rebuilt from the
	 * field name.
	 */
	public static String EXTRA_HOME_FLAG = UserConstant.class.getName() + ".AMEND_EXTRA_HOME_FLAG";
	public static String EXTRA_FOODTITLE = UserConstant.class.getName() + ".AMEND_EXTRA_FOODTITLE";
	
}
