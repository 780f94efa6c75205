/*
 * Gives brand beans their pinyin and orders them. translatePy converts each bean's group title to
 * pinyin and applies spelling corrections through translatePySpecial. It then sorts the cached
 * list by each bean's position value. Corrections run for each index right after that index is
 * converted, so they always see freshly computed pinyin.
 */
package com.raldazo.qpeg.handler;

import com.raldazo.jnlibs.bean.JnGpBean;
import com.raldazo.jnlibs.grouper.JnGroupByPyHandler;
import com.raldazo.jnlibs.utils.JnPyUtils;
import com.raldazo.qpeg.bean.BrandBean;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 按品牌首字母分组Handler
 */
public class BrandGroupHandler extends JnGroupByPyHandler<BrandBean, JnGpBean> {

    public BrandGroupHandler(List<BrandBean> groupList, Class<JnGpBean> gpBeanClass) {
        super(groupList, gpBeanClass);
    }

    /**
     * 特殊的拼写需要矫正
     */
    @Override
    protected void translatePySpecial(int position) {
        // Parent corrections run first, so the checks below see and can override their result.
        super.translatePySpecial(position);
        //utils发现长安分到z里面了，权宜间将其拼写调整
        if("ZHANGAN".equals(cacheData.get(position).getPy())){
            cacheData.get(position).setPy("CHANGAN");
        }
        //utils发现长城分到z里面了，权宜间将其拼写调整
        if("ZHANGCHENG".equals(cacheData.get(position).getPy())){
            cacheData.get(position).setPy("CHANGCHENG");
        }
    }

    /**
     * 将组名转为拼音，排序用
     */
    @Override
    protected void translatePy() {
        for (int i = 0; i < cacheData.size( ); i++) {
            // The pinyin must be stored before translatePySpecial(i) runs, because the corrections
            // compare against it.
            cacheData.get(i).setPy(JnPyUtils.getPinyin(cacheData.get(i).getGroupTitle()));
            translatePySpecial(i);
        }
        // The final order comes from the position value, not from the pinyin just computed; the
        // pinyin stays on each bean.
        Collections.sort(cacheData, new Comparator<BrandBean>() {
            @Override
            public int compare(BrandBean b1, BrandBean b2) {
                //用position作为排序
                return Integer.valueOf(b1.getPosition()) - Integer.valueOf(b2.getPosition());
            }
        });
    }
}
