/*
 * Shows product offers as rows. Each row has the original price struck through in the product_name
 * view, the selling price, the discount percent, and the product name underlined in product_link
 * as a tappable link. Tapping the name opens the product's URL with ACTION_VIEW. The image is
 * fetched by ImageLoader from API_PRODUCT_URL joined with the image path, and a new ImageLoader is
 * created for every row built.
 */
package com.dalvitix.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.heartbeat.monitorpro.R;
import com.dalvitix.LazyImageLoader.ImageLoader;
import com.dalvitix.gson.Products;
import com.dalvitix.support.API;

import java.util.ArrayList;
import java.util.List;

public class ProductAdapter extends BaseAdapter {
    LayoutInflater mInflater;
    public List<Products> data = new ArrayList<>();
    Typeface tf, tf1;
    Context context;

    public ProductAdapter(Context context, List<Products> product_list) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.data = product_list;
        tf = Typeface.createFromAsset(context.getAssets(), "Raleway-Regular.ttf");
        tf1 = Typeface.createFromAsset(context.getAssets(), "AndroidClockMono-Light.ttf");
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = mInflater.inflate(R.layout.product_list, null);
        TextView product_name = (TextView) view.findViewById(R.id.product_name);
        TextView product_price = (TextView) view.findViewById(R.id.product_price);
        TextView product_discount = (TextView) view.findViewById(R.id.product_discount);
        TextView product_link = (TextView) view.findViewById(R.id.product_link);
        ImageView product_image = (ImageView) view.findViewById(R.id.product_image);
        // The view named product_name holds the original price; for example a price of 20 shows as
        // " $20" crossed out. The strike-through flag is added with OR, so any paint flags already
        // on the view are kept.
        product_name.setText(" $" + data.get(position).price);
        product_name.setPaintFlags(product_name.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        product_price.setText(" $" + data.get(position).sellingprice);
        product_discount.setText(data.get(position).discount  + "%");
        String name = data.get(position).pro_name;
        SpannableString content = new SpannableString(name);
        // The span covers the whole name, from 0 to its length, with flags 0. A null pro_name
        // throws at this point.
        content.setSpan(new UnderlineSpan(), 0, name.length(), 0);
        product_link.setText(content);
        product_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Uri.parse does not validate the link. If no activity can handle the resulting
                // intent, startActivity throws ActivityNotFoundException.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data.get(position).product_link)));
            }
        });

        ImageLoader imgLoader = new ImageLoader(context);
        String image_url = API.API_PRODUCT_URL + data.get(position).pro_img;
        // If the first DisplayImage call throws, the same call is made once more, and a second
        // failure propagates out of getView.
        try {
            imgLoader.DisplayImage(image_url, product_image);
        } catch (Exception e) {
            imgLoader.DisplayImage(image_url, product_image);
        }
        return view;
    }
}
