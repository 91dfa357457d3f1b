/*
 * Contract for loading images into an ImageView: reset, show a placeholder for a path, or load a
 * URL. The interface extends Serializable.
 */
package app.common;

import android.widget.ImageView;

import java.io.Serializable;

public interface ImageCallback extends Serializable {

    void reset();

    void setPlaceholder(ImageView view, String path);

    void load(ImageView view, String url);

}
