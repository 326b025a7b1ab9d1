/*
 * Runs a mosaic painting panel over the editor's current bitmap. A DrawView paints with one of two
 * pens: the mosaic filter, whose shader selectMosaic rebuilds for each chosen effect, or a brush
 * filter that the mode button toggles on. The shared DoodleManager keeps the stroke history and
 * reports counts through updateUndoRedo, which enables or dims the undo and redo buttons. The
 * enabled state of those buttons then tells handleBack and Done whether anything was drawn. Done
 * renders the result on a background executor and hands it to the activity on the UI thread, and
 * the manager is released when the view is destroyed.
 */
package app.editor.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.viewpager2.widget.ViewPager2;

import app.adapter.MosaicListAdapter;
import app.adapter.MosaicPagerAdapter;
import fragment.BaseFragment;
import executor.BackgroundExecutor;
import app.dialog.ChoiceListener;
import app.doodle.BrushConfig;
import app.doodle.DoodleManager;
import app.graphics.ScaleMatrix;
import app.imaging.BitmapBlur;
import app.listener.BackInterceptor;
import app.mosaic.MosaicGroupManager;
import app.pen.BrushFilter;
import app.pen.MosaicFilter;
import app.resources.Colors;
import app.resources.Layouts;
import app.resources.ResourceIds;
import app.resources.Strings;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.entity.MosaicGroup;
import com.prisario.photoeditor.view.DoodlePenPreviewView;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;
import com.welmerix.draw.DrawView;

import util.AppLog;
import util.ColorTintUtils;
import util.DensityUtils;
import util.ScreenUtil;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MosaicFragment extends BaseFragment
        implements View.OnClickListener, DoodleManager.DoodleListener, BackInterceptor, SeekBar.OnSeekBarChangeListener {
    /**
     * Selected means the brush pen is active and unselected means the mosaic pen; the pager
     * listener reads this state.
     */
    private ImageView modeButton;
    private View undoButton, redoButton;
    private BrushConfig brushConfig;
    private DrawView drawView;
    private TextView sizeText;
    private CustomSeekBar sizeSeekBar;
    private DoodlePenPreviewView penPreview;
    /**
     * Editor bitmap taken when the content is created; the first two effect types derive their
     * shaders from it.
     */
    private Bitmap sourceBitmap;
    private BrushFilter brushFilter;
    private MosaicGroup.MosaicEntity selectedMosaic;
    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    private MosaicFilter mosaicFilter;
    private MosaicPagerAdapter mosaicAdapter;
    /**
     * Groups of mosaic entities, indexed by tab position; the first entity of group 0 is
     * preselected.
     */
    private List mosaicGroups;
    private PhotoEditorActivity activity;

    /**
     * Static accessors give the anonymous listeners and runnables access to private views and
     * state.
     */
    static ImageView getModeButton(MosaicFragment fragment) {
        return fragment.modeButton;
    }

    static View getRedoButton(MosaicFragment fragment) {
        return fragment.redoButton;
    }

    static View getUndoButton(MosaicFragment fragment) {
        return fragment.undoButton;
    }

    static MosaicGroup.MosaicEntity getSelectedMosaic(MosaicFragment fragment) {
        return fragment.selectedMosaic;
    }

    static DrawView getDrawView(MosaicFragment fragment) {
        return fragment.drawView;
    }

    static PhotoEditorActivity getActivity(MosaicFragment fragment) {
        return fragment.activity;
    }

    static List getMosaicGroups(MosaicFragment fragment) {
        return fragment.mosaicGroups;
    }

    @Override
    protected void onContentCreated(View view, LayoutInflater inflater, Bundle bundle) {
        this.sourceBitmap = this.activity.getCurrentBitmap();
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View touchedView, MotionEvent event) {
                // Swallow touches so they don't reach views underneath
                return true;
            }
        });
        this.brushFilter = new BrushFilter(this.activity);
        this.mosaicFilter = new MosaicFilter(this.activity);
        view.findViewById(ResourceIds.btn_close).setOnClickListener(this);
        view.findViewById(ResourceIds.btn_done).setOnClickListener(this);
        this.undoButton = view.findViewById(ResourceIds.btn_undo);
        this.undoButton.setOnClickListener(this);
        // Undo and redo start disabled at 40% alpha; updateUndoRedo restores full alpha once the
        // history has steps.
        this.undoButton.setAlpha(0.4F);
        this.undoButton.setEnabled(false);
        this.redoButton = view.findViewById(ResourceIds.btn_redo);
        this.redoButton.setOnClickListener(this);
        this.redoButton.setAlpha(0.4F);
        this.redoButton.setEnabled(false);
        this.drawView = (DrawView)view.findViewById(ResourceIds.draw_view);
        this.drawView.setTouchEnabled(true);
        // Sizes span 4dp to 60dp over a progress range of 100, starting at 50; the seek bar is
        // initialized from this same progress further down.
        this.brushConfig = new BrushConfig().setStepFactor(4.0F).setAlphaRatio(0.3F).setMaxProgress(100).setMinSize(DensityUtils.dpToPx(this.activity, 4.0F)).setMaxSize(DensityUtils.dpToPx(this.activity, 60.0F)).setProgress(50).setRoundCap(true).setSmooth(true);
        this.drawView.setBrushConfig(this.brushConfig);
        // The mosaic pen is the default; its shader comes from the selectMosaic call at the end of
        // this method.
        this.drawView.setPen(this.mosaicFilter);
        this.drawView.setSourceBitmap(this.sourceBitmap);
        // Registers for history callbacks; the manager is released again in onDestroyView.
        DoodleManager.getInstance().setListener(this);
        this.penPreview = (DoodlePenPreviewView)view.findViewById(ResourceIds.pen_preview);
        this.sizeText = (TextView)view.findViewById(ResourceIds.tv_size);
        this.sizeSeekBar = (CustomSeekBar)view.findViewById(ResourceIds.seek_bar_size);
        this.sizeSeekBar.setProgress(this.brushConfig.getProgress());
        this.sizeSeekBar.setOnSeekBarChangeListener(this);
        this.modeButton = (ImageView)view.findViewById(ResourceIds.btn_mode);
        ImageViewCompat.setImageTintList(this.modeButton, ColorTintUtils.createColorStateList(ContextCompat.getColor(this.activity, Colors.icon_normal), -1));
        this.modeButton.setOnClickListener(this);
        this.modeButton.setSelected(false);
        this.viewPager = (ViewPager2)view.findViewById(ResourceIds.view_pager);
        this.tabLayout = (TabLayout)view.findViewById(ResourceIds.tab_layout);
        this.viewPager.setOffscreenPageLimit(3);
        this.mosaicGroups = MosaicGroupManager.getInstance().getGroups();
        // Requires at least one group whose mosaic list has at least one entity, since index 0 of
        // both is read.
        this.selectedMosaic = (MosaicGroup.MosaicEntity)((MosaicGroup)this.mosaicGroups.get(0)).getMosaicList().get(0);
        this.mosaicAdapter = new MosaicPagerAdapter(this.activity, this.mosaicGroups, new MosaicListAdapter.MosaicListener() {
            @Override
            public boolean isSelected() {
                return MosaicFragment.getModeButton(MosaicFragment.this).isSelected();
            }

            @Override
            public MosaicGroup.MosaicEntity getSelectedMosaic() {
                return MosaicFragment.getSelectedMosaic(MosaicFragment.this);
            }

            @Override
            public void onMosaicSelected(MosaicGroup.MosaicEntity entity) {
                MosaicFragment.this.selectMosaic(entity);
            }
        });
        this.viewPager.setAdapter(this.mosaicAdapter);
        // Maps group keys to string resources for the tab titles below.
        final Map labels = new HashMap();
        labels.put("classic", Strings.mosaic_classic);
        labels.put("colours", Strings.mosaic_colours);
        labels.put("patterns", Strings.mosaic_patterns);
        labels.put("text", Strings.mosaic_text);
        labels.put("happy", Strings.mosaic_happy);
        labels.put("honey", Strings.mosaic_honey);
        (new TabLayoutMediator(this.tabLayout, this.viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                View tabView = LayoutInflater.from(MosaicFragment.getActivity(MosaicFragment.this)).inflate(Layouts.item_mosaic_tab, tab.view, false);
                TextView titleView = (TextView)tabView.findViewById(ResourceIds.tv_tab_title);
                titleView.setTextColor(ColorTintUtils.createColorStateList(ContextCompat.getColor(MosaicFragment.getActivity(MosaicFragment.this), Colors.text_normal), ContextCompat.getColor(MosaicFragment.getActivity(MosaicFragment.this), Colors.theme_accent)));
                String group = ((MosaicGroup)MosaicFragment.getMosaicGroups(MosaicFragment.this).get(position)).getGroup();
                // Known groups use a localized title, others show the raw group name
                if (labels.containsKey(group)) {
                    titleView.setText((Integer)labels.get(group));
                } else {
                    titleView.setText(group);
                }

                tab.setCustomView(tabView);
            }
        })).attach();
        // Builds the shader for the preselected effect so the mosaic pen can paint from the first
        // stroke.
        this.selectMosaic(this.selectedMosaic);
    }

    @Override
    public void onSeekProgress(SeekBar seekBar, int progress, boolean fromUser) {
        // The label shows raw progress, while the preview uses the size that BrushConfig computes
        // from that progress.
        this.sizeText.setText(String.valueOf(progress));
        this.brushConfig.setProgress(progress);
        this.penPreview.setPenSize(this.brushConfig.getSize());
    }

    @Override
    public void onSeekStart(SeekBar seekBar) {
        this.penPreview.setPenSize(this.brushConfig.getSize());
        this.penPreview.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSeekStop(SeekBar seekBar) {
        this.penPreview.setVisibility(View.GONE);
    }

    @Override
    public boolean handleBack() {
        // With both buttons disabled there is no history, so back is not intercepted.
        if (!this.undoButton.isEnabled() && !this.redoButton.isEnabled()) {
            return false;
        } else {
            // Before an exit starts, back shows a discard dialog and is consumed; picking the
            // first choice sets exiting and closes. Once exiting is true, back is passed on and
            // the dialog is not shown.
            if (!exiting) {
                this.showDiscardDialog(new ChoiceListener() {
                    @Override
                    public void onChoiceA() {
                        exiting = true;
                        closeFragment();
                    }
                });
            }

            return !exiting;
        }
    }

    /**
     * Choosing any effect also returns to the mosaic pen and clears the mode button. The shader
     * depends on the asset path: the first two paths build a pixelated shader from the source
     * bitmap at runtime (mode 0 plain, mode 1 blurred), and any other path decodes the asset
     * itself as a mode 2 shader.
     */
    public void selectMosaic(MosaicGroup.MosaicEntity entity) {
        this.selectedMosaic = entity;
        this.modeButton.setSelected(false);
        this.drawView.setPen(this.mosaicFilter);
        this.mosaicAdapter.refresh();
        float ratio;
        if (this.selectedMosaic.getShaderPath().equals("mosaic/0_shader.webp")) {
            int width = this.sourceBitmap.getWidth();
            int height = this.sourceBitmap.getHeight();
            int cellSize = DensityUtils.dpToPx(this.activity, 12.0F);
            // Downscale so that one pixel covers one mosaic cell
            if (width > ScreenUtil.getScreenWidth(this.activity)) {
                // For images wider than the screen, the cell count follows the screen width.
                // Example with width 2160, a 1080 screen and cellSize 36: integer 1080 / 36 = 30,
                // ratio = 2160 / 30 = 72, and the scaled bitmap is 30 px wide.
                ratio = (float)width / (ScreenUtil.getScreenWidth(this.activity) / cellSize);
            } else {
                // For narrower images the cell count follows the image width: width 900 with
                // cellSize 36 gives 900 / 36 = 25 and ratio 36, so the bitmap is 25 px wide.
                ratio = (float)width / (width / cellSize);
            }

            Matrix matrix = new ScaleMatrix();
            matrix.setScale(1.0F / ratio, 1.0F / ratio);
            // Filtering is off, so sampling is nearest-neighbour and each pixel stays a hard-edged
            // block when the shader is stretched back over the image.
            Bitmap bitmap = Bitmap.createBitmap(this.sourceBitmap, 0, 0, width, height, matrix, false);
            // Shaders narrower than 200 px are enlarged to 200 px, for example 30 px scaled by 200
            // / 30 ≈ 6.67, again unfiltered so the blocks stay sharp.
            if (bitmap.getWidth() < 200) {
                float scale = (float)200 / (float)bitmap.getWidth();
                matrix.setScale(scale, scale);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
            }

            this.mosaicFilter.setMode(0);
            this.mosaicFilter.setShader(bitmap);
        } else {
            int width;
            int height;
            Matrix matrix;
            Bitmap bitmap;
            if (this.selectedMosaic.getShaderPath().equals("mosaic/1_shader.webp")) {
                width = this.sourceBitmap.getWidth();
                height = this.sourceBitmap.getHeight();
                // Uses smaller cells than the plain mosaic, and the result is blurred instead of
                // left blocky.
                int cellSize = DensityUtils.dpToPx(this.activity, 8.0F);
                if (width > ScreenUtil.getScreenWidth(this.activity)) {
                    ratio = (float)width / (ScreenUtil.getScreenWidth(this.activity) / cellSize);
                } else {
                    ratio = (float)width / (width / cellSize);
                }

                matrix = new ScaleMatrix();
                matrix.setScale(1.0F / ratio, 1.0F / ratio);
                // Example: with cellSize 24, a 2160 px image and a 1080 screen, 1080 / 24 = 45 and
                // ratio 48, giving a 45 px bitmap blurred with radius 5 and then scaled by 720 /
                // 45 = 16 to 720 px.
                bitmap = BitmapBlur.blur(Bitmap.createBitmap(this.sourceBitmap, 0, 0, width, height, matrix, false), 5);
                if (bitmap.getWidth() < 720) {
                    float scale = (float)720 / (float)bitmap.getWidth();
                    matrix.setScale(scale, scale);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                }

                this.mosaicFilter.setMode(1);
                this.mosaicFilter.setShader(bitmap);
            } else {
                // If opening the asset throws, neither mode nor shader changes, and the stack
                // trace is printed only when AppLog.DEBUG is set.
                try (InputStream in = this.activity.getAssets().open(this.selectedMosaic.getShaderPath())) {
                    bitmap = BitmapFactory.decodeStream(in);
                    this.mosaicFilter.setMode(2);
                    this.mosaicFilter.setShader(bitmap);
                } catch (Exception e) {
                    if (AppLog.DEBUG) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    @Override
    public void updateUndoRedo(final int undoCount, final int redoCount) {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MosaicFragment.getUndoButton(MosaicFragment.this).setAlpha(undoCount > 0 ? 1.0F : 0.4F);
                MosaicFragment.getUndoButton(MosaicFragment.this).setEnabled(undoCount > 0);
                MosaicFragment.getRedoButton(MosaicFragment.this).setAlpha(redoCount > 0 ? 1.0F : 0.4F);
                MosaicFragment.getRedoButton(MosaicFragment.this).setEnabled(redoCount > 0);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (PhotoEditorActivity)context;
    }

    @Override
    public void onClick(View clickedView) {
        int id = clickedView.getId();
        if (id == ResourceIds.btn_close) {
            this.closeFragment();
        } else {
            if (id == ResourceIds.btn_undo) {
                // The manager owns the history; the view only applies the step the manager
                // returns.
                this.drawView.applyStep(DoodleManager.getInstance().undo());
                return;
            }

            if (id == ResourceIds.btn_redo) {
                this.drawView.applyStep(DoodleManager.getInstance().redo());
                return;
            }

            if (id == ResourceIds.btn_done) {
                // A disabled undo button means nothing is left to apply, so Done closes without
                // rendering or replacing the activity's bitmap.
                if (!this.undoButton.isEnabled()) {
                    this.closeFragment();
                    return;
                }

                // Set before the render starts, so back presses during it are passed on instead of
                // opening the discard dialog.
                this.exiting = true;
                this.activity.showLoading(true);
                BackgroundExecutor.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The result is rendered off the UI thread; hiding the loader, applying
                        // the bitmap and closing then happen on the UI thread in that order.
                        final Bitmap result = MosaicFragment.this.drawView.createResultBitmap();
                        MosaicFragment.this.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MosaicFragment.this.activity.showLoading(false);
                                MosaicFragment.this.activity.applyEditedBitmap(result);
                                MosaicFragment.this.closeFragment();
                            }
                        });
                    }
                });
            } else if (id == ResourceIds.btn_mode) {
                // Toggles between brush and mosaic pens; the current mosaic shader is kept for
                // when the mosaic pen returns.
                if (!this.modeButton.isSelected()) {
                    this.modeButton.setSelected(true);
                    this.drawView.setPen(this.brushFilter);
                } else {
                    this.modeButton.setSelected(false);
                    this.drawView.setPen(this.mosaicFilter);
                }

                // Refreshes the pager, because its listener reports the mode state through
                // isSelected.
                this.mosaicAdapter.refresh();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with setListener in onContentCreated and runs after the base class teardown.
        DoodleManager.getInstance().release();
    }

    @Override
    protected int getLayoutId() {
        return Layouts.fragment_mosaic;
    }
}
