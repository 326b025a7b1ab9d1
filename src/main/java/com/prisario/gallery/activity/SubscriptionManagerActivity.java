/*
 * Shows a subscription management page with three text sections, each opened and closed by its own
 * header. A header's selected state means its section is hidden; the first section starts closed
 * and the other two open. The pro badge and the buy button both open RemoveAdsActivity. On every
 * resume, AdFlags.adEnabled decides which of the two is shown: when it is true the badge shows and
 * the buy button is hidden, otherwise the reverse.
 */
package com.prisario.gallery.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import util.DensityUtils;
import util.DrawableUtils;
import util.ViewUtils;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.view.CustomToolbarLayout;

import app.gallery.album.AdFlags;

import app.resources.R;

import theme.ThemeManager;

public class SubscriptionManagerActivity extends BaseActivity implements View.OnClickListener {

    private View proBadge;
    private View buyButton;
    private TextView firstToggle;
    private TextView secondToggle;
    private TextView thirdToggle;
    private TextView firstSection;
    private TextView secondSection;
    private TextView thirdSection;

    @Override
    protected void onInitView(View root, Bundle savedInstanceState) {
        ((CustomToolbarLayout) root.findViewById(R.id.subscription_manage_toolbar)).setTitleRes(this, subscription.R.string.subscription_manage);
        proBadge = root.findViewById(R.id.subscription_manage_bottom_pro);
        // The badge gets a rounded rectangle in the theme's primary colour with a 4 dp corner
        // radius.
        Drawable proBadgeBg = DrawableUtils.createRoundRectDrawable(ThemeManager.getInstance().getStyle().getPrimaryColor(), 0x26FFFFFF, DensityUtils.dp2px(this, 4.0f));
        ViewUtils.setBackground(proBadge, proBadgeBg);
        proBadge.setOnClickListener(this);
        buyButton = root.findViewById(R.id.subscription_manage_buy);
        buyButton.setOnClickListener(this);
        firstToggle = root.findViewById(R.id.subscription_manage_first);
        secondToggle = root.findViewById(R.id.subscription_manage_second);
        thirdToggle = root.findViewById(R.id.subscription_manage_third);
        firstSection = root.findViewById(R.id.subscription_manage_first_content);
        secondSection = root.findViewById(R.id.subscription_manage_second_content);
        thirdSection = root.findViewById(R.id.subscription_manage_third_content);
        // The text is parsed as HTML, and LinkMovementMethod makes its links respond to taps.
        secondSection.setText(Html.fromHtml(getResources().getString(subscription.R.string.subscription_manage_information)));
        secondSection.setMovementMethod(LinkMovementMethod.getInstance());
        thirdSection.setText(getString(subscription.R.string.subscription_manage_contact_us, "support@mail.example"));
        // Selecting the first header before the syncVisibility calls is what starts its section
        // hidden.
        firstToggle.setSelected(true);
        syncVisibility(firstToggle,firstSection);
        syncVisibility(secondToggle,secondSection);
        syncVisibility(thirdToggle,thirdSection);
        firstToggle.setOnClickListener(this);
        secondToggle.setOnClickListener(this);
        thirdToggle.setOnClickListener(this);
    }

    /**
     * Shows the section only while its header is not selected.
     */
    private void syncVisibility(TextView textView,TextView view){
        ViewUtils.setVisible(view,!textView.isSelected());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_subscription_manager;
    }

    @Override
    public void onClick(View v) {
        if (v == firstToggle) {
            firstToggle.setSelected(!firstToggle.isSelected());
            syncVisibility(firstToggle,firstSection);
            return;
        }
        if (v == secondToggle) {
            secondToggle.setSelected(!secondToggle.isSelected());
            syncVisibility(secondToggle,secondSection);
            return;
        }
        if (v == thirdToggle) {
            thirdToggle.setSelected(!thirdToggle.isSelected());
            syncVisibility(thirdToggle,thirdSection);
            return;
        }
        // Both views lead to the same purchase screen.
        if (v == proBadge || v == buyButton) {
            RemoveAdsActivity.launch(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked in onResume rather than at creation, so the buttons are updated again each time
        // the screen returns to the front.
        if (AdFlags.adEnabled) {
            buyButton.setVisibility(View.GONE);
            proBadge.setVisibility(View.VISIBLE);
        } else {
            buyButton.setVisibility(View.VISIBLE);
            proBadge.setVisibility(View.GONE);
        }
    }

}
