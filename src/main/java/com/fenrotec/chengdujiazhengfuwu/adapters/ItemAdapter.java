/*
 * Shared base for the list adapters: it inflates the layout given at construction when there is no
 * row to reuse, then hands the row and its item to the subclass's bindView.
 */
package com.fenrotec.chengdujiazhengfuwu.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

//列表适配器的公共部分：按布局生成每一项，再由子类填入内容
public abstract class ItemAdapter<T> extends ArrayAdapter<T> {
	private int resource;

	public ItemAdapter(Context context, List<T> items, int resource) {
		super(context, resource, items);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(resource, parent, false);
		}
		// This runs for reused rows too, so bindView must set every field it shows or the old
		// values stay visible.
		bindView(view, getItem(position));
		return view;
	}

	protected abstract void bindView(View view, T item);

	protected void setText(View view, int id, String text) {
		((TextView) view.findViewById(id)).setText(text);
	}
}
