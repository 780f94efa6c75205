/*
 * Three adapters bind beans loaded from XML to rows: a title-and-subtitle list, an image-and-text
 * grid, and a two-level expandable list whose child rows use the same layout as the plain list.
 * Each view method inflates a layout only when no recycled view is passed in. It keeps a holder in
 * the view's tag and, when a view is reused, reads that holder back before binding the bean at the
 * given position. Logo names are turned into mipmap resource ids of the app's own package when a
 * row is bound. Both setSubTitle methods change only the stored bean, so the new text appears once
 * that row's view is bound again.
 */
package com.raldazo.jnlibs.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.raldazo.jnlibs.R;
import com.raldazo.jnlibs.bean.JnGpBean;
import com.raldazo.jnlibs.bean.JnItemBean;
import com.raldazo.jnlibs.grouper.JnGroupByColHandler;
import com.raldazo.jnlibs.holder.JnGpHolder;
import com.raldazo.jnlibs.holder.JnHolder;
import com.raldazo.jnlibs.utils.JnTextUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * Only a container for the static nested adapters; it keeps no state of its own.
 */
public class JnItemAdapter {
	
	/**
	 * 列表项item静态适配器（列表条目只显示标题+副标题形式的）
	 */
	public static class ListItem extends JnStaticListAdapter<JnItemBean.ListItem>{

		public ListItem(Context context) {
			super(context);
		}

		public ListItem(Context context, ListView mListView) {
			super(context,mListView);
		}

		/**
		 * Keeps the four child views that are looked up once per inflated row, so a recycled row
		 * skips findViewById.
		 */
		protected static class ListItemHolder extends JnHolder{
			public ImageView ivLogo;
			public TextView tvTitle;
			public TextView tvSubTitle;
			public ImageView ivIndicator;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		  ListItemHolder listItemHolder = null;
		  
		  // A null convertView means there is no recycled row. The tag set here is what the else
		  // branch casts back, so every view passed in must have been inflated by this method.
		  if (convertView == null) {
			  convertView = inflater.inflate(R.layout.jn_item_list_item, null);
			  listItemHolder = new ListItemHolder();
			  listItemHolder.ivLogo = (ImageView) convertView.findViewById(R.id.ivLogo);
			  listItemHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			  listItemHolder.tvSubTitle = (TextView) convertView.findViewById(R.id.tvSubTitle);
			  listItemHolder.ivIndicator = (ImageView) convertView.findViewById(R.id.ivIndicator);
			  convertView.setTag(listItemHolder);
			} else {
			  listItemHolder = (ListItemHolder) convertView.getTag();
			}
		  
		  JnItemBean.ListItem listItem = data.get(position);

		  //设置左侧图标，如果设置了logo属性，则加载该logo名对应的mipmap文件夹下的同名图片
		  if (JnTextUtils.isEmpty(listItem.getLogo())){
		  	// Hiding the icon when no logo is set also clears an icon left over from the item this
		  	// recycled view showed before.
		  	listItemHolder.ivLogo.setVisibility(View.GONE);
		  }else {
			  // getIdentifier looks for a mipmap resource whose name equals the logo string in the
			  // app's own package; for example, logo "ic_setting" resolves to R.mipmap.ic_setting.
			  // It returns 0 when no such resource exists.
			  int logoId = context.getResources().getIdentifier(listItem.getLogo(), "mipmap", context.getPackageName());
			  listItemHolder.ivLogo.setImageResource(logoId);
			  listItemHolder.ivLogo.setVisibility(View.VISIBLE);
		  }
		  //设置标题副标题
		  listItemHolder.tvTitle.setText(listItem.getTitle());
		  listItemHolder.tvSubTitle.setText(listItem.getSubtitle());

		  //右侧指示器可选显示
		  if (listItem.isIndicator()){
		  	// Both branches set the visibility, so a recycled row never keeps the indicator state
		  	// of its previous item.
		  	listItemHolder.ivIndicator.setVisibility(View.VISIBLE);
		  }else {
			  listItemHolder.ivIndicator.setVisibility(View.GONE);
		  }

		  return convertView;
		}

		/**
		 * 根据tag值来赋值ListItem的副标题，只修改第一个匹配的数据项
		 * @param tag 子项在item.xml里面配置的tag
		 * @param subTitle 副标题文字
		 */
		public void setSubTitle(String tag, String subTitle){
			// When the tag is empty nothing is changed, so an empty tag never matches an item.
			if (!JnTextUtils.isEmpty(tag)){
				for (JnItemBean.ListItem item : data){
					// Calling equals on the argument, not on the item's tag, lets items whose tag
					// is null be skipped without an exception.
					if (tag.equals(item.getTag())){
						item.setSubtitle(subTitle);
						break;
					}
				}

			}

		}



	}

	/**
	 * 列表项grid静态适配（列表条目只是图片+文字形式的）
	 */
	public static class GridItem extends JnStaticListAdapter<JnItemBean.GridItem> {

		public GridItem(Context context) {
			super(context);
		}

		public GridItem(Context context, ListView mListView) {
			super(context,mListView);
		}

		/**
		 * Holds one grid cell's logo image and title. The position and id fields used below come
		 * from JnHolder.
		 */
		public class GridItemHolder extends JnHolder {
			public CircleImageView civLogo;
			public ImageView ivLogo;
			public TextView tvTitle;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GridItemHolder gridItemHolder = null;

				if (convertView == null) {
					convertView = inflater.inflate(R.layout.jn_item_grid_item, null);
					gridItemHolder = new GridItemHolder();
					gridItemHolder.ivLogo = (ImageView) convertView.findViewById(R.id.ivLogo);
					gridItemHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
					convertView.setTag(gridItemHolder);
				} else {
					gridItemHolder = (GridItemHolder) convertView.getTag();
				}

			JnItemBean.GridItem gridItem = data.get(position);
				if (gridItem.getTag() == null || "".equals(gridItem.getTag())){//当grid项tag为空，那就渲染不可用的视图，不让点击
					convertView.setEnabled(false);
				}else {
					// position and id let a click handler read the cell's position and tag from its
					// holder.
					gridItemHolder.position = position;
					gridItemHolder.id = gridItem.getTag();
					gridItemHolder.tvTitle.setText(gridItem.getTitle());
					int logoResId = context.getResources().getIdentifier(gridItem.getLogo(),"mipmap",context.getPackageName());
					gridItemHolder.ivLogo.setImageResource(logoResId);

					// Re-enabling is needed because a recycled view may have been disabled for an
					// earlier cell whose tag was empty.
					convertView.setEnabled(true);
				}

			return convertView;
		}
	}

	/**
	 * 列表项item静态伸缩适配器，必须是二级列表
	 */
	public static class ExListItem extends JnStaticExListAdapter<JnItemBean.ExListItem>{
	  
	  /**
	   * Read by getGroupView for every group title, so a change shows only on group views bound
	   * after the setter runs.
	   */
	  private int groupTitleVisible = View.VISIBLE;//设置分组标题是否可见
	  
	  public ExListItem(Context context) {
	    super(context);
	  }

	  public ExListItem(Context context, ExpandableListView mExListView) {
	    super(context,mExListView);
	  }

	  @Override
	  protected JnGroupByColHandler<JnItemBean.ExListItem, JnGpBean> getHandler(
	      List<JnItemBean.ExListItem> beenList) {
	    // Builds the grouping handler over the given beans, with JnGpBean as the group bean type.
	    // The group and data lists read in the view methods hold these two types.
	    return new JnGroupByColHandler<JnItemBean.ExListItem, JnGpBean>(beenList, JnGpBean.class);
	  }

	  /**
	   * Same fields as ListItem's holder, filled from the same row layout, so child rows look and
	   * bind like plain list rows.
	   */
	  protected static class ListItemHolder extends JnHolder{
			public ImageView ivLogo;
			public TextView tvTitle;
			public TextView tvSubTitle;
			public ImageView ivIndicator;
	  }


	  @Override
	  public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
	      ViewGroup parent) {
	      // The inflated group view is reused, but a new holder is built and set as the tag on
	      // every call instead of being read back.
	      if (convertView == null){
	        convertView = inflater.inflate(R.layout.jn_group,null);
	      }
	    

	    // group holds one header bean per group, indexed by groupPosition.
	    JnGpBean headBean = group.get(groupPosition);
	    // 绑定数据
	    JnGpHolder groupHolder = new JnGpHolder();
	    groupHolder.tvGpTitle = (TextView) convertView.findViewById(R.id.tvGpTitle);
	    groupHolder.tvGpTitle.setText(headBean.getGpTitle());
	      groupHolder.tvGpTitle.setVisibility(groupTitleVisible);
	    convertView.setTag(groupHolder);
	    return convertView;
	  }

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
														 View convertView, ViewGroup parent) {
			ListItemHolder listItemHolder = null;

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.jn_item_list_item, null);
				listItemHolder = new ListItemHolder();
				listItemHolder.ivLogo = (ImageView) convertView.findViewById(R.id.ivLogo);
				listItemHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
				listItemHolder.tvSubTitle = (TextView) convertView.findViewById(R.id.tvSubTitle);
				listItemHolder.ivIndicator = (ImageView) convertView.findViewById(R.id.ivIndicator);
				convertView.setTag(listItemHolder);
			} else {
				listItemHolder = (ListItemHolder) convertView.getTag();
			}

			// data holds one inner list per group, so a child is reached by its group index first
			// and then by its child index.
			JnItemBean.ExListItem listItem = data.get(groupPosition).get(childPosition);

			//设置左侧图标，如果设置了logo属性，则加载该logo名对应的mipmap文件夹下的同名图片
			if (JnTextUtils.isEmpty(listItem.getLogo())){
				listItemHolder.ivLogo.setVisibility(View.GONE);
			}else {
				int logoId = context.getResources().getIdentifier(listItem.getLogo(), "mipmap", context.getPackageName());
				listItemHolder.ivLogo.setImageResource(logoId);
				listItemHolder.ivLogo.setVisibility(View.VISIBLE);
			}
			//设置标题副标题
			listItemHolder.tvTitle.setText(listItem.getTitle());
			listItemHolder.tvSubTitle.setText(listItem.getSubtitle());

			//右侧指示器可选显示
			if (listItem.isIndicator()){
				listItemHolder.ivIndicator.setVisibility(View.VISIBLE);
			}else {
				listItemHolder.ivIndicator.setVisibility(View.GONE);
			}

			return convertView;

	  }

		/**
		 * 根据tag值来赋值ExListItem的副标题，只修改第一个匹配的数据项
		 * @param tag 子项在item.xml里面配置的tag
		 * @param subTitle 副标题文字
		 */
		public void setSubTitle(String tag,String subTitle) {
			if (!JnTextUtils.isEmpty(tag)) {
				// Groups are searched in order. The return ends both loops, so a later item with
				// the same tag, even in another group, keeps its old subtitle.
				for (List<JnItemBean.ExListItem> sub : data) {
					for (JnItemBean.ExListItem subItem : sub){
						if (tag.equals(subItem.getTag())) {
							subItem.setSubtitle(subTitle);
							return;
						}
					}
				}


			}

		}

		/**
		 * 设置伸缩适配器中分组标题的可见性<br/>
		 * 注：默认分组标题是可见的，传入android.view.View.VISIBLE/View.GONE/View.INVISIBLE
		 * @param visibleMode 组标题可见性
		 */
		public void setGroupTitleVisible(int visibleMode){
			// The value is not checked; whatever int is stored here is passed to setVisibility on
			// each group title.
			groupTitleVisible = visibleMode;
		}
}
}
