/*
 * Builds one dashboard banner from resource ids: an icon, title, body text, text colour and
 * background, plus a BannerController. maybeInflateView asks that controller whether the banner
 * should appear. When it should, the default banner layout is inflated into a new FrameLayout
 * holder, filled in by initializeViews, and the holder is appended to the given container. The
 * same controller also becomes the banner's click listener, so one object both decides visibility
 * and handles taps.
 */
package com.lorbebex.noom.dashboard.ads;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorbebex.calorific.R;

public class BannerViewHelper {
    private final int iconResource;
    private final int titleStringResource, bodyTextStringResource;
    private final int textColorResource;
    private final int backgroundResource;
    /**
     * Consulted on each maybeInflateView call, and attached as the inflated banner's click
     * listener.
     */
    private final BannerController bannerController;

    public BannerViewHelper(int iconResource, int titleStringResource, int bodyStringResource,
        int textColorResource, int backgroundResource, BannerController bannerController) {
        this.iconResource = iconResource;
        this.titleStringResource = titleStringResource;
        this.bodyTextStringResource = bodyStringResource;
        this.backgroundResource = backgroundResource;
        this.bannerController = bannerController;
        this.textColorResource = textColorResource;
    }

    /**
     * Inflates the banner into the container view if its controller reports
     * it as active; returns null otherwise.
     */
    public View maybeInflateView(ViewGroup containerView) {
        View bannerView = null;
        if (bannerController.isBannerActive()) {
            FrameLayout holder = new FrameLayout(containerView.getContext());

            // View.inflate with a non-null root attaches the layout to holder and returns holder
            // itself, so bannerView is the FrameLayout; the findViewById calls still search its
            // descendants, and the listener and background later land on the holder.
            bannerView = View.inflate(containerView.getContext(), R.layout.dashboardads_default_banner, holder);
            holder.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT));

            ((ImageView) bannerView.findViewById(R.id.dashboard_ad_icon_imageview)).setImageResource(iconResource);
            initializeViews(containerView.getResources(), bannerView);
            // Each active call appends one more child to the container, after the holder is fully
            // filled in.
            containerView.addView(holder);
        }
        return bannerView;
    }

    private void initializeViews(Resources resources, View bannerView) {
        TextView headerText = (TextView) bannerView.findViewById(R.id.dashboard_ad_header_textview);
        headerText.setText(titleStringResource);
        // getColor resolves the colour resource id to an ARGB value, and the same value is used
        // for both the title and the body.
        headerText.setTextColor(resources.getColor(textColorResource));
        
        TextView bodyText = (TextView) bannerView.findViewById(R.id.dashboard_ad_body_textview);
        bodyText.setText(bodyTextStringResource);
        bodyText.setTextColor(resources.getColor(textColorResource));

        bannerView.setOnClickListener(bannerController);
        bannerView.setBackgroundResource(backgroundResource);
    }

    /**
     * Joins the visibility check with the tap handler, so a single implementation both gates and
     * handles its banner.
     */
    public interface BannerController extends View.OnClickListener {
        boolean isBannerActive();
    }
}
