/*
 * Overlay controls for video playback: a play button, two badges showing the selected count from
 * SettingsManager, and side bars that appear only in landscape. Top and bottom bar margins are
 * reset for each orientation, both at setup and on every configuration change. A button opens
 * VideoBackFragment through the host VideoPlayActivity's showFragment. initViews must run, through
 * onContentCreated, before onConfigurationChanged or updateCount, because those methods use the
 * view fields it fills.
 */
package app.videoplay;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fragment.BaseFragment;

import com.prisario.gallery.activity.VideoPlayActivity;

import player.SettingsManager;

import app.resources.ResourceIds;
import app.resources.ResourceIdBlockG;

import util.DensityUtils;

public class VideoControlsFragment extends BaseFragment {
    private ImageView playButton;
    private ImageView secondaryIcon;
    private TextView badgeTextAlt;
    private TextView badgeText;

    /**
     * Holds the orientation last applied to the side bars; it is set in initViews and in
     * onConfigurationChanged.
     */
    private boolean isLandscape = false;

    private View sideBarLeft;
    private View sideBarRight;

    private LinearLayout topBar;
    private FrameLayout bottomBar;

    public static VideoControlsFragment newInstance() {
        return new VideoControlsFragment();
    }


    private void initViews(View view) {
        sideBarLeft = view.findViewById(ResourceIds.side_bar_left);
        sideBarRight = view.findViewById(ResourceIds.side_bar_right);
        playButton = (ImageView) view.findViewById(ResourceIds.play_button);
        secondaryIcon = (ImageView) view.findViewById(ResourceIds.secondary_icon);
        badgeText = (TextView) view.findViewById(ResourceIds.badge_text);
        badgeTextAlt = (TextView) view.findViewById(ResourceIds.badge_text_alt);

        // The starting orientation is read from the activity's resources, so the side bars show
        // only in landscape; in portrait or an undefined orientation they are GONE.
        int orientation = activity.getResources().getConfiguration().orientation;
        isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
        sideBarLeft.setVisibility(isLandscape ? View.VISIBLE : View.GONE);
        sideBarRight.setVisibility(isLandscape ? View.VISIBLE : View.GONE);

        // The click handler casts the host to VideoPlayActivity, so hosting this fragment anywhere
        // else fails on tap.
        view.findViewById(ResourceIds.open_back_panel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((VideoPlayActivity) activity).showFragment(VideoBackFragment.newInstance());
            }
        });

        topBar = (LinearLayout) view.findViewById(ResourceIds.top_bar);
        bottomBar = (FrameLayout) view.findViewById(ResourceIds.bottom_bar);

        // This must run after topBar and bottomBar are assigned, because updateMargins reads their
        // layout params.
        updateMargins(getResources().getConfiguration());

        updateCount();
    }

    /**
     * The casts require both bars to sit directly in a FrameLayout. Portrait gives the top bar a
     * 100dp top margin and the bottom bar 60dp side insets plus a 100dp bottom gap. Any other
     * orientation clears the top margin and uses 120dp side insets with no bottom gap. Each dp
     * value is converted with DensityUtils.dp2px for the activity.
     */
    private void updateMargins(Configuration cfg) {
        ViewGroup.MarginLayoutParams topParams = (FrameLayout.LayoutParams) topBar.getLayoutParams();
        ViewGroup.MarginLayoutParams bottomParams = (FrameLayout.LayoutParams) bottomBar.getLayoutParams();
        if (cfg.orientation == Configuration.ORIENTATION_PORTRAIT) {
            topParams.setMargins(0, DensityUtils.dp2px(activity, 100.0F), 0, 0);
            bottomParams.setMargins(DensityUtils.dp2px(activity, 60.0F), 0, DensityUtils.dp2px(activity, 60.0F), DensityUtils.dp2px(activity, 100.0F));
        } else {
            topParams.setMargins(0, 0, 0, 0);
            bottomParams.setMargins(DensityUtils.dp2px(activity, 120.0F), 0, DensityUtils.dp2px(activity, 120.0F), DensityUtils.dp2px(activity, 0.0F));
        }
        // Setting the params again makes the views request a new layout, so the changed margins
        // take effect.
        topBar.setLayoutParams(topParams);
        bottomBar.setLayoutParams(bottomParams);
    }

    /**
     * Public so callers can refresh both badges after the selection changes. A count of two or
     * more digits is drawn at size 9 to fit, otherwise at size 11: 12 shows "12" at 9, and 5 shows
     * "5" at 11. Both badges always show the same text and size.
     */
    public void updateCount() {
        int count = SettingsManager.getInstance().getSelectedCount();
        float textSize = count > 9 ? 9 : 11;
        badgeText.setTextSize(textSize);
        badgeTextAlt.setTextSize(textSize);
        badgeText.setText(String.valueOf(count));
        badgeTextAlt.setText(String.valueOf(count));
    }

    @Override
    public void onConfigurationChanged(Configuration cfg) {
        super.onConfigurationChanged(cfg);
        // Margins follow the fragment's current resources, while the side bars follow the passed
        // cfg; both depend on initViews having run first.
        updateMargins(getResources().getConfiguration());
        isLandscape = cfg.orientation == Configuration.ORIENTATION_LANDSCAPE;
        sideBarLeft.setVisibility(isLandscape ? View.VISIBLE : View.GONE);
        sideBarRight.setVisibility(isLandscape ? View.VISIBLE : View.GONE);
    }

    @Override
    protected int getLayoutId() {
        // BaseFragment inflates this layout, and onContentCreated then receives the result as
        // root.
        return ResourceIdBlockG.fragment_video_controls;
    }

    @Override
    protected void onContentCreated(View root, LayoutInflater inflater, Bundle savedInstanceState) {
        initViews(root);
    }
}
