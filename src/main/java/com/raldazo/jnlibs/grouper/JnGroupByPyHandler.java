/*
 * Groups items under the first letter of their pinyin and can filter them by a keyword. prepare
 * runs from the base constructor and after add; it fills each item's py and sorts cacheData by it.
 * grouping then walks the sorted list, skips items that don't match filterString, and puts the
 * rest into one list per first letter. Groups are created in the order they are first seen, so the
 * sort is what puts the headers in alphabetical order.
 */
package com.raldazo.jnlibs.grouper;

import com.orhanobut.logger.Logger;
import com.raldazo.jnlibs.utils.JnPyUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 按拼音数据分组处理基类
 */
public class JnGroupByPyHandler<T extends JnGroupByPyHandler.GroupByPyDataInterface,T2 extends JnGroupHandler.GpGroupInterface> extends JnGroupHandler<T,T2>{

    public JnGroupByPyHandler(List<T> cacheData, Class<T2> t2Class) {
        super(cacheData, t2Class);
    }

    @Override
    public void prepare() {
        clear();
        translatePy();
    }

    @Override
    public void grouping() {
        // Clearing first keeps repeated grouping, as by filter, from appending duplicate headers
        // and lists.
        clear();
        groupByLetter();
    }

    //将cacheData每个bean换算成拼音并排序完，才能按首字母分组
    protected void translatePy(){
        T t;
        for (int i = 0; i < cacheData.size(); i++) {
            t=cacheData.get(i);
            // translatePySpecial runs right after setPy for the same index, so an override can
            // read or change the new py value.
            t.setPy(JnPyUtils.getPinyin(t.getGroupTitle()));
            translatePySpecial(i);
        }
        //按拼音排序
        Collections.sort(cacheData, new Comparator<T>() {
            public int compare(T o1, T o2) {
                // This is plain String.compareTo, so items are ordered by character code, and a
                // null py throws.
                return o1.getPy().compareTo(o2.getPy());
            }
        });
    }

    //转换拼音时对每个bean的额外处理，默认不处理
    protected void translatePySpecial(int index){

    }

    //按首字母分组，cacheData数据必须先排序完才能按首字母分组
    protected void groupByLetter(){
        String key;
        // Headers get indexes 0, 1, 2 in the order they are created. For example, sorted py values
        // an, ba, bei give header a with index 0 and header b with index 1, and bei joins group b.
        int id=0;
        T2 tg;
        T t;
        List<T> alist;
        HashMap<String,List<T>> map=new HashMap<>();
        for (int i = 0; i < cacheData.size(); i++) {
            t=cacheData.get(i);
            //过滤
            if((filterString!=null)&&(!"".equals(filterString))){
                // An item is kept when its title or its py contains the keyword in any case; an
                // empty keyword keeps everything.
                if(!(t.getGroupTitle().toLowerCase().contains(filterString)
                        ||t.getPy().toLowerCase().contains(filterString))){
                    continue;
                }
            }
            //首字符不是字母的归入#组
            char firstChar='#';
            // An empty py, or one that starts with a digit or a symbol, falls into the # group.
            if(t.getPy().length()>0){
                firstChar=t.getPy().charAt(0);
            }
            if(!Character.isLetter(firstChar)){
                firstChar='#';
            }
            key=String.valueOf(firstChar);
            if(map.get(key)==null){
                alist=new ArrayList<>();
                alist.add(t);
                map.put(key,alist);
                //构造头显示
                try {
                    // If creating the header fails, the error is logged and no header is added, so
                    // that letter's items are left out of data.
                    tg=t2Class.newInstance();
                    tg.setGpTitle(key);
                    tg.setGpIndex(id++);
                    group.add(tg);
                } catch (Exception e) {
                    Logger.e(e.getMessage());
                }
            }else{
                map.get(key).add(t);
            }
        }

        // data is built in header order, so its index matches both group and gpIndex.
        for (T2 t2 : group) {
            data.add(map.get(t2.getGpTitle()));
        }
    }

    //按拼音数据分组处理接口
    public interface GroupByPyDataInterface{
        //groupTitle对应的拼音，按它来排序
        public String getPy();
        public void setPy(String py);
        public String getGroupTitle();
    }
}
