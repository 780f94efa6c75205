/*
 * Groups a list by each item's group title, making one header object per distinct title and a
 * matching list of item lists, both in first-appearance order. For example, titles A, B, A give
 * headers [A, B] and data [[first A, second A], [B]].
 */
package com.raldazo.jnlibs.grouper;

import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 按列数据分组处理基类
 * 根据groupTitle分组
 */
public class JnGroupByColHandler<T extends JnGroupByColHandler.GroupByColDataInterface,T2 extends JnGroupHandler.GpGroupInterface> extends JnGroupHandler<T,T2>{

    public JnGroupByColHandler(List<T> cacheData, Class<T2> t2Class) {
        super(cacheData, t2Class);
    }

    @Override
    public void grouping() {
        // Clearing first stops repeated grouping from appending a second set of headers and lists.
        clear();
        groupByCol();
    }

    //按列分组
    protected void groupByCol(){
        HashMap<String,List<T>> map=new HashMap<>();
        for (T t : cacheData) {
            String key=t.getGroupTitle();
            if(map.get(key)==null){
                List<T> tlist=new ArrayList<>();
                tlist.add(t);
                map.put(key,tlist);
                //构造头显示
                try {
                    // If creating the header fails, the error is logged and no header is added.
                    // Because data is filled from group, that title's items then don't appear in
                    // data.
                    T2 tg=t2Class.newInstance();
                    tg.setGpTitle(key);
                    group.add(tg);
                } catch (Exception e) {
                    Logger.e(e.getMessage());
                }
            }else{
                map.get(key).add(t);
            }
        }
        // Index i of data matches index i of group.
        for (T2 t2 : group) {
            data.add(map.get(t2.getGpTitle()));
        }
    }

    //按列数据分组处理接口
    public interface GroupByColDataInterface {
        String getGroupTitle();
    }
}
