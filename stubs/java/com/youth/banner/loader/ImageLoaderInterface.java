/* Stand-in for youth Banner (com.youth.banner:banner:1.4.10), not served by any registry here: only the members this app calls. */
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

import java.io.Serializable;

/**
 * Makes the view of one banner page and fills it with one entry of the image list.
 */
public interface ImageLoaderInterface<T extends View> extends Serializable {

    void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context);
}
