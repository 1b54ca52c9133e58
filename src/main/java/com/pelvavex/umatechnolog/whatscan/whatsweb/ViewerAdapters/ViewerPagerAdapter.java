/*
 * Pages through a list of status images. Each page is inflated from imageview_row, and Glide loads
 * the image's path into its PhotoView. The page is then added to the pager's container. The
 * inflated view itself is the key object the pager keeps for that position, which the other
 * callbacks rely on.
 */
package com.pelvavex.umatechnolog.whatscan.whatsweb.ViewerAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.pelvavex.umatechnolog.whatscan.whatsweb.R;
import com.pelvavex.umatechnolog.whatscan.whatsweb.StatusModels.ImageStatus;

import java.util.List;

/** One page per status image, shown in a PhotoView. */
public class ViewerPagerAdapter extends PagerAdapter {
    private final Context context;
    private final List<ImageStatus> images;

    public ViewerPagerAdapter(Context context, List<ImageStatus> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // attachToRoot is false because the page is added to the container explicitly two lines
        // below.
        View page = LayoutInflater.from(context).inflate(R.layout.imageview_row, container, false);
        Glide.with(context).load(images.get(position).getPath()).into((PhotoView) page.findViewById(R.id.imgDisplay));
        container.addView(page);
        return page;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This holds because instantiateItem returns the page view itself as the key.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Undoes the addView of instantiateItem. The object is the page view returned there.
        container.removeView((View) object);
    }
}
