/*
 * Serves the ad pages of a view pager: each page is an ImageFragment around an ImageView that
 * first shows a bundled drawable picked by position, then AQuery fills it from a URL built by
 * formatting the imageURL string resource with that position. The page count comes from adCount;
 * adVersion is read only when building the promo URL for a tap, which opens PromoActivity. A
 * network download triggers notifyDataSetChanged, and because getItemPosition answers
 * POSITION_NONE every page is rebuilt through getItem. invalidateCache drops the shared memory
 * cache and the cached entry of each ad URL.
 */
package org.lanvalix.places.pagecontrol;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;

import java.io.File;

import org.lanvalix.places.MainActivity;
import org.lanvalix.places.PromoActivity;
import org.lanvalix.places.R;

import static org.lanvalix.places.util.PlacesConstants.AD_PAGE_NUMBER;
import static org.lanvalix.places.util.PlacesConstants.EXTRA_PAGE_INDEX;
import static org.lanvalix.places.util.PlacesConstants.EXTRA_PAGE_URL;

public class AdPageAdapter extends FragmentStatePagerAdapter {

    private MainActivity context;
    private int adCount;
    private int adVersion;

    public AdPageAdapter(MainActivity context, int adCount,int adVersion) {
        // Pages are hosted by the activity's own support fragment manager.
        super(context.getSupportFragmentManager());
        this.context = context;
        this.adCount = adCount;
        this.adVersion = adVersion;
    }

    @Override
    public int getCount() {
        // adCount is not bounded by AD_PAGE_NUMBER; positions past 5 still get pages, with ad0 as
        // their placeholder.
        return adCount;
    }

    @Override
    public Fragment getItem(final int position) {

        String imageURL = String.format(context.getString(R.string.imageURL),
                position);


        int adId;
        // Positions 0 to 5 map to ad0 to ad5; any other position, e.g. 7, falls back to ad0.
        switch(position) {
            case 0:
                adId = R.drawable.ad0;
                break;
            case 1:
                adId = R.drawable.ad1;
                break;
            case 2:
                adId = R.drawable.ad2;
                break;
            case 3:
                adId = R.drawable.ad3;
                break;
            case 4:
                adId = R.drawable.ad4;
                break;
            case 5:
                adId = R.drawable.ad5;
                break;
            default:
                adId = R.drawable.ad0;
        }

        ImageView iv = new ImageView(context);
        iv.setImageResource(adId);

        AQuery aq = new AQuery(iv).id(iv); // id() sets the cache policy image() reads; without it image() throws
        // A cached file means no callback is attached below, so a file hit never calls
        // notifyDataSetChanged.
        File file = aq.getCachedFile(imageURL);

        if(file == null) {
            BitmapAjaxCallback imageCallback = new BitmapAjaxCallback() {

                @Override
                public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                    Log.d("imgCallback", "image callback: " + url + ", status: " + status.getCode());

                    try {
                        if (status.getCode() == 200) {
                            iv.setImageBitmap(bm);
                            iv.invalidate();

                            // Because getItemPosition returns POSITION_NONE, this rebuilds every
                            // page, and getItem then runs again for each of them. Only a download
                            // does so: a memory hit answers inside getItem, where a rebuild recurses.
                            if (status.getSource() == AjaxStatus.NETWORK) {
                                AdPageAdapter.this.notifyDataSetChanged();
                            }
                        } else {
                            // Any status other than 200 puts the bundled drawable back.
                            iv.setImageResource(adId);
                            iv.invalidate();
                        }
                    } catch(OutOfMemoryError e) {
                        // The page keeps whatever it showed instead of the app crashing.
                        Log.e("AdPageAdapter", "Out of memory", e);
                    }
                }

            };
            // Memory and file caching are on, target width 0 keeps the full-size bitmap, and adId
            // is the fallback image.
            aq.image(imageURL, true, true, 0, adId, imageCallback);
        } else {
            aq.image(imageURL, true, true, 0, adId);
        }

        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the final parameter captured by this listener, so each page opens
                // its own promo.
                viewClicked(position);
            }
        });

        ImageFragment fm = new ImageFragment();
        fm.setImage(iv);

        return fm;
    }

    /**
     * Only stores the values; getCount and the promo URL read them on their next use.
     */
    public void setAdCountAndVersion(int adCount, int adVersion) {
        this.adCount = adCount;
        this.adVersion = adVersion;
    }

    public void invalidateCache() {

        // Static call, so the memory cache of every bitmap is cleared, not only the ads.
        BitmapAjaxCallback.clearCache();



        AQuery aq = new AQuery(context);


        // Loops over AD_PAGE_NUMBER URLs, not adCount, e.g. indexes 0 to 5.
        for(int i =0;i < AD_PAGE_NUMBER;i++) {
            String imageURL = String.format(context.getString(R.string.imageURL),
                    i);

            aq.invalidate(imageURL);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Makes the pager discard and recreate every fragment on each notifyDataSetChanged.
        return POSITION_NONE;
    }

    private void viewClicked(int position) {
        // The format gets the page index then adVersion, e.g. page 3 with version 2 formats as (3,
        // 2).
        String url = String.format(context.getString(R.string.promoURL),
                position, adVersion);

        Log.d("promo", "promourl: " + url);

        Intent intent = new Intent(context, PromoActivity.class);
        intent.putExtra(EXTRA_PAGE_URL, url);
        intent.putExtra(EXTRA_PAGE_INDEX, position);
        context.startActivity(intent);

    }

}
