/*
 * Checks the product list screen against a mock web server. The dispatcher answers /products with
 * a two-item JSON list and serves any other path as a file under the stubs folder. The first test
 * reaches the screen through the purchase image, then checks the prices, strike-through, discount,
 * underlined link, the loaded images, and that tapping the link starts a VIEW intent. The offline
 * test removes the active network and expects the no-internet snackbar, with no request made.
 */
package com.dalvitix;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.heartbeat.monitorpro.R;
import com.squareup.okhttp.mockwebserver.Dispatcher;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;

import okio.Buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProductTest extends AppTest {
    /**
     * Row 1's expected texts come from the second item here: " $79.00" struck through, " $59.25"
     * and "25%".
     */
    static final String PRODUCTS = "[{\"pro_name\":\"Oximeter\",\"price\":\"49.99\",\"sellingprice\":\"34.99\",\"discount\":\"30\","
            + "\"product_link\":\"https://shop.example.com/oximeter\",\"pro_img\":\"oximeter.png\"},"
            + "{\"pro_name\":\"Cuff\",\"price\":\"79.00\",\"sellingprice\":\"59.25\",\"discount\":\"25\","
            + "\"product_link\":\"https://shop.example.com/cuff\",\"pro_img\":\"bp_cuff.png\"}]";

    @Test
    public void listsTheProductsWithPricesImagesAndLinks() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Only the exact path /products gets the list; every other path is treated as a
                // file to read.
                if (request.getPath().equals("/products")) {
                    return new MockResponse().setBody(PRODUCTS);
                }
                try {
                    // A path such as /images/bp_cuff.png is read from stubs/img/bp_cuff.png,
                    // relative to the working directory; every "images" in the path is replaced,
                    // not just the first.
                    return new MockResponse().setBody(new Buffer().write(Files.readAllBytes(Paths.get("stubs" + request.getPath().replace("images", "img")))));
                } catch (Exception e) {
                    // A missing or unreadable file answers 404, so that row's image never loads
                    // and the wait on the images cannot pass.
                    return new MockResponse().setResponseCode(404);
                }
            }
        });
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.img_purchase).performClick();
        // The activity is built from the intent the click started, so the test follows the app's
        // own navigation.
        ProductActivity products = Robolectric.buildActivity(ProductActivity.class, next(main)).setup().get();
        ListView list = (ListView) products.findViewById(R.id.list);
        // The list is filled only after the fetch completes, so the adapter is polled for until it
        // is set.
        await(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // With no view to reuse, getView inflates a new row each time.
        View[] rows = {list.getAdapter().getView(0, null, list), list.getAdapter().getView(1, null, list)};
        // The view with id product_name holds the old price here, which is why it carries the
        // strike-through flag.
        TextView was = (TextView) rows[1].findViewById(R.id.product_name);
        assertEquals(" $79.00", was.getText().toString());
        assertTrue((was.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals(" $59.25", ((TextView) rows[1].findViewById(R.id.product_price)).getText().toString());
        assertEquals("25%", ((TextView) rows[1].findViewById(R.id.product_discount)).getText().toString());
        TextView link = (TextView) rows[0].findViewById(R.id.product_link);
        // Exactly one underline must cover the first 8 characters of the link text.
        assertEquals(1, ((Spanned) link.getText()).getSpans(0, 8, UnderlineSpan.class).length);
        for (View row : rows) {
            ImageView image = (ImageView) row.findViewById(R.id.product_image);
            // Each row's drawable is polled for until it is a bitmap 96 pixels wide, which is only
            // true once the served file has been loaded.
            await(() -> ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 96);
        }
        link.performClick();
        Intent view = next(products);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://shop.example.com/oximeter", view.getDataString());
    }

    @Test
    public void offlineTheMessageShows() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what the screen must treat as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        ProductActivity products = start(ProductActivity.class);
        assertEquals(products.getString(R.string.no_internet), snack(products));
        // A count of zero shows the screen skipped the fetch rather than trying it and failing.
        assertEquals(0, server.getRequestCount());
    }
}
