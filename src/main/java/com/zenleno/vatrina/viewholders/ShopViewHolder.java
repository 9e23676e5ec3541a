/*
 * Caches the widgets of one shop row, including its logo, title, visit count, favourite button and
 * horizontal item list. The inflater constructor inflates the shop row layout and passes it to the
 * view constructor, which finds each child once. The getters then return those widgets for
 * binding.
 */
package com.zenleno.vatrina.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenleno.vatrina.R;
import com.zenleno.vatrina.ui.HorizontalListView;

public class ShopViewHolder extends RecyclerView.ViewHolder {

	private ImageView listItemShopLogoImageView;
	private TextView listItemShopTitleTextView;
	private LinearLayout listItemShopVisitsLayout;
	private TextView listItemShopVisitsTextView;
	private Button listItemShopFavButton;

	private HorizontalListView listItemShopItemsListView;

	public ShopViewHolder(LayoutInflater inflater, ViewGroup parent) {
		this(inflater.inflate(R.layout.list_item_shop2, parent, false));
	}

	/**
	 * The visits layout must be found before the visits text, because that lookup goes through it.
	 * If the visits layout is missing, the constructor throws a NullPointerException. The other
	 * lookups search the whole row and just store null when an id is missing.
	 */
	public ShopViewHolder(View itemView) {
		super(itemView);
		this.listItemShopLogoImageView = (ImageView) itemView.findViewById(R.id.list_item_shop_logo_imageView);
		this.listItemShopTitleTextView = (TextView) itemView.findViewById(R.id.list_item_shop_title_textView);
		this.listItemShopVisitsLayout = (LinearLayout) itemView.findViewById(R.id.list_item_shop_visits_layout);
		// The search starts at the visits layout, so the visits text must sit inside it.
		this.listItemShopVisitsTextView = (TextView) this.listItemShopVisitsLayout.findViewById(R.id.list_item_shop_visits_textView);
		this.listItemShopFavButton = (Button) itemView.findViewById(R.id.list_item_shop_fav_button);
		this.listItemShopItemsListView = (HorizontalListView) itemView.findViewById(R.id.list_item_shop_items_listView);
	}

	public TextView getListItemShopVisitsTextView() {
		return listItemShopVisitsTextView;
	}

	public ImageView getListItemShopLogoImageView() {
		return listItemShopLogoImageView;
	}

	

	public HorizontalListView getListItemShopItemsListView() {
		return listItemShopItemsListView;
	}

	public TextView getListItemShopTitleTextView() {
		return listItemShopTitleTextView;
	}

	/**
	 * Both the visits layout and its text are exposed, so a caller can hide the whole visits block
	 * as well as set its text.
	 */
	public LinearLayout getListItemShopVisitsLayout() {
		return listItemShopVisitsLayout;
	}

	public Button getListItemShopFavButton() {
		return listItemShopFavButton;
	}

}
