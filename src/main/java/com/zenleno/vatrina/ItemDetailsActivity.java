/*
 * Shows one item's details from a JSON string passed in the launching intent: title, price, an
 * optional discount with a struck-through old price, description, shop name, location and logo, a
 * picture slider, a favorite toggle and a share button. startActivity puts a server response into
 * the intent under RESPONSE, and onCreate parses it and wires click handlers that call
 * ServerOperations. The shop handler opens ShopDetailsActivity with the reply. The slider field is
 * shared with onStop and onRestart, which stop and resume its automatic cycling. Any exception
 * during setup is logged and skips every remaining binding step.
 */
package com.zenleno.vatrina;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.zenleno.vatrina.tools.DialogManager;
import com.zenleno.vatrina.tools.LanguageManager;
import com.zenleno.vatrina.tools.ServerConstants;
import com.zenleno.vatrina.tools.ServerOperations;
import com.zenleno.vatrina.tools.ShareManager;
import com.zenleno.vatrina.ui.CircleTransform;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemDetailsActivity extends AppCompatActivity {
    /**
     * Intent extra key for the item's JSON text; startActivity writes it and onCreate reads it.
     */
    public final static String RESPONSE = "response";
    /**
     * Kept as a field so the lifecycle methods below can stop and restart the slider's automatic
     * cycling.
     */
    private SliderLayout sliderShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_details);
        LanguageManager.setAppLanguage(getApplicationContext());
        sliderShow = (SliderLayout) findViewById(R.id.item_details_pics_slider);
        try {
            // Declared final so the click listeners below can capture it; the favorite handler
            // also writes into it. A missing or malformed extra makes this throw, and the catch at
            // the end only logs it.
            final JSONObject itemJsonObject=new JSONObject(getIntent().getStringExtra(RESPONSE));
            TextView titleTextView=(TextView)findViewById(R.id.item_details_title_textView);
            titleTextView.setText(ServerOperations.getArabicValue(this,itemJsonObject,"title"));
            TextView priceTextView=(TextView)findViewById(R.id.item_details_price_textView);
            // The price is shown with the currency label after a space, e.g. a price of 120
            // becomes "120 " plus the label.
            priceTextView.setText(ServerOperations.getValue(itemJsonObject,"price") +" "+getString(R.string.label_currency));
            int discount=ServerOperations.getIntValue(itemJsonObject,"discount");
            // The discount box and old price are shown only for a positive discount; zero or below
            // leaves both views at the layout's default visibility. A discount of 15 shows "15"
            // followed by msg_discount_text.
            if(discount>0) {
                findViewById(R.id.item_details_discount_layout).setVisibility(View.VISIBLE);
                TextView discountTextView=(TextView)findViewById(R.id.item_details_discount_textView);
                discountTextView.setText(discount+getString(R.string.msg_discount_text));
                TextView oldPriceTextView=(TextView)findViewById(R.id.item_details_old_price_textView);
                oldPriceTextView.setVisibility(View.VISIBLE);
                oldPriceTextView.setText(ServerOperations.getValue(itemJsonObject,"oldPrice") +" "+getString(R.string.label_currency));
                // OR-ing keeps the view's existing paint flags while adding strike-through.
                oldPriceTextView.setPaintFlags(oldPriceTextView.getPaintFlags() |   Paint.STRIKE_THRU_TEXT_FLAG);
            }
            TextView descTextView=(TextView)findViewById(R.id.item_details_desc_textView);
            descTextView.setText(ServerOperations.getArabicValue(this,itemJsonObject,"details"));
            TextView shopTitleTextView=(TextView)findViewById(R.id.item_details_shop_title_textView);
            shopTitleTextView.setText(ServerOperations.getValue(itemJsonObject,"shopTitle"));
            TextView shopLocationTextView=(TextView)findViewById(R.id.item_details_shop_location_textView);
            shopLocationTextView.setText(ServerOperations.getValue(itemJsonObject,"shopLocation"));

            ImageView shopLogoImageView=(ImageView)findViewById(R.id.item_details_shop_logo_imageView);
            // The server sends a relative logo path, which is joined to the server base address.
            String shopLogoUrl= ServerConstants.SERVER_BASE+ServerOperations.getValue(itemJsonObject,"shopLogo");
            // Picasso loads the logo asynchronously and crops it with CircleTransform; the
            // launcher icon shows while loading and if the load fails.
            Picasso.with(this).load(shopLogoUrl).transform(new CircleTransform())
                    .placeholder(R.mipmap.ic_launcher)
                    .error(R.mipmap.ic_launcher)
                    .into(shopLogoImageView);

            findViewById(R.id.item_details_shop_imageView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // shopID is read when the image is clicked, and the raw reply is handed
                    // unchanged to ShopDetailsActivity.
                    int shopID=ServerOperations.getIntValue(itemJsonObject,"shopID");
                    ServerOperations.getShopDetails(ItemDetailsActivity.this, shopID, new ServerOperations.ResponseListener() {
                        @Override
                        public void done(String response) {
                            ShopDetailsActivity.startActivity(ItemDetailsActivity.this,response);
                        }
                    });
                }
            });

            // "pics" holds a JSON array as text, and each entry is a relative path. Two entries
            // give two slides. If the text is not a valid array, the favorite, share and visit
            // steps below are never set up.
            JSONArray picsJsonArray=new JSONArray(ServerOperations.getValue(itemJsonObject,"pics"));
            for(int i=0;i<picsJsonArray.length();i++) {
                // A final copy per iteration, so each slide's click opens its own picture in the
                // image dialog.
                final String picUrl= ServerConstants.SERVER_BASE+picsJsonArray.getString(i);
                final DefaultSliderView sliderView=new DefaultSliderView(this);
                sliderView.image(picUrl);
                sliderView.setScaleType(BaseSliderView.ScaleType.CenterInside);
                sliderShow.addSlider(sliderView);
                sliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                    @Override
                    public void onSliderClick(BaseSliderView slider) {
                        DialogManager.showImageDialog(ItemDetailsActivity.this,picUrl);
                    }
                });
            }
            final int itemID=ServerOperations.getIntValue(itemJsonObject,"id");
            int isFavorite=ServerOperations.getIntValue(itemJsonObject,"isFavorite");
            ImageView favImageView=(ImageView)findViewById(R.id.item_details_fav_imageView);
            // Only the value 1 counts as favorite; any other value shows the unselected icon.
            if (isFavorite==1){
                favImageView.setImageResource(R.drawable.fav_products_selected);
            }else {
                favImageView.setImageResource(R.drawable.fav_products);
            }
            favImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The target state is read from itemJsonObject at click time, not from
                    // isFavorite above, so repeated taps alternate: 1 requests 0, and the next tap
                    // requests 1.
                    final int tempIsFavorite=ServerOperations.getIntValue(itemJsonObject,"isFavorite")==1?0:1;
                    ServerOperations.setFavoriteItem(ItemDetailsActivity.this, itemID, tempIsFavorite, new ServerOperations.ResponseListener() {
                        @Override
                        public void done(String response) {
                            ImageView favImageView=(ImageView)v;
                            // The icon and the stored flag change only inside the reply callback.
                            if(tempIsFavorite==1)
                                favImageView.setImageResource(R.drawable.fav_products_selected);
                            else favImageView.setImageResource(R.drawable.fav_products);
                            try {
                                // Storing the new flag is what makes the next tap's toggle go the
                                // other way; without it every tap would request the same state.
                                itemJsonObject.put("isFavorite",tempIsFavorite);
                            } catch (JSONException e) {
                            }
                        }
                    });
                }
            });
            findViewById(R.id.item_details_share_imageView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareManager.shareItem(ItemDetailsActivity.this,itemJsonObject);

                }
            });
            // Records a visit for this item; the reply is ignored.
            ServerOperations.addItemVisit(this, itemID, new ServerOperations.ResponseListener() {
                @Override
                public void done(String response) {

                }
            });
        } catch (Exception e){
            Log.e("itemDetails",e.toString());
        }
    }


    @Override
    protected void onStop() {
        // Stops the slider's automatic cycling while the activity is not visible.
        sliderShow.stopAutoCycle();
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs only when returning from a stopped state, not on first launch, so it
        // resumes exactly the cycling that onStop paused.
        sliderShow.startAutoCycle();
    }

    /**
     * Launches the details screen with the given response text as the item JSON.
     */
    public static void startActivity(Context context, String response){
        Intent intent=new Intent(context,ItemDetailsActivity.class);
        intent.putExtra(RESPONSE, response);
        context.startActivity(intent);
    }

}
