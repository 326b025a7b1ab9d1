/*
 * Hosts a horizontal list of adjustment filters and one seek bar that edits whichever filter is
 * selected. The index `selectedIndex` is the state shared by the list callback, the seek bar
 * listener, the clear button and `refreshSeekBar`, and all of them read
 * `filters.get(selectedIndex)`. Dragging writes progress into that filter and refreshes its list
 * item and label straight away. The image is re-rendered only when the touch stops or when the
 * clear button resets a value; each time the panel hands the whole `adjustFilter` group to
 * `configure` and then calls `activity.refreshImages()`.
 */
package solnoro.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.ResourceIdBlockG;
import app.resources.ResourceIds;

import com.prisario.photoeditor.activity.SolnoRoActivity;
import com.prisario.photoeditor.view.solnoro.SolnoRoConfigure;
import com.welmerix.common.view.recycler.CenterLayoutManager;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;

import adapter.AdjustAdapter;
import adjust.AdjustHelper;
import effect.PrimaryTrackFilter;
import effect.SecondaryTrackFilter;
import filter.AdjustFilter;
import filter.AdjustFilterGroup;
import listener.BackInterceptor;
import helper.ThemeNames;
import panel.BasePanel;

import java.util.List;

public class FilterAdjustPanel extends BasePanel implements BackInterceptor {
    private SolnoRoActivity activity;
    private SolnoRoConfigure configure;
    private LinearLayout adjustContainer;
    private RecyclerView filterList;
    private FilterSeekBar seekBar;
    private TextView valueText;
    private List filters;
    private AdjustAdapter filterAdapter;
    private AdjustFilterGroup adjustFilter;

    /**
     * Starts at 0, so the first `refreshSeekBar` reads the first filter, and `filters` must not be
     * empty or `get` throws.
     */
    private int selectedIndex;
    private CenterLayoutManager layoutManager;

    public FilterAdjustPanel(SolnoRoActivity activity, SolnoRoConfigure configure) {
        super(activity);
        this.activity = activity;
        this.configure = configure;
        filters = ThemeNames.createAdjustList(activity);
        adjustFilter = new AdjustFilterGroup(filters);
        // `initViews` has to run before `refreshSeekBar`, because it assigns the `seekBar` and
        // `valueText` that `refreshSeekBar` uses.
        initViews();
        refreshSeekBar();
    }

    private void initViews() {
        contentView = hostActivity.getLayoutInflater().inflate(ResourceIdBlockG.panel_filter_adjust, null);
        // The adjust bar is looked up in the host activity's layout, not in the inflated
        // `contentView`, so the seek bar row lives outside this panel's own view.
        adjustContainer = hostActivity.findViewById(ResourceIds.adjust_bar);
        // The casts depend on child order in the adjust bar: 0 is the clear button, 1 the seek
        // bar, 2 the value label. Reordering the layout breaks them.
        View clearButton = adjustContainer.getChildAt(0);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdjustFilter filter = (AdjustFilter) filters.get(selectedIndex);

                // Resets and re-renders only when the current progress differs from the filter's
                // default, so tapping clear on an unchanged filter does nothing.
                if (seekBar.getProgress() != AdjustHelper.getDefaultProgress(filter)) {
                    seekBar.setProgress(AdjustHelper.getDefaultProgress(filter));
                    configure.setAdjustFilter(adjustFilter);
                    activity.refreshImages();
                }
            }
        });
        valueText = (TextView) adjustContainer.getChildAt(2);
        seekBar = (FilterSeekBar) adjustContainer.getChildAt(1);
        // Registers the panel itself, so the three tracking callbacks below receive this bar's
        // events.
        seekBar.setListener(this);
        filterList = contentView.findViewById(ResourceIds.adjust_list);
        filterList.setHasFixedSize(true);
        layoutManager = new CenterLayoutManager(hostActivity, RecyclerView.HORIZONTAL, false);
        filterList.setLayoutManager(layoutManager);
        filterAdapter = new AdjustAdapter(hostActivity, new AdjustAdapter.OnAdjustListener() {
            @Override
            public void onAdjustSelected(int position, AdjustFilter filter) {
                selectedIndex = position;
                int progress = AdjustHelper.getProgress(filter);
                boolean isFs = AdjustHelper.isBidirectional(filter);

                seekBar.setBidirectional(isFs);
                seekBar.setProgress(progress);
                // Primary-track filters get the start gradient and secondary-track filters the
                // rainbow gradient, both in mode 1. Any other filter falls back to mode 0.
                if (filter instanceof PrimaryTrackFilter) {
                    seekBar.setGradientColors(seekBar.getStartGradientColors());
                    seekBar.setGradientMode(1);
                } else if (filter instanceof SecondaryTrackFilter) {
                    seekBar.setGradientColors(seekBar.getRainbowGradientColors());
                    seekBar.setGradientMode(1);
                } else {
                    seekBar.setGradientMode(0);
                }
                // Posted so the scroll runs after the current layout pass. It reads
                // `selectedIndex` at run time, so a later selection made before it runs wins.
                filterList.post(new Runnable() {
                    @Override
                    public void run() {
                        layoutManager.smoothScrollToPosition(filterList, new RecyclerView.State(), selectedIndex);
                    }
                });
            }

            @Override
            public int getSelectedIndex() {
                return selectedIndex;
            }
        });
        filterAdapter.setAdjustList(filters);
        filterList.setAdapter(filterAdapter);
    }

    public void setVisible(boolean isShow) {
        adjustContainer.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        synchronized (this) {
            // Writes each step into the selected filter and refreshes only that list item and the
            // label. Nothing is rendered here.
            AdjustFilter filter = (AdjustFilter) filters.get(selectedIndex);
            AdjustHelper.setProgress(filter, i);
            filterAdapter.notifyItemChanged(selectedIndex);

            boolean isFs = AdjustHelper.isBidirectional(filter);
            valueText.setText(AdjustHelper.formatProgress(i, isFs));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        configure.setAdjustFilter(adjustFilter);
        activity.refreshImages();
    }

    @Override
    public void refreshSeekBar() {
        AdjustFilter filter = (AdjustFilter) filters.get(selectedIndex);
        int progress = AdjustHelper.getProgress(filter);
        boolean isFs = AdjustHelper.isBidirectional(filter);
        valueText.setText(AdjustHelper.formatProgress(progress, isFs));
        seekBar.setBidirectional(isFs);
        seekBar.setProgress(progress);
    }
}
