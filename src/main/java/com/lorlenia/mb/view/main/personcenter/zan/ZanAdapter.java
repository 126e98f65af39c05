/*
 * Binds each liked article to a row that shows its picture and name and opens the article detail
 * screen when tapped. The list it reads is the one the activity owns, so the activity's changes
 * appear after notifyDataSetChanged. Rows are recycled through a ViewHolder kept in the view's
 * tag, so each bind resets the picture and the click handler for the new position.
 */
package com.lorlenia.mb.view.main.personcenter.zan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlenia.mb.R;
import com.lorlenia.mb.imagetools.ImageLoaderUtils;
import com.lorlenia.mb.utils.ValueUtils;
import com.lorlenia.mb.view.main.detail.SeeDetailWebView;

import java.util.List;

/**
 * 点赞界面的adapter
 * 
 */
public class ZanAdapter extends BaseAdapter {
	private String TAG = this.getClass().getSimpleName();
	private Activity context;
	private List<ZanModel.ZanArticl> list;

	public ZanAdapter(Activity context, List<ZanModel.ZanArticl> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_zan, null);
			holder.zan_content = (TextView) convertView
					.findViewById(R.id.zan_content);
			holder.zan_img = (ImageView) convertView.findViewById(R.id.zan_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ZanModel.ZanArticl info = list.get(position);
		// Empty picture paths skip loading and show the placeholder, not the previous row's image.
		if (!ValueUtils.isEmpty(info.getPic_url())) {
			ImageLoaderUtils.getInstance(context).displayImage(
					"http://app.newsapp.example/MBTT/" + info.getPic_url(), holder.zan_img);
		} else {
			ImageLoaderUtils.getInstance(context).cancelDisplayTask(holder.zan_img);
			holder.zan_img.setImageResource(R.drawable.no_pic1);
		}
		holder.zan_content.setText(info.getArticle_name());
		// A new listener is set on every bind so a recycled row opens the article now at this
		// position, not the one it showed before; only article_id is passed to the detail screen.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SeeDetailWebView.class);
				Bundle bundle = new Bundle();
				bundle.putString("article_id", info.getArticle_id());
				intent.putExtras(bundle);
				context.startActivity(intent);
				context.overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);

			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView zan_content;
		ImageView zan_img;
	}
}
