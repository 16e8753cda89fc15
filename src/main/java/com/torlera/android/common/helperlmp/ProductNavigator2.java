/*
 * Opens a share popup for products, sights, news and stories. Each method builds a SharePopWindow
 * from a title, a fixed recommendation text, an image URL made from ApiUrls.imageBaseUrl and a
 * relative path, and a mobile page link. Products and sights are linked by their id and log id
 * joined with an underscore: id 15 and log id 7 give "15_7". share on a ProductVo picks the method
 * from the product's type id.
 */
package com.torlera.android.common.helperlmp;

import android.content.Context;

import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.view.SharePopWindow;
import com.torlera.android.tourist.model.cateEntity.ProductVo;
import com.torlera.android.tourist.model.cateEntity.SightVo;
import com.torlera.android.tourist.model.entity.ConsultVor;

public class ProductNavigator2 {
    /**
     * Shares a product by its type id: 1 a house, 2 and 3 a kitchen or dish, 4 a vehicle.
     */
    public static void share(Context context, ProductVo pv) {
        if (pv == null || pv.getProduct() == null) return;

        // Type ids outside 1 to 4 match no case, so nothing is shared.
        switch (pv.getProduct().getTypeId()) {
            case 1:
                shareHouse(context, pv);
                break;
            case 2:
            case 3:
                shareKitchen(context, pv);
                break;
            case 4:
                shareVehicle(context, pv);
                break;
        }
    }

    public static void share(Context context, SightVo sv) {
        shareScenery(context, sv);
    }

    /**
     * The food page's share button: shares the product it shows.
     */
    public static void openProductDetail(Context context, ProductVo pv) {
        // Only shares; it starts no screen.
        share(context, pv);
    }

    public static void shareHouse(Context context, ProductVo pv) {
        if (pv == null || pv.getProduct() == null) return;

        // The address is appended with a trailing space; a null address adds nothing beyond the
        // fixed text.
        new SharePopWindow(context).showShare(
                pv.getProduct().getTitle(),
                "我发现一家超赞的【乐行民宿】，推荐给大家看看，地址位于："
                        .concat(pv.getAddress() == null ? "" : pv.getAddress()).concat(" "),
                ApiUrls.imageBaseUrl + pv.getPicUrl(),
                "http://m.tourshare.example/html/show_view/commend/accommodation/c_accom_detail.html?id=" +
                        pv.getProduct().getId() +
                        "_" +
                        pv.getProduct().getLogId());
    }

    public static void shareScenery(Context context, SightVo sv) {
        if (sv == null) return;

        // The sight's image path is read from getData; a null SightVo stops the share.
        new SharePopWindow(context).showShare(
                sv.getTitle(),
                "我发现一家超赞的【乐行风景】，推荐给大家看看",
                ApiUrls.imageBaseUrl + sv.getData(),
                "http://m.tourshare.example/html/show_view/show_view_detail.html?id=" +
                        sv.getId() +
                        "_" +
                        sv.getLogId());
    }

    public static void shareNews(Context context, ConsultVor consultVor) {
        if (consultVor == null) return;

        // The foreword serves as the share text, and the link carries the content page URI,
        // collect=false and the news id.
        new SharePopWindow(context).showShare(
                consultVor.getTravelNewsTitle(),
                consultVor.getForeword(),
                ApiUrls.imageBaseUrl + consultVor.getCoverPlanUrl(),
                "http://m.tourshare.example/news/content.html?url=" +
                        consultVor.getContentHtmlUri() +
                        "&collect=false&id=" +
                        consultVor.getTravelNewsId());
    }

    public static void shareStory(Context context, String title, String imagePath, long id, long logId) {
        // Only a null title stops the share; the id and log id are joined as for products.
        if (title == null) return;

        new SharePopWindow(context).showShare(
                title,
                "我发现一家超赞的【乐行故事】，推荐给大家看看",
                ApiUrls.imageBaseUrl + imagePath,
                "http://m.tourshare.example/html/show_view/commend/story/story_view_detail.html?id=" +
                        id +
                        "_" +
                        logId);
    }

    /**
     * Used for type ids 2 and 3; it builds the text like shareHouse, with a kitchen link.
     */
    public static void shareKitchen(Context context, ProductVo pv) {
        if (pv == null || pv.getProduct() == null) return;

        new SharePopWindow(context).showShare(
                pv.getProduct().getTitle(),
                "我发现一家超赞的【乐行私厨】，推荐给大家看看，地址位于："
                        .concat(pv.getAddress() == null ? "" : pv.getAddress()).concat(" "),
                ApiUrls.imageBaseUrl + pv.getPicUrl(),
                "http://m.tourshare.example/html/show_view/commend/food/c_kitchen_detail.html?id=" +
                        pv.getProduct().getId() +
                        "_" +
                        pv.getProduct().getLogId());
    }

    public static void shareVehicle(Context context, ProductVo pv) {
        if (pv == null || pv.getProduct() == null) return;

        // Unlike the house and kitchen texts, the vehicle text carries no address.
        new SharePopWindow(context).showShare(
                pv.getProduct().getTitle(),
                "我发现一家超赞的【乐行车辆服务】，推荐给大家看看",
                ApiUrls.imageBaseUrl + pv.getPicUrl(),
                "http://m.tourshare.example/html/show_view/commend/vehicle/c_vehicle_detail.html?id=" +
                        pv.getProduct().getId() +
                        "_" +
                        pv.getProduct().getLogId());
    }
}
