package pe.com.selnelia.util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Imagenes remotas en un ImageView (Glide).
 */
public class SDUtilImage {

    private SDUtilImage() {
    }

    /**
     * Descarga la imagen de la URL en el ImageView. Mientras carga, o si falla o la URL esta vacia,
     * se muestra el drawable dado. No se guarda en cache de disco: la foto de la URL puede cambiar.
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
