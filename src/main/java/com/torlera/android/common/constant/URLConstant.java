/*
 * Exposes the legacy constant names over ApiUrls. The static fields copy their ApiUrls field once,
 * when this class is initialized, and keep that value even if ApiUrls later changes. The methods
 * call ApiUrls on every use and return whatever it yields at that moment. Several names share one
 * endpoint, so moving a caller between them changes nothing.
 */
package com.torlera.android.common.constant;

/**
 * 旧的URL常量：与ApiUrls同一个服务器，各自指向ApiUrls中同一个接口
 */
public class URLConstant {
    /**
     * 图片地址
     */
    public static String IMAGE_URL = ApiUrls.imageBaseUrl;
    /**
     * 获取令牌
     */
    public static String URL_GET_TOKEN = ApiUrls.tokenAddUrl;
    /**
     * 资源管理-获取商品
     */
    public static String URL_ProductDetail = ApiUrls.getProductUrl;
    /**
     * 资源管理-获取商品列表
     */
    public static String URL_PRODUCTLIST = ApiUrls.productListUrl;
    /**
     * 资源管理-添加商品，返回商品id
     */
    public static String URL_PRODUCTID = ApiUrls.addProductUrl;
    /**
     * 景点-所有景点
     */
    public static String URL_ALL_SCENERY = ApiUrls.allSightUrl;
    /**
     * 景点-云端/草稿箱
     */
    public static String URL_MY_OR_DRAFT_SCENERY = ApiUrls.sightAnnOrDraftUrl;
    /**
     * 景点-添加目录图片
     */
    public static String ADD_SCENERY_PICTRES = ApiUrls.uploadSortPicsUrl;
    /**
     * 删除收款账户
     */
    public static String URL_GET_DELETEACCOUNT = ApiUrls.deleteFinApplyInfoUrl;
    /**
     * 设置默认收款账户
     */
    public static String URL_GET_CHANGEACCOUNT = ApiUrls.updateDefaultFinApplyInfoUrl;

    /**
     * The order calls below resolve their address through ApiUrls each time rather than keeping it
     * in a field.
     */
    public static String URL_ORDER_LIST() {
        return ApiUrls.orderListUrl();
    }

    public static String URL_ORDER_DYNAMIC() {
        return ApiUrls.dynamicOrderQueryUrl();
    }

    public static String URL_ORDER_CONFIRM() {
        return ApiUrls.confirmOrderUrl();
    }

    public static String URL_ORDER_EDT_PRICE() {
        return ApiUrls.updatePriceUrl();
    }

    /**
     * The comment listing comes from listAppraiseUrl, not from the order-list address above.
     */
    public static String URL_COMMENT_ORDER_LIST() {
        return ApiUrls.listAppraiseUrl();
    }

    /**
     * 商品上线
     */
    public static String URL_PRODUCT_ONLINE() {
        return ApiUrls.addOnLineUrl();
    }

    /**
     * 商品下线
     */
    public static String URL_PRODUCT_OFFLINE() {
        // Offline has its own ApiUrls method, separate from the online one just above.
        return ApiUrls.addBlowLineUrl();
    }

    /**
     * 审核状态
     */
    public static String URL_PRODUCT_STATE() {
        return ApiUrls.stateLogUrl();
    }

    /**
     * 关联餐厅
     */
    public static String URL_PRODUCT_LINK() {
        return ApiUrls.doRelevanceKitchenUrl();
    }

    /**
     * 收藏和取消收藏
     */
    public static String URL_COLLECTION_HOUSE() {
        // URL_COLLECTION_HOUSE and the five methods after it each forward to a different ApiUrls
        // operate method.
        return ApiUrls.operateCivilianDormUrl();
    }

    public static String URL_COLLECTION_FOOD() {
        return ApiUrls.operateCateUrl();
    }

    public static String URL_COLLECTION_VEHICLE() {
        return ApiUrls.operateVehicleUrl();
    }

    public static String URL_COLLECTION_SCENERY() {
        return ApiUrls.operateSightUrl();
    }

    public static String URL_COLLECTION_STORY() {
        return ApiUrls.operateStoryUrl();
    }

    public static String URL_COLLECTION_NEWS() {
        return ApiUrls.operateTravelNewsUrl();
    }

    /**
     * 首页帖子
     */
    public static String URL_CONSULT_LIST() {
        return ApiUrls.homeNewsUrl();
    }

    public static String URL_BANNER() {
        return ApiUrls.bannerUrl();
    }

    /**
     * Read on each call, like the other methods, so it follows ApiUrls whenever that result
     * changes.
     */
    public static String URL_HOME_RECOM_CITY() {
        return ApiUrls.recommendCityUrl();
    }

    /**
     * 首页推荐景点
     */
    public static String URL_HOME_RECOM_SIGHT() {
        // URL_HOME_RECOM_SIGHT and HOME_RECOMM_SCENERY both return showFirstSightUrl, so either
        // name yields the same address.
        return ApiUrls.showFirstSightUrl();
    }

    public static String HOME_RECOMM_SCENERY() {
        return ApiUrls.showFirstSightUrl();
    }

    /**
     * 首页推荐商品，按typeId
     */
    public static String URL_HOME_RECOM() {
        // URL_HOME_RECOM and HOME_RECOMM_PRODUCT likewise both return showFirstProductUrl.
        return ApiUrls.showFirstProductUrl();
    }

    public static String HOME_RECOMM_PRODUCT() {
        return ApiUrls.showFirstProductUrl();
    }

    /**
     * 景点和游记
     */
    public static String URL_PRODUCT_NEAR_SIGHT() {
        return ApiUrls.showSightAndProductUrl();
    }

    /**
     * 附近的景点
     */
    public static String URL_DETAIL_SIGHTS() {
        // URL_DETAIL_SIGHTS and URL_DETAIL_HF differ only in the ApiUrls method they call.
        return ApiUrls.nearSightUrl();
    }

    /**
     * 附近的商品
     */
    public static String URL_DETAIL_HF() {
        return ApiUrls.nearProductUrl();
    }

    /**
     * The address for a kitchen's food listings is resolved on each call from foodsByKitchenUrl.
     */
    public static String URL_KITCHEN_FOODS() {
        return ApiUrls.foodsByKitchenUrl();
    }

    public static String URL_USER_INFO_HEAD() {
        return ApiUrls.selectBaseInfoUrl();
    }

    public static String URL_STROY_CONDITION_LIST() {
        return ApiUrls.selectStoryByConditionUrl();
    }

    /**
     * Returns the address exactly as ApiUrls builds it, with nothing added.
     */
    public static String SEARCH_ALL_DATA() {
        return ApiUrls.totalSearchUrl();
    }
}
