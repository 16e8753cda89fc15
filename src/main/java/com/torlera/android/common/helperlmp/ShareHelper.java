/*
 * Builds share content for news, house, food, vehicle, scenery and story items, then opens a
 * SharePopView dialog. Each dialog gets a title, a description, an image URL and a web page link.
 * Image URLs are URLConstant.IMAGE_URL followed by the item's path. Product and scenery links
 * carry the id as "<id>_<logId>", so id 12 with logId 7 gives "12_7". A null input returns
 * silently without opening a dialog.
 */
package com.torlera.android.common.helperlmp;

import android.content.Context;

import com.torlera.android.common.constant.URLConstant;
import com.torlera.android.common.view.SharePopView;
import com.torlera.android.tourist.model.cateEntity.ProductVo;
import com.torlera.android.tourist.model.cateEntity.SightVo;
import com.torlera.android.tourist.model.entity.ConsultVor;

public class ShareHelper {
    /**
     * 分享资讯
     * @param context
     * @param vo
     */
    public static void gotoShareCover(Context context, ConsultVor vo){
        if(vo==null){
            return;
        }
        // The news link puts the content URI and the news id in the query and always sends
        // collect=false.
        new SharePopView(context).showDialog(vo.getTravelNewsTitle(),
             vo.getForeword(),
              URLConstant.IMAGE_URL+vo.getCoverPlanUrl(),
              "http://m.travelshare.example/news/content.html?url="+vo.getContentHtmlUri()+"&collect=false&id="+vo.getTravelNewsId());
    }
    /**
     * 分享住宿
     * @param context
     * @param vo
     */
    public static void gotoShareHouse(Context context,ProductVo vo){
        // Both vo and its product are checked because the title and the link ids come from
        // getProduct().
        if(vo==null || vo.getProduct() == null){
            return;
        }
        String address="我发现一家超赞的【随心游民宿】，推荐给大家看看，地址位于：";
        // Without an address the text ends at the colon. The trailing space is still appended in
        // both cases.
        if(vo.getAddress()!=null){
            address=address+vo.getAddress();
        }
        address=address+" ";
          new SharePopView(context).showDialog(vo.getProduct().getTitle(), address,
                  URLConstant.IMAGE_URL+vo.getPicUrl(),
                  "http://m.travelshare.example/html/show_view/commend/accommodation/c_accom_detail.html?id="+vo.getProduct().getId()+"_"+vo.getProduct().getLogId());

    }

    /**
     * 分享美食
     * @param context
     * @param vo
     */
    public static void gotoShareFood(Context context,ProductVo vo){
        if(vo==null || vo.getProduct() == null){
            return;
        }
        // The food text is built the same way as the house text, with a different product label
        // and page path.
        String address="我发现一家超赞的【随心游私厨】，推荐给大家看看，地址位于：";
        if(vo.getAddress()!=null){
            address=address+vo.getAddress();
        }
        address=address+" ";
        new SharePopView(context).showDialog(vo.getProduct().getTitle(), address,
                URLConstant.IMAGE_URL+vo.getPicUrl(),
                "http://m.travelshare.example/html/show_view/commend/food/c_kitchen_detail.html?id="+vo.getProduct().getId()+"_"+vo.getProduct().getLogId());

    }

    /**
     * 分享车辆
     * @param context
     * @param vo
     */
    public static void gotoShareVehicle(Context context,ProductVo vo){
        if(vo==null || vo.getProduct() == null){
            return;
        }
        // Vehicle shares have fixed description text and no address.
        new SharePopView(context).showDialog(vo.getProduct().getTitle(), "我发现一家超赞的【随心游车辆服务】，推荐给大家看看",
                URLConstant.IMAGE_URL+vo.getPicUrl(),
                "http://m.travelshare.example/html/show_view/commend/vehicle/c_vehicle_detail.html?id="+vo.getProduct().getId()+"_"+vo.getProduct().getLogId());
    }
    /**
     * 分享风景
     * @param context
     * @param vo
     */
    public static void gotoShareScenery(Context context,SightVo vo){
        if(vo==null){
            return;
        }
        // The scenery image path comes from getData, not from a picture URL getter.
        new SharePopView(context).showDialog(vo.getTitle(), "我发现一家超赞的【随心游风景】，推荐给大家看看",
                URLConstant.IMAGE_URL+vo.getData(),
                "http://m.travelshare.example/html/show_view/show_view_detail.html?id="+vo.getId()+"_"+vo.getLogId());
    }

    /**
     * 分享故事
     * @param context
     * @param title
     * @param imageUrl
     * @param id
     * @param logId
     */
    public static void gotoShareStory(Context context,String title,String imageUrl,long id,long logId){
        // Only the title is checked. The id and logId are primitives, so they are always present.
        if(title==null){
            return;
        }
        new SharePopView(context).showDialog(title, "我发现一家超赞的【随心游故事】，推荐给大家看看",
                URLConstant.IMAGE_URL+imageUrl,
                "http://m.travelshare.example/html/show_view/commend/story/story_view_detail.html?id="+id+"_"+logId);
    }

}
