/*
 * Caches the widgets of one product list row so an adapter can fill them without searching the
 * view tree each time. The inflater constructor inflates the product row layout and hands it to
 * the view constructor. That constructor looks up every child once, and the getters return those
 * stored widgets. Most children are searched for under the root layout, and the discount text
 * under the discount layout. Those two containers must therefore be found before the lookups that
 * go through them.
 */
package com.zenleno.vatrina.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenleno.vatrina.R;

public class ItemViewHolder extends RecyclerView.ViewHolder {
	
	private LinearLayout listItemProductRootLayout;
	private ImageView listItemProductLogoImageView;
	private TextView listItemProductVisitsTextView;
	private ImageView listItemProductFavImageView;
	private LinearLayout listItemProductDiscountLayout;
	private TextView listItemProductDiscountTextView;
	private TextView listItemProductTitleTextView;
	private TextView listItemProductPriceTextView;
	private TextView listItemProductShopTextView;

	/**
	 * With attachToRoot set to false, inflate returns the row itself and not the parent. The
	 * parent still provides the layout params, and RecyclerView adds the row to the parent later.
	 */
	public ItemViewHolder(LayoutInflater inflater, ViewGroup parent) {
		this(inflater.inflate(R.layout.list_item_product, parent, false));
	}

	/**
	 * The view must contain the root layout with this id. If it does not, findViewById returns
	 * null and the next line throws a NullPointerException. A widget of a different type than the
	 * cast throws a ClassCastException instead.
	 */
	public ItemViewHolder(View view) {
		super(view);
		this.listItemProductRootLayout = (LinearLayout) view.findViewById(R.id.list_item_product_root_layout);
		this.listItemProductLogoImageView = (ImageView) this.listItemProductRootLayout.findViewById(R.id.list_item_product_logo_imageView);
		this.listItemProductVisitsTextView = (TextView) this.listItemProductRootLayout.findViewById(R.id.list_item_product_visits_textView);
		this.listItemProductFavImageView = (ImageView) this.listItemProductRootLayout.findViewById(R.id.list_item_product_fav_imageView);
		this.listItemProductDiscountLayout = (LinearLayout) this.listItemProductRootLayout.findViewById(R.id.list_item_product_discount_layout);
		// The search starts at the discount layout, so the discount text must sit inside that
		// layout, not just somewhere in the row.
		this.listItemProductDiscountTextView = (TextView) this.listItemProductDiscountLayout.findViewById(R.id.list_item_product_discount_textView);
		this.listItemProductTitleTextView = (TextView) this.listItemProductRootLayout.findViewById(R.id.list_item_product_title_textView);
		this.listItemProductPriceTextView = (TextView) this.listItemProductRootLayout.findViewById(R.id.list_item_product_price_textView);
		this.listItemProductShopTextView = (TextView) this.listItemProductRootLayout.findViewById(R.id.list_item_product_shop_textView);
	}

	

	/**
	 * Each getter returns the same widget found at construction for as long as this holder lives.
	 * When the holder is reused for another item, the caller must set every field again.
	 */
	public LinearLayout getListItemProductRootLayout() {
		return listItemProductRootLayout;
	}

	public ImageView getListItemProductFavImageView() {
		return listItemProductFavImageView;
	}

	public TextView getListItemProductPriceTextView() {
		return listItemProductPriceTextView;
	}

	public TextView getListItemProductDiscountTextView() {
		return listItemProductDiscountTextView;
	}

	public ImageView getListItemProductLogoImageView() {
		return listItemProductLogoImageView;
	}

	public LinearLayout getListItemProductDiscountLayout() {
		return listItemProductDiscountLayout;
	}

	public TextView getListItemProductVisitsTextView() {
		return listItemProductVisitsTextView;
	}

	public TextView getListItemProductTitleTextView() {
		return listItemProductTitleTextView;
	}

	public TextView getListItemProductShopTextView() {
		return listItemProductShopTextView;
	}

	
}
