/*
 * Runs a frame-picking panel for the host editor activity. The frame itself lives on the activity:
 * getSelectedFrame reads it and applyFrame writes it, and the panel only changes it and redraws.
 * Changes come from several places: a horizontal strip that builds plain color frames, a vertical
 * frame list whose data is loaded through createSharedData and onDataLoaded, the no-frame button,
 * a shop result, and bus events. Each change is followed by updateFrameView. The frame present
 * when the content is created is kept so that back can restore it, and Done commits by overwriting
 * that snapshot.
 */
package app.editor.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.Colors;
import app.resources.Layouts;
import app.resources.ResourceIds;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.prisario.photoeditor.activity.SolnoRoActivity;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.entity.FrameBean;
import com.lb.library.AppHelper;

import app.adapter.FrameColorAdapter;
import app.adapter.FrameListAdapter;
import fragment.BaseFragment;
import app.event.FrameRefreshEvent;
import app.event.FrameSelectedEvent;
import app.event.FrameUpdateEvent;
import lj.h_2;
import app.frame.FrameManager;
import app.helper.AdsHelper;
import download.StatsHelper;
import vip.VipManager;
import util.DensityUtils;

public class FrameFragment extends BaseFragment implements View.OnClickListener {

	private FrameLayout frameView;
	private RecyclerView frameList;
	private RecyclerView frameThumbList;
	private FrameColorAdapter colorAdapter;

	private SolnoRoActivity activity;
	private LinearLayout bottomSheet;
	private FrameListAdapter frameAdapter;
	/**
	 * Frame that was applied when the panel opened. Back restores it; Done replaces it with the
	 * current frame, so a later back changes nothing.
	 */
	private FrameBean.Frame originalFrame;
	private FrameBean frameBean;

	/**
	 * Static accessors let the anonymous callbacks below reach the attached activity and trigger a
	 * refresh.
	 */
	static SolnoRoActivity getActivity(FrameFragment fragment) {
		return fragment.activity;
	}

	static void refreshFrameState(FrameFragment fragment) {
		fragment.updateFrameView();
	}

	/**
	 * With no frame applied, the no-frame button gets an accent stroke 2dp wide with 4dp rounded
	 * corners as its foreground; otherwise the foreground is cleared. Both adapters are then
	 * refreshed so their selection marks follow the activity's frame.
	 */
	private void updateFrameView() {
		// Highlight the "no frame" button while no frame is applied
		if (this.getSelectedFrame() == null) {
			GradientDrawable drawable = new GradientDrawable();
			int radius = DensityUtils.dpToPx(this.activity, 4.0F);
			drawable.setStroke(DensityUtils.dpToPx(this.activity, 2.0F), ContextCompat.getColor(this.activity, Colors.theme_accent));
			drawable.setCornerRadius(radius);
			this.frameView.setForeground(drawable);
		} else {
			this.frameView.setForeground(null);
		}

		this.colorAdapter.refresh();
		this.frameAdapter.refresh();
	}

	/**
	 * Supplies the data that onDataLoaded later receives and casts to FrameBean.
	 */
	@Override
	protected Object createSharedData(Object param) {
		return AdsHelper.loadFrameBean();
	}

	@Override
	protected void onContentCreated(View view, LayoutInflater inflater, Bundle bundle) {
		this.bottomSheet = (LinearLayout)view.findViewById(ResourceIds.bottom_sheet);
		view.findViewById(ResourceIds.shop_badge).setVisibility(VipManager.getInstance().getConfig().isShopBadgeEnabled() ? View.VISIBLE : View.GONE);
		view.findViewById(ResourceIds.btn_shop).setOnClickListener(this);
		view.findViewById(ResourceIds.btn_shop).setVisibility(VipManager.getInstance().getConfig().isShopEnabled() ? View.VISIBLE : View.GONE);
		this.frameView = (FrameLayout)view.findViewById(ResourceIds.btn_no_frame);
		this.frameView.setOnClickListener(this);
		view.findViewById(ResourceIds.btn_close).setOnClickListener(this);
		view.findViewById(ResourceIds.btn_done).setOnClickListener(this);
		this.frameList = (RecyclerView)view.findViewById(ResourceIds.rv_frame_color);
		// Orientation 0 is LinearLayoutManager.HORIZONTAL, so colors scroll sideways; the frame
		// list below keeps the default vertical layout.
		this.frameList.setLayoutManager(new LinearLayoutManager(this.activity, 0, false));
		this.colorAdapter = new FrameColorAdapter(this.activity, FrameManager.getInstance(this.activity).getColors(), new FrameColorAdapter.ColorCallback() {
			@Override
			public void onColorSelected(int position, int color) {
				// A color pick replaces any current frame with a new frame built from the chosen
				// color.
				FrameFragment.this.applyFrame(new FrameBean.Frame(color, false));
				FrameFragment.refreshFrameState(FrameFragment.this);
			}

			@Override
			public int getSelectedColor() {
				// Reports 0 when no frame is applied, so no color appears selected.
				return FrameFragment.this.getSelectedFrame() == null ? 0 : FrameFragment.this.getSelectedFrame().getColor();
			}
		});
		this.frameList.setAdapter(this.colorAdapter);
		this.frameThumbList = (RecyclerView)view.findViewById(ResourceIds.rv_frame_list);
		this.frameThumbList.setLayoutManager(new LinearLayoutManager(this.activity));
		this.frameAdapter = new FrameListAdapter(this.activity, new FrameListAdapter.FrameCallback() {
			@Override
			public FrameBean.Frame getSelectedFrame() {
				return FrameFragment.this.getSelectedFrame();
			}

			@Override
			public void onFrameSelected(FrameBean.Frame frame) {
				// Only apply while this panel is shown in the foreground activity
				if (FrameFragment.this.isVisible() && AppHelper.getInstance().getTopActivity() == FrameFragment.getActivity(FrameFragment.this)) {
					FrameFragment.this.applyFrame(frame);
					FrameFragment.refreshFrameState(FrameFragment.this);
				}

			}
		});
		this.frameThumbList.setAdapter(this.frameAdapter);
		// Order matters: both adapters must exist before updateFrameView refreshes them, and the
		// snapshot is taken before any pick can change the frame.
		this.updateFrameView();
		this.originalFrame = this.getSelectedFrame();
		// Passing null just runs reloadData, which starts the first load of frame data.
		this.onFrameUpdate((FrameUpdateEvent)null);
		AdsHelper.onFramePanelShown();
	}

	@Override
	protected void onDataLoaded(Object param, Object result) {
		// A null result leaves the adapter with whatever FrameBean it already had.
		if (result == null) {
			return;
		}
		this.frameBean = (FrameBean)result;
		this.frameAdapter.setFrameBean(this.frameBean);
	}

	@Override
	protected boolean isCacheEnabled() {
		return true;
	}

	@Override
	public boolean handleBack() {
		// Leaving without confirming restores the frame that was applied on entry
		if (this.originalFrame != this.getSelectedFrame()) {
			this.applyFrame(this.originalFrame);
		}
		return super.handleBack();
	}

	@Override
	protected int getLayoutId() {
		return Layouts.fragment_frame;
	}


	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.activity = (SolnoRoActivity)context;
	}

	@Override
	public void onClick(View clickedView) {
		int id = clickedView.getId();
		if (id == ResourceIds.btn_close) {
			this.closeFragment();
		} else if (id == ResourceIds.btn_done) {
			// State 3 is STATE_EXPANDED and 4 is STATE_COLLAPSED, so Done on an expanded sheet
			// only collapses it; in any other state it commits the current frame and closes.
			BottomSheetBehavior behavior = BottomSheetBehavior.from(this.bottomSheet);
			if (behavior.getState() == 3) {
				behavior.setState(4);
			} else {
				this.originalFrame = this.getSelectedFrame();
				this.closeFragment();
			}
		} else if (id == ResourceIds.btn_shop) {
			// The trailing 36 matches the request code that onActivityResult checks for.
			ShopActivity.open(this, 4, 5, false, 36);
		} else if (id == ResourceIds.btn_no_frame) {
			// The original snapshot is left untouched here, so back still restores the earlier
			// frame.
			this.applyFrame((FrameBean.Frame)null);
			this.updateFrameView();
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK. The panel is refreshed even when the extra holds no frame.
		if (requestCode == 36 && -1 == resultCode && data != null) {
			FrameBean.Frame frame = (FrameBean.Frame)data.getParcelableExtra("key_use_frame");
			if (frame != null) {
				this.applyFrame(frame);
			}

			this.updateFrameView();
		}

	}

	@Override
	public void onDestroyView() {
		StatsHelper.clear();
		super.onDestroyView();
	}

	/**
	 * Only redraws the list; onFrameUpdate below reloads its data instead.
	 */
	@h_2
	public void onFrameRefresh(FrameRefreshEvent event) {
		this.frameAdapter.refresh();
	}

	@h_2
	public void onFrameUpdate(FrameUpdateEvent event) {
		this.reloadData();
	}

	/**
	 * Applies an externally chosen frame without the visibility and top-activity check that the
	 * list callback uses.
	 */
	@h_2
	public void onSelectedFrame(FrameSelectedEvent event) {
		this.applyFrame(event.getFrame());
		this.updateFrameView();
	}

	/**
	 * The activity is the only holder of the current frame; apart from originalFrame, this
	 * fragment keeps no copy.
	 */
	public FrameBean.Frame getSelectedFrame() {
		return this.activity.getFrame();
	}

	public void applyFrame(FrameBean.Frame frame) {
		this.activity.setFrame(frame);
	}
}
