/*
 * Static helpers. Two methods save bitmaps through JnUtils under the name "Qpeg".
 * showDialActionSheet lets the user call a shop: it collects the shop's non-empty tel, phone and
 * number into tagged maps. With none it returns; with one it broadcasts a dial intent at once;
 * with several it shows an action sheet, and the choice broadcasts the matching intent. Dialing
 * itself is left to whatever receives the broadcasts.
 */
package com.raldazo.qpeg.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.raldazo.jnlibs.utils.JnUtils;
import com.raldazo.qpeg.bean.ShopBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QpUtils {


    //保存到相册
    public static File saveImageToGallery(Context context, Bitmap bmp) throws Exception {
        return JnUtils.saveImageToGallery( context, "Qpeg", bmp );
    }

    //保存下位置
    public static File saveImage(Bitmap bmp) throws Exception {
        return JnUtils.saveImage( "Qpeg", bmp );
    }

    //显示选择拨打电话
    public static void showDialActionSheet(final Context context, final ShopBean bean){
        //收集商家的tel、phone、number号码
        final List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        // The order tel, phone, number fixes the order of the sheet items, and a sheet position
        // maps straight back into list.
        if (bean.getTel() != null && !"".equals(bean.getTel())) {  //总机可能为null
            HashMap<String, String> numberMap = new HashMap<String, String>();
            numberMap.put("tag", "tel");
            numberMap.put("title", bean.getTel());
            list.add(numberMap);
        }
        if (bean.getPhone() != null && !"".equals(bean.getPhone())) {  //手机可能为null
            HashMap<String, String> numberMap = new HashMap<String, String>();
            numberMap.put("tag", "phone");
            numberMap.put("title", bean.getPhone());
            list.add(numberMap);
        }
        if (bean.getNumber() != null && !"".equals(bean.getNumber())) {  //分机可能为null
            HashMap<String, String> numberMap = new HashMap<String, String>();
            numberMap.put("tag", "number");
            numberMap.put("title", bean.getNumber());
            list.add(numberMap);
        }
        if ( list.size() == 0 ) return;  //手机、固话、分机都没有

        // For example, when only tel is set, list has one entry and tel is broadcast as "number"
        // without showing a sheet.
        if ( list.size() == 1 ) {   //只有一个号码拨号
            Intent intent = new Intent();
            intent.setAction("com.raldazo.qpeg.dial");
            intent.putExtra("number", list.get(0).get("title"));
            intent.putExtra("sid",bean.getSid());
            intent.putExtra("sname",bean.getName());
            context.sendBroadcast(intent);
            return;
        }

        //弹出对话框选择拨号
        String [] itemList = new String[list.size()];
        // itemList[i] is the title of list.get(i), so an index from the sheet picks the same map.
        for (int i=0; i < list.size(); i++) {
            itemList[i] = list.get(i).get("title");
        }

        AlertView alertView = new AlertView("请选择拨打电话", null, "取消", itemList, null, context, AlertView.Style.ActionSheet, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // Only non-negative positions index into list; any other position sends nothing.
                if ( position > -1) {
                    HashMap<String, String> map = list.get(position);
                    Intent intent = new Intent();
                    intent.putExtra("sid",bean.getSid());
                    intent.putExtra("sname",bean.getName());
                    // tel, phone and number all send the dial action with the chosen number plus
                    // the shop's sid and sname.
                    switch (map.get("tag")) {
                        case "tel":
                        case "phone":
                            intent.setAction("com.raldazo.qpeg.dial");
                            intent.putExtra("number", map.get("title"));
                            break;
                        case "number":
                            intent.setAction("com.raldazo.qpeg.dial");
                            intent.putExtra("number", map.get("title"));
                            break;
                        case "voice_call":  //网络电话
                            intent.setAction("com.raldazo.qpeg.voice.call");
                            intent.putExtra("uid",bean.getUid());
                            intent.putExtra("phone","".equals(bean.getPhone())?bean.getTel():bean.getPhone()); //若无手机拿电话作为手机
                            break;
                        // An unknown tag returns without broadcasting.
                        default:
                            return;
                    }
                    context.sendBroadcast(intent);
                }
            }
        });
        alertView.show();
    }

}
