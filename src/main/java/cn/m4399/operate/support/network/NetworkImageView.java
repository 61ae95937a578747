package cn.m4399.operate.support.network;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView that ImageRequest loads a picture from the network into. */
public class NetworkImageView extends ImageView {

    /**
     * The constructor the layout inflater calls when this view is declared in XML.
     */
    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
