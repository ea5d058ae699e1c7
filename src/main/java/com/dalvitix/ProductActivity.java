/*
 * Fetches the product list from the server and shows it in a ListView. The request runs on
 * OkHttp's background thread, and Gson parses the reply there as a JSON array of Products. Only
 * the adapter is set on the main thread, through runOnUiThread. A failed request and a reply that
 * is not such an array both end in the same no-internet snackbar.
 */
package com.dalvitix;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.heartbeat.monitorpro.R;
import com.dalvitix.adapter.ProductAdapter;
import com.dalvitix.gson.Products;
import com.dalvitix.support.API;
import com.dalvitix.support.ConnectiveCheckingActivity;
import com.dalvitix.support.DialogUtils;
import com.dalvitix.support.LogUtils;
import com.dalvitix.support.Utils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Arrays;

/** The products that the server lists. */
public class ProductActivity extends AppCompatActivity {
	ListView list;
	ConnectiveCheckingActivity con;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		Utils.toolbar(this, R.string.lbl_products);
		new Utils(this).Analytics(getString(R.string.lbl_products));
		list = (ListView) findViewById(R.id.list);
		con = new ConnectiveCheckingActivity(this);
		// Without a connection no request is sent and the list stays empty.
		if (con.getConnection()) {
			getProducts();
		} else {
			Utils.SnackBar(this, getString(R.string.no_internet), true);
		}
	}

	void getProducts() {
		DialogUtils.showDialog(DialogUtils.DialogType.PROGRESS_DIALOG, this, getString(R.string.please_wait));
		Request request = new Request.Builder().url(API.API_PRODUCTS).build();
		new OkHttpClient().newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				DialogUtils.dismissDialog(DialogUtils.DialogType.PROGRESS_DIALOG, ProductActivity.this);
				LogUtils.d("products failure response", request + " " + e.getMessage());
				Utils.SnackBar(ProductActivity.this, getString(R.string.no_internet), true);
			}

			@Override
			public void onResponse(Response response) throws IOException {
				String result = response.body().string().trim();
				// Dismissed before parsing, so the dialog closes whether the reply parses or not.
				DialogUtils.dismissDialog(DialogUtils.DialogType.PROGRESS_DIALOG, ProductActivity.this);
				try {
					// A reply of "[]" gives zero products and an empty list. JSON that is not an
					// array throws JsonParseException.
					final Products[] products = new Gson().fromJson(result, Products[].class);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							list.setAdapter(new ProductAdapter(ProductActivity.this, Arrays.asList(products)));
						}
					});
				} catch (JsonParseException e) {
					Utils.SnackBar(ProductActivity.this, getString(R.string.no_internet), true);
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Clears the background of MainActivity's static purchase icon before the default Back
		// handling.
		MainActivity.img_purchase.setBackgroundColor(Color.TRANSPARENT);
		super.onBackPressed();
	}
}
