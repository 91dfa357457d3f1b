/*
 * Builds a white, centred panel in code, with an optional icon over a line of text, that a screen
 * shows in place of its content and hides again. bind must run first, because every other method
 * uses the views it creates. Each show method goes through the inner Builder, whose build copies
 * its type into the shared type field. A tap on the panel passes that field to the host's
 * onDefaultViewClick.
 */
package defaultview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import host.DefaultViewHost;

/**
 * The page stacked over a screen's content while it has nothing to show: no network (type 1),
 * an error (type 2) or no data (type 4). A tap hands the type to the host.
 */
public class DefaultView {
    public static final int TYPE_NO_NETWORK = 1;
    public static final int TYPE_ERROR = 2;
    public static final int TYPE_NO_DATA = 4;

    private DefaultViewHost host;
    private LinearLayout view;
    private ImageView iconView;
    private TextView textView;
    private int type = TYPE_NO_NETWORK;

    public void bind(DefaultViewHost host) {
        this.host = host;
        // The host must be a Fragment (attached, or requireContext throws) or a Context itself;
        // any other host fails the cast.
        Context context = host instanceof androidx.fragment.app.Fragment
                ? ((androidx.fragment.app.Fragment) host).requireContext() : (Context) host;
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(0xFFFFFFFF);
        iconView = new ImageView(context);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        view.addView(iconView);
        view.addView(textView);
        // The type is read at tap time, so the host gets the type of the latest build, for example
        // 1 after show().
        view.setOnClickListener(v -> this.host.onDefaultViewClick(type));
        // The panel starts hidden; the caller of getView must place it, as nothing here adds it to
        // a parent.
        view.setVisibility(View.GONE);
    }

    public View getView() {
        return view;
    }

    public void show() {
        // No icon is set here, so build hides the icon view.
        builder().setText("网络异常，点击重试").setType(TYPE_NO_NETWORK).build();
    }

    public void showError(String msg) {
        builder().setText(msg).setType(TYPE_ERROR).build();
    }

    public void showNoData(String msg) {
        builder().setText(msg).setType(TYPE_NO_DATA).build();
    }

    public void hide() {
        view.setVisibility(View.GONE);
    }

    public boolean isShowing() {
        return view.getVisibility() == View.VISIBLE;
    }

    public Builder builder() {
        return new Builder();
    }

    public class Builder {
        private int icon;
        private String text;
        /**
         * An unset icon stays 0, which build treats as no icon, and an unset type defaults to no
         * data.
         */
        private int builderType = TYPE_NO_DATA;

        public Builder setIcon(int icon) {
            this.icon = icon;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setType(int type) {
            this.builderType = type;
            return this;
        }

        /**
         * Shows the default view with what was set.
         */
        public void build() {
            // The type is set before the view shows, so a tap always reports the type of what is
            // on screen.
            type = builderType;
            if (icon != 0) {
                iconView.setImageResource(icon);
            }
            // With icon 0 the old image is not cleared, only hidden.
            iconView.setVisibility(icon != 0 ? View.VISIBLE : View.GONE);
            textView.setText(text);
            view.setVisibility(View.VISIBLE);
        }
    }
}
