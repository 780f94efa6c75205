/*
 * Holds the source list, the header list and the grouped item lists that the grouping subclasses
 * share. The constructor stores the caller's list without copying it and then calls prepare.
 * grouping, which each subclass defines, refills group and data, and filter stores a lowercase
 * keyword before grouping again.
 */
package com.raldazo.jnlibs.grouper;

import java.util.ArrayList;
import java.util.List;

/**基础分组处理类，由子类决定分组规则，每个子组有一个title和index*/
public abstract class JnGroupHandler<T,T2 extends JnGroupHandler.GpGroupInterface> {
    /**缓存的原始数据*/
    protected List<T> cacheData;
    /**
     * Header objects, index-aligned with data.
     */
    protected List<T2> group;
    /**实际显示的分组数据*/
    protected List<List<T>> data;
    /**过滤关键字*/
    protected String filterString="";
    /**
     * Subclasses create one instance of this class per group; the one-argument constructor leaves
     * it null.
     */
    protected Class<T2> t2Class;

    public JnGroupHandler(List<T> cacheData){
        cached(cacheData);
    }
    public JnGroupHandler(List<T> cacheData, Class<T2> t2Class){
        this.t2Class=t2Class;
        cached(cacheData);
    }

    private void cached(List<T> cacheData){
        // group and data are created before prepare, because a subclass's prepare may clear them.
        group=new ArrayList<>();
        data=new ArrayList<>();
        this.cacheData=cacheData;
        // A null list is replaced by an empty one, so grouping still works when there are no
        // items.
        if(this.cacheData==null){
            this.cacheData=new ArrayList<>();
        }
        prepare();
    }

    /**预处理准备数据*/
    protected void prepare(){}
    /**分组规则*/
    public abstract void grouping();
    /**过滤分组，以小写后的filterString为依据重新分组，实现过滤搜索效果，
     * grouping若重写需要考虑过滤*/
    public void filter(String filterString){
        // A null keyword throws here.
        this.filterString =filterString.toLowerCase();
        grouping();
    }
    /**增加数据，并重新预处理数据*/
    public void add(T t){
        cacheData.add(t);
        // Only prepare runs here; group and data are not rebuilt until grouping or filter is
        // called.
        prepare();
    }
    /**获取缓存数据*/
    public List<T> getDataSource(){
        // Returns the live list, which a subclass's prepare may have reordered.
        return cacheData;
    }
    /**获取分组头*/
    public List<T2> getGroup(){
        return group;
    }
    /**获取分组数据*/
    public List<List<T>> getData(){
        return data;
    }
    /**清除分组数据*/
    protected void clear(){
        //分组名，子组title关联
        group.clear();
        //分组数据，子组数据关联
        data.clear();
    }

    //子组头接口
    public interface GpGroupInterface{
        int getGpIndex();
        void setGpIndex(int gpIndex);
        String getGpTitle();
        void setGpTitle(String gpTitle);
    }
}
