package pe.com.selnelia.util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Remote images in an ImageView (Glide).
 */
public class SDUtilImage {

    private SDUtilImage() {
    }

    /**
     * Loads the image of the URL into the ImageView. While loading, or if it fails or the URL is
     * empty, the given drawable is shown. Not kept in the disk cache: the photo at the URL may
     * change.
     */
    public static void loadImage(ImageView imageView, String url, int placeholderRes) {
        if (url == null || url.trim().isEmpty()) {
            imageView.setImageResource(placeholderRes);
            return;
        }
        Glide.with(imageView.getContext())
                .load(url)
                .placeholder(placeholderRes)
                .error(placeholderRes)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(imageView);
    }
}
