/*
 * Flattens a list of Category groups into one ListView, each group contributing a time header row
 * followed by its article rows. getCount, getItem and getItemViewType each walk the groups in
 * order with a running offset of where each group starts, so they agree on which position is
 * which. Header rows are disabled and use their own view type, so ListView only hands back a
 * recycled view of the same kind. Tapping an article opens the detail screen with its id, name and
 * full picture URL.
 */
package com.lorlenia.mb.view.main.see;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlenia.mb.R;
import com.lorlenia.mb.imagetools.ImageLoaderUtils;
import com.lorlenia.mb.utils.LogUtils;
import com.lorlenia.mb.view.main.MainActivity;
import com.lorlenia.mb.view.main.detail.SeeDetailWebView;

import java.util.ArrayList;

/**
 * 按时间分组的文章列表adapter
 * 
 */
public class SeeAdapter1 extends BaseAdapter {
	private static final int TYPE_CATEGORY_ITEM = 0;
	private static final int TYPE_ITEM = 1;
	private LayoutInflater mInflater;
	private ArrayList<Category> mListData;
	private Activity context;

	public SeeAdapter1(Activity context, ArrayList<Category> pData) {
		mListData = pData;
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		int count = 0;
		if (mListData != null) {
			for (Category category : mListData) {
				count += category.getItemCount();
			}
		}
		LogUtils.log("count " + count);
		return count;
	}

	@Override
	public Object getItem(int position) {
		if (mListData == null || position < 0 || position > getCount())
			return null;

		// Groups with 2 and 3 articles have counts 3 and 4; for position 4 the first group gives
		// index 4, not below 3, so the offset becomes 3 and the second group gives index 1, its
		// first article.
		int categroyFirstIndex = 0;

		for (Category category : mListData) {
			int size = category.getItemCount();
			// 在当前category中的索引值
			int categoryIndex = position - categroyFirstIndex;
			if (categoryIndex < size) {
				return category.getItem(categoryIndex);
			}

			categroyFirstIndex += size;
		}
		return null;
	}

	@Override
	public int getItemViewType(int position) {
		if (mListData == null || position < 0 || position > getCount())
			return TYPE_ITEM;

		int categroyFirstIndex = 0;

		for (Category category : mListData) {
			int size = category.getItemCount();
			// 在当前category中的索引值
			int categoryIndex = position - categroyFirstIndex;

			// A position is a header exactly when it equals some group's start offset; for groups
			// of 2 and 3 articles that is positions 0 and 3.
			if (categoryIndex == 0) {
				return TYPE_CATEGORY_ITEM;
			}

			categroyFirstIndex += size;

		}
		return TYPE_ITEM;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the two type constants so ListView keeps separate recycling pools for headers
		// and articles.
		return 2;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Disabling headers makes them not clickable or selectable; only article rows respond.
		return getItemViewType(position) != TYPE_CATEGORY_ITEM;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int viewType = getItemViewType(position);
		ViewHolder viewHolder = null;
		switch (viewType) {
		case TYPE_CATEGORY_ITEM:
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.expendlist_group, null);
			}
			TextView textView = (TextView) convertView
					.findViewById(R.id.group_list_item_see);
			String itemValue = (String) getItem(position);
			textView.setText(itemValue);
			// The first group's header label is hidden, and visibility is set both ways because
			// the view may be recycled from another header.
			if (position==0) {
				textView.setVisibility(View.GONE);
			}else{
				textView.setVisibility(View.VISIBLE);
			}
			break;
		case TYPE_ITEM:
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_see, null);
				viewHolder = new ViewHolder();
				viewHolder.content = (TextView) convertView
						.findViewById(R.id.mainlist_description);
				viewHolder.contentIcon = (ImageView) convertView
						.findViewById(R.id.mainlist_img);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			final Article art = (Article) getItem(position);
			viewHolder.content.setText(art.getArticle_name());
			ImageLoaderUtils.getInstance(context).displayImage(
					"http://app.newsapp.example/MBTT/" + art.getPic_url(),
					viewHolder.contentIcon);
			this.notifyDataSetChanged();
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.i("SeeAdapter1", "flag = " + MainActivity.flag);					
					Intent intent = new Intent(context, SeeDetailWebView.class);
					Bundle bundle = new Bundle();					
					bundle.putString("article_id", art.getArticle_id());	
					bundle.putString("article_name",art.getArticle_name());
					bundle.putString("article_img","http://app.newsapp.example/MBTT/" + art.getPic_url());
					intent.putExtras(bundle);					
					context.startActivity(intent);
					context.overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);
				}
			});
			break;
		default:
			break;
		}
		return convertView;

	}

	private class ViewHolder {
		TextView content;
		ImageView contentIcon;
	}

}
