package pe.com.selnelia.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

/**
 * An ImageView whose icon can be recoloured from a colour resource on any API level.
 */
public class SDImageViewCompat extends AppCompatImageView {

    public SDImageViewCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Tints the image with the colour resource colorRes (R.color.x, not a colour value).
     */
    public void setTint(int colorRes) {
        ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(ContextCompat.getColor(getContext(), colorRes)));
    }
}
