package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Space above and below every item; subclasses say how much and may change it per item.
 */
public class SpaceDecoration extends RecyclerView.ItemDecoration {

    public int getTopSpace() {
        return 0;
    }

    public int getBottomSpace() {
        return 0;
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
        rect.top = getTopSpace();
        rect.bottom = getBottomSpace();
    }
}
