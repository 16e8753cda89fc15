/*
 * Builds the URLs the app uses to reach its HTTP API and web pages by appending fixed paths to a
 * base address. Two styles coexist: static methods concatenate baseUrl, webBaseUrl or imageBaseUrl
 * each time they are called, while the public String fields are filled once by initConfig, which
 * the static initializer runs when the class loads. initConfig first picks base addresses and the
 * debug flag from configMode, then builds the endpoint fields, nearly all from baseUrl, then
 * copies some values into alias fields. Because the fields are snapshots, a later change to
 * baseUrl alters what the methods return but leaves the fields unchanged until initConfig runs
 * again.
 */
package com.torlera.android.common.constant;

/**
 * 包含所有API请求URL
 */
public class ApiUrls {
    /**
     * Root of almost every endpoint; initConfig assigns it only in modes 0 and 1, and the URL
     * methods read it at call time, so reassigning it later takes effect for them at once but not
     * for the fields built in initConfig.
     */
    public static String baseUrl;
    /**
     * Only bannerUrl reads this among the methods, and initConfig assigns it only in mode 0.
     */
    public static String webBaseUrl;
    /**
     * Its initial false is overwritten as soon as the class loads, because the static initializer
     * runs initConfig: modes 0, 1 and 2 set it true, modes 3 and 4 set it false.
     */
    public static boolean debugEnabled = false; // debug模式
    /**
     * Modes 0 and 1 set it to "dev" again; the other modes leave this initial value in place.
     */
    public static String environment = "dev"; // 默认环境
    /**
     * Selects the branch in initConfig. Its initializer runs before the static block because it
     * appears earlier in the class, so the class loads in mode 0; setting it later has no effect
     * until initConfig is called again.
     */
    public static int configMode = 0; // 默认是开发环境

    public static String cancelOrderUrl() {
        return ApiUrls.baseUrl + "/order/cancel";
    }

    public static String removeCheckInPersonUrl() {
        return ApiUrls.baseUrl + "/order/removeCheckInPerson";
    }

    public static String saveCheckInUserUrl() {
        return ApiUrls.baseUrl + "/order/saveCheckInUser";
    }

    public static String listCheckInUrl() {
        return ApiUrls.baseUrl + "/order/listCheckIn";
    }

    public static String userInfoSelectUrl() {
        return ApiUrls.baseUrl + "/userInfo/select";
    }

    public static String certificationSelectUrl() {
        return ApiUrls.baseUrl + "/certification/select";
    }

    public static String uploadIdCardUrl() {
        return ApiUrls.baseUrl + "/upload/app/uploadIdCardImg";
    }

    public static String orderDetailUrl() {
        return ApiUrls.baseUrl + "/orderQuery/detail";
    }

    public static String orderListUrl() {
        return ApiUrls.baseUrl + "/orderQuery/list";
    }

    public static String selectCouponUrl() {
        return ApiUrls.baseUrl + "/coupon/selectCoupon";
    }

    public static String saveOrderUrl() {
        return ApiUrls.baseUrl + "/order/save";
    }

    public static String cityNameSightUrl() {
        return ApiUrls.baseUrl + "/sight/manual/cityNameSight";
    }

    public static String carByConditionUrl() {
        return ApiUrls.baseUrl + "/sku/getCarByCondition";
    }

    public static String kitchenByConditionUrl() {
        return ApiUrls.baseUrl + "/sku/getKitchenByCondition";
    }

    public static String houseByConditionUrl() {
        return ApiUrls.baseUrl + "/sku/getHouseByCondition";
    }

    public static String recommendCityUrl() {
        return ApiUrls.baseUrl + "/recommendCity/select";
    }

    public static String productOptionUrl() {
        return ApiUrls.baseUrl + "/api/productOption/get";
    }

    public static String totalSearchUrl() {
        return ApiUrls.baseUrl + "/station/search/totalSearch";
    }

    public static String titleSearchUrl() {
        return ApiUrls.baseUrl + "/station/search/titleSearch";
    }

    public static String verifyNoticeCodeUrl() {
        return ApiUrls.baseUrl + "/user/account/verifyNoticeCodeByRetrievePwd";
    }

    public static String retrievePwdUrl() {
        return ApiUrls.baseUrl + "/user/account/retrievePwd";
    }

    /**
     * Built from webBaseUrl rather than baseUrl, so it follows whatever mode 0 assigned to
     * webBaseUrl.
     */
    public static String bannerUrl() {
        return ApiUrls.webBaseUrl + "/appWebView/banner.json";
    }

    /**
     * The id is appended in decimal: with fileInfoId 42 the result is baseUrl +
     * "/api/fileInfo/42/del".
     */
    public static String fileInfoDelUrl(long fileInfoId) {
        return ApiUrls.baseUrl + "/api/fileInfo/" + fileInfoId + "/del";
    }

    public static String imgVerifyLoginUrl() {
        return ApiUrls.baseUrl + "/user/account/imgVerifyLogin";
    }

    /**
     * Produces the same string as receiverStoryDelUrl for the same id; both use the
     * "/api/receiverStory/{id}/del" path.
     */
    public static String receiverStoryDeleteUrl(long receiverStoryId) {
        return ApiUrls.baseUrl + "/api/receiverStory/" + receiverStoryId + "/del";
    }

    /**
     * The content id is inserted as given, with no URL encoding here, so callers must pass a
     * string that is already valid in a path segment.
     */
    public static String receiverStoryContentDelUrl(String contentId) {
        return ApiUrls.baseUrl + "/api/receiverStoryContent/" + contentId + "/del";
    }

    public static String cityListUrl() {
        return ApiUrls.baseUrl + "/sku/getCityList";
    }

    /**
     * Same path as receiverStoryDeleteUrl; for id 7 either method returns baseUrl +
     * "/api/receiverStory/7/del".
     */
    public static String receiverStoryDelUrl(long receiverStoryId) {
        return ApiUrls.baseUrl + "/api/receiverStory/" + receiverStoryId + "/del";
    }

    /**
     * The key becomes the last path segment unchanged, for example key "abc" gives baseUrl +
     * "/api/fileInfo/abc".
     */
    public static String fileInfoByKeyUrl(String key) {
        return ApiUrls.baseUrl + "/api/fileInfo/" + key;
    }

    public static String hotCityListUrl() {
        return ApiUrls.baseUrl + "/sku/getHotCityList";
    }

    public static String selectUserInfoUrl() {
        return ApiUrls.baseUrl + "/userInfo/selectUserInfo";
    }

    public static String showFirstProductUrl() {
        return ApiUrls.baseUrl + "/sku/showFirstProduct";
    }

    public static String showFirstSightUrl() {
        return ApiUrls.baseUrl + "/sight/manual/showFirstSight";
    }

    public static String updateSightUrl() {//景点修改
        return ApiUrls.baseUrl + "/sight/manual/updateSight";
    }

    public static String doRelevanceKitchenUrl() {//关联餐厅
        return ApiUrls.baseUrl + "/sku/doRelevanceKitchenId";
    }

    public static String operateTravelNewsUrl() {//收藏和取消收藏帖子
        return ApiUrls.baseUrl + "/favorites/operateTravelNews";
    }

    public static String homeNewsUrl() {//首页帖子
        return ApiUrls.baseUrl + "/travelNews/homePage/news";
    }

    public static String updatePriceUrl() {
        return ApiUrls.baseUrl + "/order/updatePrice";
    }

    public static String securityVerifyBySmsUrl() {
        return ApiUrls.baseUrl + "/user/accountSecurity/securityVerifyBySmsCode";
    }

    public static String updateFinApplyInfoUrl() {//修改机构信息
        return ApiUrls.baseUrl + "/finApplyInfo/updateFinApplyInfo";
    }

    public static String storyContentDescUrl() {//修改短文描述
        return ApiUrls.baseUrl + "/receiver/story/storyContentDesc";
    }

    public static String modifyContentSortUrl() {//修改短文顺序
        return ApiUrls.baseUrl + "/receiver/story/modifyContentSort";
    }

    public static String setStoryHeadPicUrl() {//设置短文封面
        return ApiUrls.baseUrl + "/receiver/story/setHeadPic";
    }

    public static String updateStoryUrl() {//修改长文
        return ApiUrls.baseUrl + "/receiver/story/updateStory";
    }

    public static String uploadStoryPicUrl() {//上传短文图片
        return ApiUrls.baseUrl + "/receiver/story/uploadPicRetJson";
    }

    public static String updateStoryContentUrl() {//修改短文
        return ApiUrls.baseUrl + "/receiver/story/updateStoryContent";
    }

    public static String addStoryContentUrl() {//添加短文
        return ApiUrls.baseUrl + "/receiver/story/addStoryContent";
    }

    public static String addReceiverStoryUrl() {//添加长文
        return ApiUrls.baseUrl + "/api/receiverStory/add";
    }

    public static String selectStoryByConditionUrl() {//长文列表
        return ApiUrls.baseUrl + "/receiver/story/selectStroyByCondition";
    }

    public static String selectReceiverStateUrl() {//查询认证状态
        return ApiUrls.baseUrl + "/certification/selectReceiverState";
    }

    public static String payUrl() {//支付
        return ApiUrls.baseUrl + "/walletLog/pay";
    }

    public static String submitFeedbackUrl() {//反馈
        return ApiUrls.baseUrl + "/feedback/submitFeedback";
    }

    public static String selectFavoritesUrl() {//收藏查询
        return ApiUrls.baseUrl + "/favorites/selectFavorites";
    }

    public static String addDailyPriceUrl() {
        return ApiUrls.baseUrl + "/sku/addDailyPrice";
    }

    public static String stateLogUrl() {//审核状态获取
        return ApiUrls.baseUrl + "/api/stateLog/get";
    }

    public static String addBlowLineUrl() {//商品下线
        return ApiUrls.baseUrl + "/sku/addBlowLine";
    }

    /**
     * For sightId 15 this returns baseUrl + "/api/sight/15/set"; the id is the only variable part.
     */
    public static String sightUrl(long sightId) {//修改景点
        return ApiUrls.baseUrl + "/api/sight/" + sightId + "/set";
    }

    public static String addOnLineUrl() {//商品上线
        return ApiUrls.baseUrl + "/sku/addOnLine";
    }

    public static String calendarPriceUrl() {//日历价格
        return ApiUrls.baseUrl + "/sku/getCalendarPrice";
    }

    public static String addPicPromptedUrl() {//添加有图无忧宣传图
        return ApiUrls.baseUrl + "/sku/addPicPrompted";
    }

    public static String sightAnnUrl() {//景点机构信息
        return ApiUrls.baseUrl + "/sight/manual/sightAnn";
    }

    /**
     * 头像上传
     */
    public static String uploadHeadPortraitUrl() {
        return ApiUrls.baseUrl + "/user/headPortrait/app/uploadHeadPortrait";
    }

    /**
     * 个人基础信息
     */
    public static String selectBaseInfoUrl() {
        return ApiUrls.baseUrl + "/userInfo/selectBaseInfo";
    }

    /**
     * @return 景点的url
     */
    public static String showAllSortUrl() {
        return ApiUrls.baseUrl + "/sight/manual/showAllSort";
    }

    /**
     * 资金流水
     */
    public static String walletLogUrl() {
        return ApiUrls.baseUrl + "/walletLog/selectAll";
    }

    /**
     * 订单commodity获取美食
     */
    public static String foodsByKitchenUrl() {
        return ApiUrls.baseUrl + "/sku/getFoodsByKitchenId";
    }

    /**
     * 游记收藏
     */
    public static String operateStoryUrl() {
        return ApiUrls.baseUrl + "/favorites/operateStory";
    }

    /**
     * 景点收藏
     */
    public static String operateSightUrl() {
        return ApiUrls.baseUrl + "/favorites/operateSight";
    }

    /**
     * 车辆收藏
     */
    public static String operateVehicleUrl() {
        return ApiUrls.baseUrl + "/favorites/operateVehicle";
    }

    /**
     * 分类收藏
     */
    public static String operateCateUrl() {
        return ApiUrls.baseUrl + "/favorites/operateCate";
    }

    /**
     * 民宿收藏
     */
    public static String operateCivilianDormUrl() {
        return ApiUrls.baseUrl + "/favorites/operateCivilianDorm";
    }

    /**
     * @return 景点或者游记
     */
    public static String showSightAndProductUrl() {
        return ApiUrls.baseUrl + "/sight/manual/showSightAndProduct";
    }

    /**
     * 查询附近的景点
     */
    public static String nearSightUrl() {
        return ApiUrls.baseUrl + "/sight/manual/nearSight";
    }

    /**
     * 查询附近的商品
     */
    public static String nearProductUrl() {
        return ApiUrls.baseUrl + "/sku/getNearProduct";
    }

    /**
     * 订酒店时举报酒店
     */
    public static String reportUrl() {
        return ApiUrls.baseUrl + "/order/report";
    }

    /**
     * 订酒店时退房的评价信息
     */
    public static String appraiseUrl() {
        return ApiUrls.baseUrl + "/order/appraise";
    }

    /**
     * 删除资质
     */
    public static String deleteQualificationUrl() {
        return ApiUrls.baseUrl + "/sku/deleteQualification";
    }

    /**
     *  后台销售商品的图片上传
     */
    public static String uploadSkuImageUrl() {
        return ApiUrls.baseUrl + "/sku/uploadImageJson";
    }

    /**
     * 上传通用
     */
    public static String uploadOrderFilesUrl() {
        return ApiUrls.baseUrl + "/order/uploadFilesJson";
    }

    /**
     * orderQuery/dynamic 动态查询
     */
    public static String dynamicOrderQueryUrl() {
        return ApiUrls.baseUrl + "/orderQuery/dynamic";
    }

    /**
     * 决策人点确认单接口
     */
    public static String confirmOrderUrl() {
        return ApiUrls.baseUrl + "/order/confirm";
    }

    public static String listAppraiseUrl() {
        return ApiUrls.baseUrl + "/order/listAppraise";
    }

    public static String doClickCancelUrl() {
        return ApiUrls.baseUrl + "/order/doClickCancel";
    }

    /**
     * 菜系，fieldId=301
     */
    public static String cuisineTypeUrl() {
        // Returns exactly productOptionUrl(); the URL carries no field id, so the cuisine filter
        // has to travel in the request rather than in this address.
        return productOptionUrl();
    }

    /**
     * Returns kitchenByConditionUrl(), so the food list and the kitchen search share one endpoint.
     */
    public static String foodListUrl() {
        return kitchenByConditionUrl();
    }

    /**
     * 取消收藏：与收藏同一个接口
     */
    public static String getCancelHouseFavoriteUrl() {
        // Delegation keeps both actions on a single path: editing operateCivilianDormUrl changes
        // this result too.
        return operateCivilianDormUrl();
    }

    /**
     * Like the other cancel getters below, this returns the category's own operate-favorite URL,
     * so adding and cancelling a vehicle favorite hit the same address.
     */
    public static String getCancelVehicleFavoriteUrl() {
        return operateVehicleUrl();
    }

    public static String getCancelFoodFavoriteUrl() {
        return operateCateUrl();
    }

    public static String getCancelSceneryFavoriteUrl() {
        return operateSightUrl();
    }

    public static String getCancelStoryFavoriteUrl() {
        return operateStoryUrl();
    }

    public static String getCancelNewsFavoriteUrl() {
        return operateTravelNewsUrl();
    }

    /**
     * Alias of stateLogUrl(); the product state and audit state share one endpoint.
     */
    public static String getProductStateUrl() {
        return stateLogUrl();
    }

    /**
     * Online and offline getters delegate to addOnLineUrl and addBlowLineUrl, so they change
     * whenever those paths change.
     */
    public static String getProductOnlineUrl() {
        return addOnLineUrl();
    }

    public static String getProductOfflineUrl() {
        return addBlowLineUrl();
    }

    /**
     * Returns userInfoSelectUrl(), not selectUserInfoUrl(), which uses a different path under
     * /userInfo.
     */
    public static String getUserInfoUrl() {
        return userInfoSelectUrl();
    }

    /**
     * Alias of uploadHeadPortraitUrl(); both return the same head-portrait upload path.
     */
    public static String getUploadHeadUrl() {
        return uploadHeadPortraitUrl();
    }

    /**
     * Unlike its neighbours, this returns the field filled by initConfig, so it reflects baseUrl
     * as it was at the last initConfig call, not its current value.
     */
    public static String productListUrl() {
        return productListUrl;
    }


    /**
     * Runs from the static initializer when the class loads and may be called again after changing
     * configMode or baseUrl. It first sets base addresses by mode, then rebuilds every endpoint
     * field from baseUrl, so those fields must be assigned after the switch; mapGeocoderUrl is the
     * one endpoint not derived from baseUrl and comes from a system property. Modes 2, 3 and 4
     * only set debugEnabled, leaving baseUrl, webBaseUrl and imageBaseUrl as they were, and a
     * value outside 0 to 4 matches no case, so the fields are then built from whatever baseUrl
     * already holds.
     */
    public static void initConfig() {
        // No default branch exists, so an unknown mode changes neither the addresses nor the
        // flags.
        switch (configMode) {
            case 0:
                // System.getProperty returns the named JVM property when it is set and the literal
                // otherwise, so the address can be replaced at launch without editing this code.
                baseUrl = System.getProperty("api.baseUrl", "http://api.travelapp.example");
                // Assigned only in this branch; in every other mode webBaseUrl keeps its earlier
                // value.
                ApiUrls.webBaseUrl = System.getProperty("api.webBaseUrl", "http://www.travelapp.example/");
                // Mode 0 is the only place imageBaseUrl is assigned, and it copies baseUrl, so
                // captcha URLs use the API host in this mode.
                ApiUrls.imageBaseUrl = ApiUrls.baseUrl;
                ApiUrls.environment = "dev";
                ApiUrls.debugEnabled = true;

                break;
            case 1:
                // Mode 1 fixes baseUrl to a literal and does not touch webBaseUrl or imageBaseUrl.
                baseUrl = "http://203.0.113.10/0";
                ApiUrls.environment = "dev";
                ApiUrls.debugEnabled = true;
                break;
            case 2:
                // Modes 2 to 4 differ only in this flag; none of them assigns any address.
                ApiUrls.debugEnabled = true;
                break;
            case 3:
                ApiUrls.debugEnabled = false;
                break;
            case 4:
                ApiUrls.debugEnabled = false;
                break;
        }

        /**
         * 获取令牌
         */
        tokenAddUrl = baseUrl + "/token/add";

        /**
         * 发送注册短信验证码
         */
        sendSmsCodeUrl = baseUrl + "/user/account/sendSmsVerifyCode";

        /**
         * 使用短信验证码注册
         */
        registerUrl = baseUrl + "/user/account/register";

        /**
         *  验证手机号是否注册过了
         */
        verifyRegMobileUrl = baseUrl + "/user/account/verifyRegMobile";

        /**
         * 登陆
         */
        loginUrl = baseUrl + "/user/account/login";

        /**
         * 短信登陆
         */
        smsVerifyLoginUrl = baseUrl + "/user/account/smsVerifyLogin";

        /**
         * 获取个人信息
         */
        accountInfoUrl = baseUrl + "/user/getAccountInfo";

        /**
         * 修改个人信息
         */
        modifyUserInfoUrl = baseUrl + "/userInfo/modifyUserInfo";

        /**
         * 设置用户信息
         */
        setUserNameUrl = baseUrl + "/user/accountSecurity/setupUserName";

        /**
         * 获取通知码
         */
        bindSecurityCodeUrl = baseUrl + "/user/bind/getSecurityCode";

        /**
         * 重新绑定手机
         */
        reBindMobileUrl = baseUrl + "/user/bind/reBindMobile";

        /**
         * 绑定邮箱
         */
        bindEmailUrl = baseUrl + "/user/accountSecurity/bindEmail";

        /**
         * 发送邮箱验证码
         */
        sendEmailCodeUrl = baseUrl + "/user/accountSecurity/sendEmailVerifyCode";

        /**
         * 绑定邮箱-修改邮箱
         */
        modifyBindEmailUrl = baseUrl + "/user/accountSecurity/modifyBindEmail";

        /**
         * 绑定邮箱-修改邮箱
         */
        reBindEmailUrl = baseUrl + "/user/bind/reBindEmail";

        /**
         * 检查密码
         */
        checkPasswordUrl = baseUrl + "/user/checkPassword";

        /**
         * 密码校验
         */
        securityVerifyByPwdUrl = baseUrl + "/user/accountSecurity/securityVerifyByPwd";

        /**
         * 修改密码
         */
        modifyPwdUrl = baseUrl + "/user/accountSecurity/modifyPwd";

        /**
         * 找回密码
         */
        findPwdUrl = baseUrl + "/user/findPwd";

        /**
         * 退出登录
         */
        logoutUrl = baseUrl + "/user/account/logout";

        /**
         * 设置用户名称
         */

        setNameUrl = baseUrl + "/user/setName";

        /**
         * 获取用户名称
         */

        userAccountInfoUrl = baseUrl + "/user/getAccountInfo";

        /**
         * 绑定手机-获取通知码
         */
        userBindSecurityCodeUrl = baseUrl + "/user/bind/getSecurityCode";

        /**
         * 绑定手机
         */
        userReBindMobileUrl = baseUrl + "/user/bind/reBindMobile";

        /**
         * 上传图片
         */
        uploadFilesUrl = baseUrl + "/upload/uploadFilesForApp";

        /**
         * 手机，邮箱 认证
         */
        certificationUrl = baseUrl + "/certification/operate";

        /**
         * 积分列表
         */
        allPointUrl = baseUrl + "/point/selectAllPoint";

        /**
         * 积分用途
         */
        usablePointUrl = baseUrl + "/point/selectUsablePoint";

        /**
         * 优惠券
         */
        allCouponUrl = baseUrl + "/coupon/selectAllCoupon";

        /**
         * 优惠券
         */
        couponUrl = baseUrl + "/coupon/selectCoupon";

        /**
         * 景点-所有景点
         */
        allSightUrl = baseUrl + "/sight/manual/showAllSight";

        /**
         * 景点-云端/草稿箱
         */
        sightAnnOrDraftUrl = baseUrl + "/sight/manual/showAnnOrDraft";


        /**
         * 景点-云端/草稿箱-景点概况、游记和目录
         */
        sightFragmentGetUrl = baseUrl + "/sight/sightFragment/get";

        /**
         * 景点-云端/草稿箱-景点概况、游记和目录
         */
        sightGetUrl = baseUrl + "/sight/sight/get";

        /**
         * 景点-云端/草稿箱-景点 目录
         */
        showSortUrl = baseUrl + "/sight/manual/showSort";

        /**
         * 景点-云端/草稿箱-新建景点
         */
        addSightUrl = baseUrl + "/sight/manual/addSight";

        /**
         * 景点-云端/草稿箱-添加目录图片
         */
        uploadSortPicsUrl = baseUrl + "/sight/manual/uploadSortPs";

        /**
         * 景点-云端/草稿箱-添加目录标题
         */
        addAnySortUrl = baseUrl + "/sight/manual/addAnySort";

        /**
         * 景点-云端/草稿箱-删除片段
         */
        deleteFragmentUrl = baseUrl + "/sight/manual/deleteFragment";

        /**
         * 景点-云端/草稿箱-修改片段
         */
        updateFragmentUrl = baseUrl + "/sight/manual/updateFragment";

        /**
         * 景点-云端/草稿箱-景点-封面图
         */
        sightHeadPicUrl = baseUrl + "/sight/manual/sightHeadPic";

        /**
         * 景点接口
         */
        sightApiUrl = baseUrl + "/api/sight";

        /**
         * 所有目录展示
         */
        sightSortListUrl = baseUrl + "/sight/manual/sightSort";

        /**
         * 机构管理/机构资料/返点列表
         */
        allFinApplyInfoUrl = baseUrl + "/finApplyInfo/selectAllFinApplyInfo";

        /**
         * 默认机构账户
         */
        defaultFinApplyInfoUrl = baseUrl + "/finApplyInfo/selectDefaultFinApplyInfo";

        /**
         * 更新默认机构信息
         */
        updateDefaultFinApplyInfoUrl = baseUrl + "/finApplyInfo/updateDefaultFinApplyInfo";

        /**
         * 增加机构
         */
        addFinApplyInfoUrl = baseUrl + "/finApplyInfo/addFinApplyInfo";

        /**
         * 删除机构
         */
        deleteFinApplyInfoUrl = baseUrl + "/finApplyInfo/deletedFinApplyInfo";

        /**
         * 添加点击数
         */
        addClickUrl = baseUrl + "/sight/manual/addClick";

        /**
         * 资源管理-酒店-获取商品接口
         */
        productListUrl = baseUrl + "/sku/getProductList";

        /**
         * 资源管理-酒店-添加商品接口
         */
        addProductUrl = baseUrl + "/sku/addProduct";

        /**
         * 资源管理-酒店-更新商品
         */
        updateHouseUrl = baseUrl + "/sku/updateHouse";

        /**
         * 资源管理-交通-更新车辆
         */
        updateCarUrl = baseUrl + "/sku/updateCar";

        /**
         * 资源管理-特色餐厅-更新餐厅
         */
        updateKitchenUrl = baseUrl + "/sku/updateKitchen";

        /**
         * 资源管理-特色餐厅-更新美食
         */
        updateFoodUrl = baseUrl + "/sku/updateFood";

        /**
         * 百度地图
         */
        mapGeocoderUrl = System.getProperty("baidu.geocoderUrl", "http://api.map.baidu.com/geocoder/v2/");

        /**
         * 资源管理-添加图片
         */
        uploadImageJsonUrl = baseUrl + "/sku/uploadImageJson";


        /**
         * 资源管理-获取商品
         */
        getProductUrl = baseUrl + "/sku/getProduct";


        /**
         * 文件管理
         */
        fileInfoUrl = baseUrl + "/fileInfo";


        /**
         * 删除商品
         */
        deleteProductUrl = baseUrl + "/sku/deleteProduct";


        /**
         * 文件管理
         */
        fileInfoGetUrl = baseUrl + "/api/fileInfo/get";

        // These alias fields copy references at this moment, so each alias equals its source right
        // after initConfig but does not follow a later reassignment of the source field.
        BASE_URL = baseUrl;
        // IMAGE_BASE_URL and IMAGE_URL both copy imageBaseUrl, which only mode 0 assigns.
        IMAGE_BASE_URL = imageBaseUrl;
        IMAGE_URL = imageBaseUrl;
        // productUrl and PRODUCT_URL both take getProductUrl, set a few steps earlier in this
        // method, so this copy must stay after that assignment.
        productUrl = getProductUrl;
        PRODUCT_URL = getProductUrl;
        UPDATE_USER_INFO_URL = modifyUserInfoUrl;
        // sightBaseUrl and userSightListUrl copy sightApiUrl and sightAnnOrDraftUrl, which are
        // built above from baseUrl.
        sightBaseUrl = sightApiUrl;
        userSightListUrl = sightAnnOrDraftUrl;
        // A field and a method may share a name in Java; this calls the method
        // addStoryContentUrl() and stores its current result in the field of the same name, as the
        // next two lines do for nearSightUrl and operateCateUrl.
        addStoryContentUrl = addStoryContentUrl();
        nearSightUrl = nearSightUrl();
        operateCateUrl = operateCateUrl();
    }

    /**
     * 获取验证码url
     */
    public static String captchaUrl(long timestamp, String k) {
        // Uses imageBaseUrl, not baseUrl; both values are appended as given with no encoding, so
        // timestamp 1700 and k "ab" give imageBaseUrl + "/img/code/getCode/?timestamp=1700&k=ab".
        return ApiUrls.imageBaseUrl + "/img/code/getCode/?timestamp=" + timestamp + "&k=" + k;
    }

    /**
     * 刷新验证码
     */
    public static String reflushCaptchaUrl(String key) {
        // Same base as captchaUrl, with only the key as a query parameter: key "ab" gives
        // imageBaseUrl + "/img/code/reflushCode/?k=ab".
        return ApiUrls.imageBaseUrl + "/img/code/reflushCode/?k=" + key;
    }

    /**
     * This and the endpoint fields below have no initializer, so they keep the values initConfig
     * assigns during class loading.
     */
    public static String tokenAddUrl;

    public static String sendSmsCodeUrl;

    public static String registerUrl;

    public static String verifyRegMobileUrl;

    public static String loginUrl;

    public static String smsVerifyLoginUrl;

    public static String accountInfoUrl;

    public static String modifyUserInfoUrl;

    public static String setUserNameUrl;

    public static String bindSecurityCodeUrl;

    public static String reBindMobileUrl;

    public static String bindEmailUrl;

    public static String sendEmailCodeUrl;

    public static String modifyBindEmailUrl;

    public static String reBindEmailUrl;

    public static String checkPasswordUrl;

    public static String securityVerifyByPwdUrl;

    public static String modifyPwdUrl;

    public static String findPwdUrl;

    public static String logoutUrl;

    /**
     * 设置用户名称
     */
    public static String setNameUrl;

    /**
     * 获取用户名称
     */
    public static String userAccountInfoUrl;

    /**
     * 绑定手机-获取通知码
     */
    public static String userBindSecurityCodeUrl;

    /**
     * 绑定手机
     */
    public static String userReBindMobileUrl;

    /**
     * 图片上传地址
     */
    public static String uploadFilesUrl;

    public static String certificationUrl;

    public static String allPointUrl;

    public static String usablePointUrl;

    public static String allCouponUrl;

    public static String couponUrl;

    public static String allSightUrl;

    public static String sightAnnOrDraftUrl;

    public static String showSortUrl;

    public static String addSightUrl;

    public static String uploadSortPicsUrl;

    public static String addAnySortUrl;

    public static String deleteFragmentUrl;

    public static String updateFragmentUrl;

    public static String sightHeadPicUrl;

    public static String sightApiUrl;

    public static String sightSortListUrl;

    public static String allFinApplyInfoUrl;

    public static String defaultFinApplyInfoUrl;

    /**
     * 更新默认机构信息
     */
    public static String updateDefaultFinApplyInfoUrl;

    public static String addFinApplyInfoUrl;

    public static String deleteFinApplyInfoUrl;

    public static String sightGetUrl;

    public static String sightFragmentGetUrl;

    /**
     * 点击量
     */
    public static String addClickUrl;

    /**
     * 资源管理-酒店-获取商品接口
     */
    public static String productListUrl;

    /**
     * 资源管理-酒店-添加商品接口
     */
    public static String addProductUrl;

    /**
     * 资源管理-酒店-更新商品接口
     */
    public static String updateHouseUrl;

    /**
     * 资源管理-交通-更新车辆接口
     */
    public static String updateCarUrl;


    /**
     * 资源管理-特色餐厅-更新餐厅接口
     */
    public static String updateKitchenUrl;

    /**
     * 资源管理-特色餐厅-更新美食接口
     */
    public static String updateFoodUrl;

    /**
     * 百度地图
     */
    public static String mapGeocoderUrl;

    /**
     * 资源管理-添加图片
     */
    public static String uploadImageJsonUrl;

    /**
     * 资源管理-获取商品
     */
    public static String getProductUrl;

    /**
     * 文件管理
     */
    public static String fileInfoUrl;

    /**
     * 删除商品
     */
    public static String deleteProductUrl;


    /**
     * 文件管理
     */
    public static String fileInfoGetUrl;


    static {
        // Static initializers and field initializers run in textual order, so configMode,
        // debugEnabled and environment are already set when this runs. Fields declared below have
        // no initializer, which keeps the values initConfig writes here; giving one of them an
        // initializer would overwrite that value right after this call.
        ApiUrls.initConfig();
    }

    /**
     * Read only by captchaUrl and reflushCaptchaUrl among the methods, and by the IMAGE aliases;
     * initConfig assigns it only in mode 0.
     */
    public static String imageBaseUrl;

    /**
     * Upper-case copy of baseUrl taken at the end of initConfig; unlike baseUrl it does not change
     * when baseUrl is reassigned later.
     */
    public static String BASE_URL;
    public static String IMAGE_BASE_URL;
    public static String IMAGE_URL;
    public static String productUrl;
    public static String PRODUCT_URL;
    public static String UPDATE_USER_INFO_URL;
    public static String sightBaseUrl;
    public static String userSightListUrl;
    public static String addStoryContentUrl;
    public static String nearSightUrl;
    public static String operateCateUrl;

}
