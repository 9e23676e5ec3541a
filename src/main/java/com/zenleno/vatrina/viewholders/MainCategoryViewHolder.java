/*
 * Caches the logo, name and horizontal item list of one main-category row. The inflater
 * constructor inflates the category row layout and passes it to the view constructor, which finds
 * the three children once. The getters then return them for binding.
 */
package com.zenleno.vatrina.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenleno.vatrina.R;
import com.zenleno.vatrina.ui.HorizontalListView;

public class MainCategoryViewHolder extends RecyclerView.ViewHolder {

	private ImageView listItemMainCategoryLogoImageView;
	private TextView listItemMainCategoryNameTextView;

	private HorizontalListView listItemMainCategoryItemsListView;

	/**
	 * attachToRoot is false, so the parent supplies only layout params, and RecyclerView attaches
	 * the row itself.
	 */
	public MainCategoryViewHolder(LayoutInflater inflater, ViewGroup parent) {
		this(inflater.inflate(R.layout.list_item_main_category2, parent, false));
	}

	public MainCategoryViewHolder(View itemView) {
		super(itemView);
		this.listItemMainCategoryLogoImageView = (ImageView) itemView.findViewById(R.id.list_item_main_category_logo_imageView);
		this.listItemMainCategoryNameTextView = (TextView) itemView.findViewById(R.id.list_item_main_category_name_textView);
		// All three lookups search the whole row. A missing id leaves that field null without any
		// error here.
		this.listItemMainCategoryItemsListView = (HorizontalListView) itemView.findViewById(R.id.list_item_main_category_items_listView);
	}

	public ImageView getListItemMainCategoryLogoImageView() {
		return listItemMainCategoryLogoImageView;
	}

	public TextView getListItemMainCategoryNameTextView() {
		return listItemMainCategoryNameTextView;
	}

	public HorizontalListView getListItemMainCategoryItemsListView() {
		return listItemMainCategoryItemsListView;
	}

}
