/*
 * Binds favourited articles to list rows, each showing a picture and the article name; tapping a
 * row opens the article detail web view with its article_id. Rows are recycled through a
 * ViewHolder stored as the view's tag. The list passed in is read directly, so the owning
 * activity's changes show after notifyDataSetChanged.
 */
package com.lorlenia.mb.view.main.personcenter.shoucang;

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

public class ShouCangAdapter extends BaseAdapter{
	private Activity context;
	private List<ShouCangModel.ShouCangArticl> list;
	private String TAG = getClass().getSimpleName();

	public ShouCangAdapter(Activity context, List<ShouCangModel.ShouCangArticl> list){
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
		// The position doubles as the id, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder=null;
		// A new row is inflated and its child views are looked up once; a recycled row reuses the
		// holder from its tag.
		if(convertView==null){
			viewholder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_zan, null);
			viewholder.zan_content=(TextView) convertView.findViewById(R.id.zan_content);
			viewholder.zan_img=(ImageView) convertView.findViewById(R.id.zan_img);
			convertView.setTag(viewholder);
		}else{
			viewholder=(ViewHolder) convertView.getTag();
		}
		final ShouCangModel.ShouCangArticl info=list.get(position);
		// Without a picture path the row shows the placeholder, not a recycled row's picture.
		if(!ValueUtils.isEmpty(info.getPic_url())){
			// The stored picture path is relative and is appended to a fixed server prefix.
			ImageLoaderUtils.getInstance(context).displayImage("http://app.example/MBTT/"+info.getPic_url(),viewholder.zan_img);
		}else{
			ImageLoaderUtils.getInstance(context).cancelDisplayTask(viewholder.zan_img);
			viewholder.zan_img.setImageResource(R.drawable.no_pic1);
		}
		viewholder.zan_content.setText(info.getArticle_name());
		// The listener is set again on each bind because info is captured per call; without this,
		// a recycled row would open the article of the row it last showed.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SeeDetailWebView.class);
				Bundle bundle = new Bundle();
				bundle.putString("article_id", info.getArticle_id());
				intent.putExtras(bundle);
				context.startActivity(intent);
				context.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		return convertView;
	}
	
	class ViewHolder{
		ImageView zan_img;
		TextView zan_content;
	}
}
