/*
 * Fragment that inflates the video back-panel layout and sends taps on its back button to the
 * hosting VideoPlayActivity's goBack.
 */
package app.videoplay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import fragment.BaseFragment;

import com.prisario.gallery.activity.VideoPlayActivity;

import app.resources.ResourceIds;
import app.resources.ResourceIdBlockG;

public class VideoBackFragment extends BaseFragment {
    public static VideoBackFragment newInstance() {
        return new VideoBackFragment();
    }


    /**
     * The cast means the hosting activity must be a VideoPlayActivity, or the click throws
     * ClassCastException.
     */
    private void initViews(View view) {
        view.findViewById(ResourceIds.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((VideoPlayActivity) activity).goBack();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdBlockG.fragment_video_back;
    }

    @Override
    protected void onContentCreated(View root, LayoutInflater inflater, Bundle savedInstanceState) {
        // The button is looked up in the root handed over here, so it is wired only once the
        // layout has been inflated.
        initViews(root);
    }
}
