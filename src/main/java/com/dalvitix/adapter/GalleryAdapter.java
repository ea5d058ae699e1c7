/*
 * Supplies grid cells from parallel arrays passed in by the caller. The cell count comes from the
 * name array, but each icon is taken from the R.array.appicon typed array at the same index, so
 * that resource must have at least as many entries as there are names. Each getView call inflates
 * a new cell, sets the name in a Raleway font loaded once in the constructor, and shows the icon.
 */
package com.dalvitix.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.heartbeat.monitorpro.R;

public class GalleryAdapter extends BaseAdapter {
    LayoutInflater mInflater;
    String appname[] = {};
    String applink[] = {};
    int appicon[] = {};
    TypedArray appIcons;
    Typeface tf;
    Context context;

    public GalleryAdapter(Context context,String[] app_name, String[] app_link, int[] app_icon) {
        this.context=context;
        mInflater = LayoutInflater.from(context);
        this.appname = app_name;
        this.applink=app_link;
        this.appicon=app_icon;
        // Cells read icons by position from this resource array, not from the app_icon argument
        // stored just above.
        appIcons = context.getResources().obtainTypedArray(R.array.appicon);
        tf = Typeface.createFromAsset(context.getAssets(), "Raleway-Regular.ttf");


    }

    @Override
    public int getCount() {
        return appname.length;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = mInflater.inflate(R.layout.grid_list, null);

        TextView app_name=(TextView)view.findViewById(R.id.app_name);
        ImageView img_icon=(ImageView)view.findViewById(R.id.img_icon);

        app_name.setText(""+appname[position]);
        app_name.setTypeface(tf);
        // getResourceId gives -1 when that index holds no resource, and that value goes straight
        // to setImageResource.
        img_icon.setImageResource(appIcons.getResourceId(position, -1));

        return view;
    }
}
