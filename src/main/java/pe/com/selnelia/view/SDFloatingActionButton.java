package pe.com.selnelia.view;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * The library's floating action button, used from layouts. Callers use the Material
 * FloatingActionButton API (setOnClickListener, setVisibility, show).
 */
public class SDFloatingActionButton extends FloatingActionButton {

    public SDFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
