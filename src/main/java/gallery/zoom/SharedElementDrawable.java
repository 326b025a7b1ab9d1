/*
 * Draws a shared-element transition between two layouts of grid items as a Drawable overlay,
 * moving, scaling and fading item bitmaps as a progress value goes from 0 to 1. start takes the
 * two SpanItemRange layouts, builds id-matched ElementPairs (marking those whose paths cross other
 * items for cross-fading), hides the real views and either shows progress 0 or runs a
 * ValueAnimator; setProgress, animateTo, expand and collapse then move the progress by hand or by
 * animation. draw picks a renderer by ZoomAnimation mode, and GALLERY layers id pairs,
 * grid-position pairs and start-only cells. The finish listeners call finishTransition, which runs
 * the callback, restores hidden views and, unless cancelAnimation(false) cleared cleanupPending,
 * releases both ranges through resetState.
 */
package gallery.zoom;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.ranges.RangesKt;

public final class SharedElementDrawable extends Drawable {
    private static final ConstructorMarker COMPANION = new ConstructorMarker(null);
    /**
     * Scratch geometry and paint reused by every draw call rather than allocated per item;
     * drawBitmapAt and drawScaledBitmap overwrite them and put the paint alpha back to 255
     * afterwards.
     */
    private final RectF destRect;
    private final Rect srcRect;
    private final Path clipPath;
    private final Paint paint;
    /**
     * Non-null from the setup of an animation until its end or a reset; isAnimating also requires
     * isRunning().
     */
    private ValueAnimator animator;
    /**
     * Last resort in resolveBitmap: called with an item view when neither item of a pair has a
     * usable bitmap.
     */
    private Function1 bitmapProvider;
    private ZoomAnimation mode;
    private List items;
    /**
     * Weak references to item views this drawable made INVISIBLE, so tracking them does not keep
     * detached views alive; hideView keeps at most one entry per view.
     */
    private final ArrayList hiddenViews;
    private SpanItemRange startInfo;
    private SpanItemRange endInfo;
    private int startIndex;
    private int endIndex;
    private int transitionCount;
    private RecyclerView.OnChildAttachStateChangeListener attachListener;
    private RecyclerView attachedRecyclerView;
    /**
     * Incremented by every detach, so a value returned by attachTo stops matching getGeneration
     * once the drawable detaches again.
     */
    private int generation;
    /**
     * True only inside finish(); finishTransition skips the callback while it is set.
     */
    private boolean finishing;
    private RecyclerView recyclerView;
    private float cornerRadius;
    private long duration;
    private Interpolator startInterpolator;
    private Interpolator endInterpolator;
    /**
     * Gate for resetState: cancelAnimation(false) clears it while ending the animator so the
     * finish listeners keep the ranges, and it is true on every other path.
     */
    private boolean cleanupPending;
    /**
     * -1 after construction and after a reset; draw clamps it into 0..1, and setProgress treats
     * any clamped value as a change from -1.
     */
    private float progress;
    /**
     * Enables the extra fade rules in drawItemPair that compare item ids against -1.
     */
    private boolean preferStart;
    /**
     * Scale limits for CROSS_FADE_SCALE: the outgoing item grows toward maxScale or shrinks toward
     * minScale while the incoming one comes back to 1 from the other side.
     */
    private float minScale;
    private float maxScale;

    public final void setBitmapProvider(Function1 provider) {
        this.bitmapProvider = provider;
    }

    public SharedElementDrawable() {
        cleanupPending = true;
        progress = -1.0F;
        destRect = new RectF();
        srcRect = new Rect();
        clipPath = new Path();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mode = ZoomAnimation.GALLERY;
        items = CollectionsKt.emptyList();
        hiddenViews = new ArrayList();
        duration = 400L;
        startInterpolator = new DecelerateInterpolator();
        endInterpolator = new DecelerateInterpolator();
        preferStart = true;
        minScale = 0.75F;
        maxScale = 1.25F;
    }

    public final void setDuration(long value) {
        this.duration = value;
    }

    public final void setStartInterpolator(Interpolator value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.startInterpolator = value;
    }

    public final void setMode(ZoomAnimation value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.mode = value;
    }

    public final void setRecyclerView(RecyclerView view) {
        this.recyclerView = view;
    }

    public final void setCornerRadius(float radius) {
        this.cornerRadius = radius;
    }

    public final void setProgress(float raw) {
        // Ending a running animation with cleanUp false lets its finish listener run but keeps
        // both ranges, so the overlay can be scrubbed from there.
        cancelAnimation(false);
        // Clamps into 0..1, e.g. 1.3 becomes 1.0 and -0.2 becomes 0.0; an unchanged value skips
        // the redraw.
        float clamped = RangesKt.coerceAtMost(RangesKt.coerceAtLeast(raw, 0.0F), 1.0F);
        if (progress == clamped) {
            return;
        }
        if (clamped == 1.0F) {
            progress = 1.0F;
            this.invalidateSelf();
            return;
        }
        progress = clamped;
        this.invalidateSelf();
    }

    public final void hideView(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        // Compares by identity with each still-referenced view, so hiding the same view twice
        // keeps one entry.
        for (int i = 0; i < hiddenViews.size(); ++i) {
            var weak = (WeakReference) hiddenViews.get(i);
            if (weak.get() == view) {
                return;
            }
        }
        hiddenViews.add(new WeakReference<>(view));
    }

    public final void showHiddenViews() {
        if (!hiddenViews.isEmpty()) {
            // Iterating a copy after clearing the list lets hideView add entries during the loop
            // without touching the list being iterated.
            var copy = (List<WeakReference>) CollectionsKt.toMutableList(hiddenViews);
            hiddenViews.clear();
            for (WeakReference weak : copy) {
                var view = (View) weak.get();
                // Cleared references are skipped, and only INVISIBLE views are changed, so a view
                // set to GONE meanwhile stays GONE.
                if (view != null && view.getVisibility() == View.INVISIBLE) {
                    view.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        // Nothing is drawn until start has installed both ranges with item lists; after resetState
        // the ranges are null and the overlay stays empty.
        var start = startInfo;
        if (start != null) {
            var startItems = start.getItems();
            if (startItems != null) {
                var end = endInfo;
                if (end != null) {
                    var endItems = end.getItems();
                    if (endItems != null) {
                        // The -1 of a reset state is clamped to 0 here.
                        var p = RangesKt.coerceAtMost(RangesKt.coerceAtLeast(progress, 0.0F), 1.0F);
                        switch (mode) {
                            case MORPH:
                                drawMorph(canvas, startItems, endItems, p);
                                break;
                            case CROSS_FADE_SCALE:
                                drawCrossFadeScale(canvas, startItems, endItems, p);
                                return;
                            case GALLERY:
                                drawGallery(canvas, startItems, endItems, p);
                                return;
                            default:
                                throw new NoWhenBranchMatchedException();
                        }
                    }
                }
            }
        }
    }

    private void drawGallery(Canvas canvas, List startItems, List endItems, float progress) {
        var canvasWidth = getBounds().width();
        var canvasHeight = getBounds().height();
        var startEntries = startInfo != null ? startInfo.getEntries() : null;
        var startRows = startEntries == null ? CollectionsKt.emptyList() : startEntries;
        var endEntries = endInfo != null ? endInfo.getEntries() : null;
        var endRows = endEntries == null ? CollectionsKt.emptyList() : endEntries;
        // GALLERY needs row grids in both layouts; without them it falls back to index-based
        // morphing.
        if (!startRows.isEmpty() && !endRows.isEmpty()) {
            // Id pairs are drawn first, then every grid position, then start-only cells, each
            // later layer painting over the earlier ones.
            drawPairs(canvas, progress, canvasWidth, canvasHeight);
            // Walks the larger grid so a row or column present in only one layout still reaches
            // drawItemPair with null on the other side; e.g. rows of 3 and 2 items give columns 0
            // and 1 as pairs and column 2 as a start-only fade.
            int rowCount = Math.max(startRows.size(), endRows.size());

            for (int row = 0; row < rowCount; ++row) {
                var startList = (List) CollectionsKt.getOrNull(startRows, row);
                if (startList == null) {
                    startList = CollectionsKt.emptyList();
                }

                var endList = (List) CollectionsKt.getOrNull(endRows, row);
                if (endList == null) {
                    endList = CollectionsKt.emptyList();
                }

                int colCount = Math.max(startList.size(), endList.size());

                for (int col = 0; col < colCount; ++col) {
                    var startItem = (ItemInfo) CollectionsKt.getOrNull(startList, col);
                    var endItem = (ItemInfo) CollectionsKt.getOrNull(endList, col);
                    drawItemPair(canvas, startItem, endItem, progress, canvasWidth, canvasHeight);
                }
            }

            drawUnmatched(canvas, startItems, endItems, startRows, endRows, progress, canvasWidth, canvasHeight);
        } else {
            drawMorph(canvas, startItems, endItems, progress);
        }
    }

    private void drawPairs(Canvas canvas, float progress, int canvasWidth, int canvasHeight) {
        for (ElementPair pair : (List<ElementPair>) items) {
            if (pair.isCrossFade()) {
                drawFadingPair(canvas, pair, progress, canvasWidth, canvasHeight);
            } else {
                drawItemSingle(canvas, pair.getStart(), pair.getEnd(), progress, canvasWidth, canvasHeight);
            }
        }

    }

    private void drawItemPair(Canvas canvas, ItemInfo start, ItemInfo end, float progress, int canvasWidth, int canvasHeight) {
        if (start == null && end == null) {
            return;
        }
        // A one-sided cell stays at its own position: a start-only item fades out and an end-only
        // item fades in, e.g. at progress 0.25 the alphas are 191 and 63.
        if (start == null || end == null) {
            var info = start != null ? start : end;
            var bitmap = info.getBitmap();
            if (bitmap == null || bitmap.isRecycled()) {
                bitmap = null;
            }
            if (bitmap == null) {
                return;
            }
            var alpha = (int) (start != null ? (1.0F - progress) * 255.0F : 255 * progress);
            drawBitmapAt(canvas, bitmap,
                    info.getLeft(),
                    info.getTop(),
                    info.getWidth(),
                    info.getHeight(),
                    alpha,
                    canvasWidth,
                    canvasHeight
            );
            return;
        }
        // With both sides present the rectangle is interpolated linearly, e.g. left 0 to 100 at
        // progress 0.3 gives 30.
        float left = start.getLeft() + (end.getLeft() - start.getLeft()) * progress;
        float top = start.getTop() + (end.getTop() - start.getTop()) * progress;
        float width = start.getWidth() + (end.getWidth() - start.getWidth()) * progress;
        float height = start.getHeight() + (end.getHeight() - start.getHeight()) * progress;
        // Recycled bitmaps are treated as absent from here on.
        var startBitmap = start.getBitmap();
        if (startBitmap != null) {
            Bitmap result;
            if (!startBitmap.isRecycled()) {
                result = startBitmap;
            } else {
                result = null;
            }
            startBitmap = result;
        }
        var endBitmap = end.getBitmap();
        if (endBitmap != null) {
            Bitmap result;
            if (!endBitmap.isRecycled()) {
                result = endBitmap;
            } else {
                result = null;
            }
            endBitmap = result;
        }
        // Two different images cross-fade inside the same moving rectangle; when both sides share
        // one bitmap or only one has a bitmap, a single image is drawn instead.
        if (startBitmap != null && endBitmap != null && startBitmap != endBitmap) {
            int outgoingAlpha = (int) ((1.0F - progress) * 255.0F);
            int incomingAlpha = (int) (progress * 255.0F);
            drawBitmapAt(canvas, startBitmap, left, top, width, height, outgoingAlpha, canvasWidth, canvasHeight);
            drawBitmapAt(canvas, endBitmap, left, top, width, height, incomingAlpha, canvasWidth, canvasHeight);
            return;
        } else {
            // resolveBitmap prefers the start bitmap, then the end bitmap, then bitmapProvider
            // with an item view.
            var bitmap = resolveBitmap(start, end);
            if (bitmap == null) {
                return;
            }
            // An id of -1 is what the preferStart rules check, separately from isPlaceholder().
            boolean isPlaceholderStart = start.getId() == -1;
            boolean isPlaceholderEnd = end.getId() == -1;
            // only the end item has an image: fade it in
            boolean fadeIn = start.getBitmap() == null && bitmap == endBitmap && !end.isPlaceholder()
                    && (start.isPlaceholder() || preferStart && isPlaceholderStart && !isPlaceholderEnd);
            // the item disappears at the end: fade it out
            boolean fadeOut = !start.isPlaceholder() && end.isPlaceholder()
                    || preferStart && !isPlaceholderStart && isPlaceholderEnd && startBitmap != null;
            // Fade-in takes priority over fade-out; with neither, the image is drawn opaque while
            // it moves.
            int alpha;

            if (fadeIn) {
                alpha = (int) (255 * progress);
            } else if (fadeOut) {
                alpha = (int) ((1.0F - progress) * 255.0F);
            } else {
                alpha = 255;
            }
            drawBitmapAt(canvas, bitmap, left, top, width, height, alpha, canvasWidth, canvasHeight);
        }
    }

    private void drawMorph(Canvas canvas, List startItems, List endItems, float progress) {
        int canvasWidth = getBounds().width();
        int canvasHeight = getBounds().height();
        // Pairs items purely by list index; items beyond the shorter list are not drawn, e.g. 5
        // start and 3 end items draw 3 moving images.
        int count = Math.min(startItems.size(), endItems.size());
        for (int index = 0; index < count; ++index) {
            var start = (ItemInfo) startItems.get(index);
            var end = (ItemInfo) endItems.get(index);
            drawItemSingle(canvas, start, end, progress, canvasWidth, canvasHeight);
        }

    }

    private void drawCrossFadeScale(Canvas canvas, List startItems, List endItems, float progress) {
        int canvasWidth = getBounds().width();
        int canvasHeight = getBounds().height();
        int count = Math.min(startItems.size(), endItems.size());
        for (int index = 0; index < count; ++index) {
            var start = (ItemInfo) startItems.get(index);
            var end = (ItemInfo) endItems.get(index);
            // Each item stays at its own rectangle and only scales about its centre while the pair
            // cross-fades; expanding at progress 0.5 with scales 0.75 and 1.25 gives startScale
            // 1.125, endScale 0.875 and both alphas 127, and collapsing swaps the scales to 0.875
            // and 1.125.
            boolean isExpanding = end.getWidth() > start.getWidth();
            float startScale = isExpanding
                    ? 1.0F + (maxScale - 1.0F) * progress
                    : 1.0F - (1.0F - minScale) * progress;
            float endScale = isExpanding
                    ? minScale + (1.0F - minScale) * progress
                    : maxScale - (maxScale - 1.0F) * progress;

            // At progress 0 only the start item draws and at 1 only the end item, since a zero
            // alpha skips its pass.
            int startAlpha = (int) (255.0F * (1.0F - progress));
            int endAlpha = (int) (255.0F * progress);
            if (!start.isPlaceholder() && startAlpha > 0) {
                var bitmap = resolveBitmap(start, end);
                if (bitmap == null) {
                    // The end pass would ask resolveBitmap for the same pair, so the whole pair is
                    // skipped.
                    continue;
                }
                drawScaledBitmap(canvas, bitmap,
                        start.getLeft(),
                        start.getTop(),
                        start.getWidth(),
                        start.getHeight(),
                        startScale, startAlpha, canvasWidth, canvasHeight
                );
            }

            if (!end.isPlaceholder() && endAlpha > 0) {
                // Both passes draw the bitmap resolved for the pair, so each side shows the same
                // image.
                var bitmap = resolveBitmap(start, end);
                if (bitmap != null) {
                    drawScaledBitmap(canvas, bitmap,
                            end.getLeft(),
                            end.getTop(),
                            end.getWidth(),
                            end.getHeight(),
                            endScale, endAlpha, canvasWidth, canvasHeight
                    );
                }
            }
        }

    }

    private void drawItemSingle(Canvas canvas, ItemInfo start, ItemInfo end, float progress, int canvasWidth, int canvasHeight) {
        var bitmap = resolveBitmap(start, end);
        if (bitmap == null) {
            return;
        }
        float left = start.getLeft() + (end.getLeft() - start.getLeft()) * progress;
        float top = start.getTop() + (end.getTop() - start.getTop()) * progress;
        float width = start.getWidth() + (end.getWidth() - start.getWidth()) * progress;
        float height = start.getHeight() + (end.getHeight() - start.getHeight()) * progress;
        // Unlike drawItemPair, the image is always opaque and only moves and resizes.
        drawBitmapAt(canvas, bitmap, left, top, width, height, 255, canvasWidth, canvasHeight);
    }

    private void drawFadingPair(Canvas canvas, ElementPair pair, float progress, int canvasWidth, int canvasHeight) {
        float fadeAmount = pair.getFadeAmount();
        // threshold is the progress at which the end item appears: the larger of fadeAmount and
        // fadeStart, or of fadeAmount and 0.85 when no start crossing was found.
        float thresholdStart = pair.getFadeStart() != null ? pair.getFadeStart() : 0.85F;
        float threshold = Math.max(fadeAmount, thresholdStart);
        float t;
        int alpha;
        // With a start crossing at s > 0 the start item is opaque until 0.1 before s and then
        // fades linearly to 0 at s; e.g. s = 0.5 fades over 0.4 to 0.5, and progress 0.45 gives
        // alpha 127. With s = 0 the start item is never drawn.
        if (pair.getFadeStart() != null) {
            float start = pair.getFadeStart();
            if (start > 0.0F && progress < start) {
                alpha = 255;
                float fadeDuration = start - 0.1F;
                float fadeStart = Math.max(fadeDuration, 0.0F);
                float duration = start - fadeStart;
                if (!(duration <= 0.0F) && !(progress <= fadeStart)) {
                    t = (progress - fadeStart) / duration;
                    float fade = 1.0F - t;
                    alpha = (int) (fade * 255.0F);
                }

                this.drawFadedItem(canvas, pair, pair.getStart(), alpha, canvasWidth, canvasHeight);
            }
        } else if (progress < threshold) {
            this.drawFadedItem(canvas, pair, pair.getStart(), 255, canvasWidth, canvasHeight);
        }

        // The end item fades in over min(0.15, 1 - threshold): for threshold 0.85, progress 0.9
        // gives (0.05 / 0.15) * 255 = 85, reaching 255 at 1.0; a threshold near 1 leaves no window
        // and shows it opaque at once.
        if (progress >= threshold) {
            t = Math.min(0.15F, 1.0F - threshold);
            if (t <= 1.0E-4F) {
                alpha = 255;
            } else {
                alpha = (int) ((progress - threshold) / t * 255.0F);
                if (alpha >= 255) {
                    alpha = 255;
                }
            }

            this.drawFadedItem(canvas, pair, pair.getEnd(), alpha, canvasWidth, canvasHeight);
        }

    }

    private void drawFadedItem(Canvas canvas, ElementPair pair, ItemInfo item, int alpha, int canvasWidth, int canvasHeight) {
        if (alpha <= 0) {
            return;
        }

        // The image comes from the pair, start first, but is placed at the given item's own
        // rectangle without interpolation, so each side fades in place.
        var start = pair.getStart();
        var end = pair.getEnd();
        var bitmap = resolveBitmap(start, end);
        if (bitmap == null) {
            return;
        }

        drawBitmapAt(canvas, bitmap, item.getLeft(), item.getTop(), item.getWidth(), item.getHeight(), alpha, canvasWidth, canvasHeight);
    }

    private void drawUnmatched(Canvas canvas, List startItems, List endItems, List startEntries, List endEntries, float progress, int canvasWidth, int canvasHeight) {
        // Ids already in a row grid were drawn by drawItemPair, so they are collected to be
        // skipped; -1 ids are never collected or matched.
        var startIds = new HashSet<>();
        for (List row : (List<List>) startEntries) {
            for (ItemInfo item : (List<ItemInfo>) row) {
                int id = item.getId();
                if (id != -1) {
                    startIds.add(id);
                }
            }
        }

        var endIds = new HashSet<>();
        for (List row : (List<List>) endEntries) {
            for (ItemInfo item : (List<ItemInfo>) row) {
                int id = item.getId();
                if (id != -1) {
                    endIds.add(id);
                }
            }
        }

        // Only TYPE_CELL end items with a real id can be targets; a later item with the same id
        // replaces an earlier one.
        var endById = new HashMap<>(endItems.size());
        for (Object o : endItems) {
            ItemInfo item = (ItemInfo) o;
            int id = item.getId();
            if (id != -1 && item.getType() == ItemInfo.TYPE_CELL) {
                endById.put(id, item);
            }
        }

        for (Object o : startItems) {
            ItemInfo startItem = (ItemInfo) o;
            if (startItem.getType() != ItemInfo.TYPE_CELL) {
                continue;
            }
            int id = startItem.getId();
            // Only start cells missing from the start grid get past this check.
            if (id == -1 || startIds.contains(id)) {
                continue;
            }

            var end = (ItemInfo) endById.get(id);
            // If the id also exists at the end but outside the end grid, the cell moves there
            // opaquely; otherwise it fades out in place, using the end item's bitmap as a fallback
            // when one exists.
            if (end != null && !endIds.contains(id)) {
                drawItemSingle(canvas, startItem, end, progress, canvasWidth, canvasHeight);
                continue;
            }

            var bitmap = end != null ? resolveBitmap(startItem, end) : startItem.getBitmap();
            if (bitmap == null || bitmap.isRecycled()) {
                continue;
            }

            // e.g. progress 0.6 gives alpha 102.
            int alpha = (int) ((1.0F - progress) * 255.0F);
            drawBitmapAt(canvas, bitmap, startItem.getLeft(), startItem.getTop(), startItem.getWidth(), startItem.getHeight(), alpha, canvasWidth, canvasHeight);
        }

    }

    private void drawBitmapAt(Canvas canvas, Bitmap bitmap, float left, float top, float width, float height, int alpha, int canvasWidth, int canvasHeight) {
        if (alpha <= 0) {
            return;
        }

        if (bitmap.isRecycled()) {
            return;
        }

        float right = left + width;
        float bottom = top + height;
        // Skips rectangles lying wholly outside the bounds, e.g. left 1100 on a 1080-wide canvas.
        if (left > canvasWidth || top > canvasHeight || right < 0.0F || bottom < 0.0F) {
            return;
        }

        paint.setAlpha(alpha);
        destRect.set(left, top, right, bottom);
        // The source is center-cropped to the destination aspect so the image is not distorted,
        // and the rounded clip sits inside save/restore so it does not affect later draws.
        srcRect.set(cropRect(bitmap, destRect));
        int save = canvas.save();
        if (cornerRadius > 0.0F) {
            clipPath.reset();
            clipPath.addRoundRect(destRect, cornerRadius, cornerRadius, Path.Direction.CW);
            canvas.clipPath(clipPath);
        }

        canvas.drawBitmap(bitmap, srcRect, destRect, paint);
        canvas.restoreToCount(save);
        // paint is shared by all draws, so its alpha is restored.
        paint.setAlpha(255);
    }

    private void drawScaledBitmap(Canvas canvas, Bitmap bitmap, float left, float top, float width, float height, float scale, int alpha, int canvasWidth, int canvasHeight) {
        if (alpha <= 0) {
            return;
        }

        // A scale of 0 or below would give an empty or inverted rectangle, so nothing is drawn.
        if (scale <= 0.0F) {
            return;
        }

        if (bitmap.isRecycled()) {
            return;
        }

        // Scales around the rectangle's centre: a 100-wide item at left 0 with scale 1.25 spans
        // -12.5 to 112.5.
        float centerX = left + width / 2.0F;
        float centerY = top + height / 2.0F;
        float halfWidth = width * scale / 2.0F;
        float halfHeight = height * scale / 2.0F;
        float x = centerX - halfWidth;
        float y = centerY - halfHeight;
        float right = centerX + halfWidth;
        float bottom = centerY + halfHeight;
        if (x > canvasWidth || y > canvasHeight || right < 0.0F || bottom < 0.0F) {
            return;
        }

        paint.setAlpha(alpha);
        destRect.set(x, y, right, bottom);
        srcRect.set(cropRect(bitmap, destRect));
        int save = canvas.save();
        if (cornerRadius > 0.0F) {
            clipPath.reset();
            clipPath.addRoundRect(destRect, cornerRadius, cornerRadius, Path.Direction.CW);
            canvas.clipPath(clipPath);
        }

        canvas.drawBitmap(bitmap, srcRect, destRect, paint);
        canvas.restoreToCount(save);
        paint.setAlpha(255);

    }

    // Centered part of the bitmap that has the aspect ratio of the destination
    private Rect cropRect(Bitmap source, RectF destRect) {
        // When the destination is relatively wider than the bitmap, full width is kept and height
        // is trimmed equally top and bottom, otherwise the sides are trimmed; e.g. a 200x100
        // destination over a 400x400 bitmap gives cropHeight 200 and the rect (0, 100, 400, 300).
        float targetAspect = destRect.width() / destRect.height();
        Rect rect;
        if (destRect.width() / source.getWidth() > destRect.height() / source.getHeight()) {
            int cropHeight = (int) (source.getWidth() / targetAspect);
            int y = (source.getHeight() - cropHeight) / 2;
            rect = new Rect(0, y, source.getWidth(), y + cropHeight);
        } else {
            int cropWidth = (int) (source.getHeight() * targetAspect);
            int x = (source.getWidth() - cropWidth) / 2;
            rect = new Rect(x, 0, x + cropWidth, source.getHeight());
        }

        return rect;
    }

    private final SharedElementDrawable setElementsVisible(boolean visible) {
        // Showing always restores views recorded in hiddenViews first, whichever of the two
        // strategies below applies.
        if (visible) {
            this.showHiddenViews();
        }

        // With a RecyclerView available its children are toggled through showChildren or
        // hideChildren, and the end range's item views are left alone.
        var targetRecycler = findRecyclerView();
        if (targetRecycler != null) {
            if (visible) {
                OverlayVisibilityKt.showChildren(targetRecycler);
            } else {
                OverlayVisibilityKt.hideChildren(targetRecycler);
            }

            return this;
        }

        var endRanges = endInfo;
        if (endRanges == null) {
            return this;
        }

        var entries = endRanges.getItems();
        if (entries == null) {
            return this;
        }

        // Without one, only the end range's item views are toggled, and hidden ones are recorded
        // so showHiddenViews can restore them after the ranges are released.
        int targetVisibility = visible ? View.VISIBLE : View.INVISIBLE;
        int index = 0;

        for (int count = entries.size(); index < count; ++index) {
            var info = (ItemInfo) entries.get(index);
            var itemView = info.getView();
            if (itemView != null) {
                if (itemView.getVisibility() != targetVisibility) {
                    itemView.setVisibility(targetVisibility);
                }

                if (!visible) {
                    hideView(itemView);
                }
            }
        }

        return this;
    }

    private RecyclerView findRecyclerView() {
        // An explicitly set RecyclerView wins; otherwise the drawable's callback is used when it
        // is a RecyclerView.
        var direct = recyclerView;
        if (direct == null) {
            var callback = this.getCallback();
            direct = callback instanceof RecyclerView ? (RecyclerView) callback : null;
        }

        return direct;
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because items are drawn with partial alpha and leave the rest of
        // the bounds uncovered.
        return PixelFormat.TRANSLUCENT;
    }

    public final void detach() {
        showHiddenViews();
        // Bumping generation marks attachTo results from before this call as stale.
        ++generation;
        RecyclerView.OnChildAttachStateChangeListener listener = attachListener;
        RecyclerView recycler = attachedRecyclerView;
        attachListener = null;
        attachedRecyclerView = null;
        if (listener != null && recycler != null) {
            recycler.removeOnChildAttachStateChangeListener(listener);
        }

    }

    public final void detachListener() {
        // Drops the references without calling removeOnChildAttachStateChangeListener and without
        // changing generation.
        attachListener = null;
        attachedRecyclerView = null;
    }

    public final void stop() {
        // When idle, hidden views are restored here because cancelAnimation then does nothing;
        // when running, ending the animator with cleanUp true runs the finish listeners, which
        // show the elements and reset.
        if (!isAnimating()) {
            this.showHiddenViews();
        }

        this.cancelAnimation(true);
    }

    public final void finish() {
        // detach first restores recorded views and unregisters the attach listener.
        this.detach();
        // finishing suppresses the callback that ending the animator would trigger, and the
        // finally block clears it even if a listener throws.
        finishing = true;

        try {
            if (isAnimating()) {
                cancelAnimation(true);
            } else {
                // The idle path does what a finish listener would: show elements and force a reset
                // of both ranges.
                setElementsVisible(true);
                cleanupPending = true;
                this.resetState();
            }
        } finally {
            finishing = false;
        }

    }

    /**
     * Counts calls to start.
     */
    public final int getTransitionCount() {
        return transitionCount;
    }

    public final int getGeneration() {
        return generation;
    }

    public final float getProgress() {
        return progress;
    }

    /**
     * Static accessors expose private state to other classes in this package; setProgressFor
     * writes without clamping or redrawing.
     */
    public static final void setProgressFor(SharedElementDrawable sharedElementDrawable, float progress) {
        sharedElementDrawable.progress = progress;
    }

    public static final ValueAnimator getAnimatorFor(SharedElementDrawable sharedElementDrawable) {
        return sharedElementDrawable.animator;
    }

    public static final void setAnimatorFor(SharedElementDrawable sharedElementDrawable, ValueAnimator value) {
        sharedElementDrawable.animator = value;
    }

    public static final SharedElementDrawable setElementsVisibleFor(SharedElementDrawable sharedElementDrawable, boolean visible) {
        return sharedElementDrawable.setElementsVisible(visible);
    }

    /**
     * Entry point used by ConditionalFinishListener and FinishListener.
     */
    public static void finishFor(SharedElementDrawable sharedElementDrawable, boolean showElements, Function0 cb) {
        sharedElementDrawable.finishTransition(showElements, cb);
    }

    private void finishTransition(boolean showElements, Function0 cb) {
        // The callback runs first, then the views reappear, and only then are the ranges released.
        if (!finishing && cb != null) {
            cb.invoke();
        }

        if (showElements) {
            setElementsVisible(true);
        }

        resetState();
    }

    private void resetState() {
        // Skipped while cancelAnimation(false) is ending the animator, which keeps the ranges for
        // further setProgress calls.
        if (!cleanupPending) {
            return;
        }

        if (startInfo != null) {
            startInfo.release();
        }

        if (endInfo != null) {
            endInfo.release();
        }

        startInfo = null;
        endInfo = null;
        startIndex = 0;
        endIndex = 0;
        items = CollectionsKt.emptyList();
        // progress returns to the -1 marker and animator is dropped so isAnimating reports false.
        progress = -1.0F;
        destRect.setEmpty();
        animator = null;
    }

    public static void cleanupFor(SharedElementDrawable sharedElementDrawable) {
        // Still honours cleanupPending.
        sharedElementDrawable.resetState();
    }

    // Jumps a running animation to its end; cleanUp tells whether its end listener may reset the state
    private void cancelAnimation(boolean cleanUp) {
        // Idle calls do nothing, so cleanupPending is left untouched.
        if (!isAnimating()) {
            return;
        }

        // ValueAnimator.end() calls the end listeners synchronously, so the flag must be set
        // before it and put back to true right after, or later resets would be skipped.
        cleanupPending = cleanUp;
        if (animator != null) {
            animator.end();
        }

        animator = null;
        cleanupPending = true;
    }

    public final boolean isAnimating() {
        // An animator that has finished but was not cleared reports false through isRunning().
        return animator != null && animator.isRunning();
    }

    public final boolean hasContent() {
        return startInfo != null && endInfo != null;
    }

    public final int attachTo(RecyclerView rv, RecyclerView.OnChildAttachStateChangeListener hideOnAttach) {
        Intrinsics.checkNotNullParameter(rv, "rv");
        Intrinsics.checkNotNullParameter(hideOnAttach, "hideOnAttach");
        // detach removes any listener registered earlier and increments generation, so e.g.
        // generation 3 becomes 4 and 4 is returned.
        this.detach();
        attachListener = hideOnAttach;
        attachedRecyclerView = rv;
        rv.addOnChildAttachStateChangeListener(hideOnAttach);
        return generation;
    }

    public final void animateTo(boolean forward, Function0 cb) {
        // animated is false here, so the transition finishes at once without animating and forward
        // plays no part; expand and collapse are the animated paths.
        runAnimation(forward, false, true, cb);
    }

    public final void expand(Function0 cb) {
        runAnimation(true, true, true, cb);
    }

    public final void collapse(Function0 cb) {
        runAnimation(false, true, true, cb);
    }

    private void runAnimation(boolean forward, boolean animated, boolean showElements, Function0 cb) {
        // Without both ranges there is nothing to animate, so the callback and the view restore
        // happen at once.
        if (!hasContent()) {
            if (cb != null) {
                cb.invoke();
            }

            if (showElements) {
                setElementsVisible(true);
            }

            return;
        }
        // Read before the running animation is ended, as the starting point of the new one.
        float startProgress = progress;

        cancelAnimation(false);
        // Non-animated: finishes synchronously and forces a full reset.
        if (!animated) {
            if (cb != null) {
                cb.invoke();
            }

            if (showElements) {
                setElementsVisible(true);
            }

            cleanupPending = true;
            resetState();
            return;
        }

        var endCalled = new Ref.BooleanRef();
        ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F);
        animator.addUpdateListener(new ProgressUpdateListener(this));
        Intrinsics.checkNotNull(animator);
        animator.addListener(new OverlayAnimatorListener(false, this, false, this, this));

        var interpolator = endInterpolator;
        // Duration scales with the distance left: with 400 ms, forward from 0.4 takes 240 ms and
        // backward from 0.4 takes 160 ms.
        long duration = (long) (forward ? (1.0F - startProgress) * this.duration : startProgress * this.duration);
        animator.setInterpolator(interpolator);
        animator.setDuration(duration);
        // The same endCalled ref serves as both flags, so only the first of cancel and end
        // finishes.
        animator.addListener(new ConditionalFinishListener(endCalled, this, showElements, cb, endCalled, this, showElements, cb));
        // Animates from the current progress to 1 or 0 instead of the 0..1 set at creation.
        animator.setFloatValues(startProgress, forward ? 1.0F : 0.0F);
        setAnimatorFor(this, animator);
        animator = getAnimatorFor(this);
        Intrinsics.checkNotNull(animator);
        animator.start();
    }

    public final void start(SpanItemRange startRange, SpanItemRange endRange, boolean animated, int startIndex, int endIndex, Function0 cb) {
        Intrinsics.checkNotNullParameter(startRange, "startInfo");
        Intrinsics.checkNotNullParameter(endRange, "endInto");
        // A running animation is finished with full cleanup before the new ranges are stored; in
        // the reverse order that reset would release and null the new ranges.
        cancelAnimation(true);
        startInfo = startRange;
        endInfo = endRange;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        // Pairs are computed once per transition and reused by every draw.
        items = pairItems(startRange, endRange);
        // The real views are hidden before the overlay's first frame.
        setElementsVisible(false);
        transitionCount += 1;
        // Non-animated: shows progress 0 and waits for setProgress or runAnimation; cb is not
        // invoked here.
        if (!animated) {
            progress = 0.0F;
            invalidateSelf();
        } else {
            Ref.BooleanRef endCalled = new Ref.BooleanRef();
            var animator = ValueAnimator.ofFloat(0.0F, 1.0F);
            animator.addUpdateListener(new ProgressUpdateListener(this));
            Intrinsics.checkNotNull(animator);
            animator.addListener(new OverlayAnimatorListener(false, this, false, this, this));
            animator.setDuration(duration);
            // startInterpolator is used only here; runAnimation uses endInterpolator.
            animator.setInterpolator(startInterpolator);
            animator.addListener(new FinishListener(endCalled, this, cb, endCalled, this, cb));
            animator.setFloatValues(0.0F, 1.0F);
            setAnimatorFor(this, animator);
            animator = getAnimatorFor(this);
            Intrinsics.checkNotNull(animator);
            animator.start();
        }

    }

    // Pairs items by grid position, then for every id present in both layouts checks whether its
    // movement crosses one of those pairs; crossing items get a cross-fade timed by the crossings.
    private List pairItems(SpanItemRange startRange, SpanItemRange endRange) {
        // Positional pairs take each row and column index present in both grids, e.g. rows of 3
        // and 2 items give two pairs and the third start cell is left out.
        var pairs = new ArrayList();
        var startRows = startRange.getEntries();
        var endRows = endRange.getEntries();
        int rowCount = Math.max(startRows.size(), endRows.size());

        for (int rowIndex = 0; rowIndex < rowCount; ++rowIndex) {
            var startRow = (List) CollectionsKt.getOrNull(startRows, rowIndex);
            if (startRow == null) {
                startRow = CollectionsKt.emptyList();
            }

            var endRow = (List) CollectionsKt.getOrNull(endRows, rowIndex);
            if (endRow == null) {
                endRow = CollectionsKt.emptyList();
            }

            int colCount = Math.max(startRow.size(), endRow.size());

            for (int colIndex = 0; colIndex < colCount; ++colIndex) {
                var start = (ItemInfo) CollectionsKt.getOrNull(startRow, colIndex);
                if (start != null) {
                    var end = (ItemInfo) CollectionsKt.getOrNull(endRow, colIndex);
                    if (end != null) {
                        pairs.add(TuplesKt.to(start, end));
                    }
                }
            }
        }

        var startItems = (Iterable) startRange.getItems();
        // Maps items by id; a duplicate id keeps the last item.
        Map startById = new LinkedHashMap(RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(startItems, 10)), 16));
        for (Object element : startItems) {
            startById.put(((ItemInfo) element).getId(), element);
        }

        var endItems = (Iterable) endRange.getItems();
        Map endById = new LinkedHashMap(RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(endItems, 10)), 16));
        for (Object element : endItems) {
            endById.put(((ItemInfo) element).getId(), element);
        }

        var result = new ArrayList();
        // Ids are visited in ascending order over the union of both layouts; only real ids present
        // in both layouts produce a pair.
        ids:
        for (Number number : (List<Number>) CollectionsKt.sorted((Iterable) SetsKt.plus(startById.keySet(), (Iterable) endById.keySet()))) {
            int id = number.intValue();
            if (id == -1) {
                continue;
            }
            var start = (ItemInfo) startById.get(id);
            if (start == null) {
                continue;
            }
            var end = (ItemInfo) endById.get(id);
            // Items whose types are both at most 1 get no pair.
            if (end == null || start.getType() <= 1 && end.getType() <= 1) {
                continue;
            }

            Iterator pairIterator = pairs.iterator();
            Intrinsics.checkNotNullExpressionValue(pairIterator, "iterator(...)");
            // The first positional pair whose path overlaps this item's path for more than a
            // sliver of 0..1 marks it as crossing; timing is then recorded and the loop moves to
            // the next id.
            while (pairIterator.hasNext()) {
                Object next = pairIterator.next();
                Intrinsics.checkNotNullExpressionValue(next, "next(...)");
                var pair = (Pair) next;
                Interval interval = overlapInterval(start, end, (ItemInfo) pair.getFirst(), (ItemInfo) pair.getSecond());
                if (interval == null || !interval.isNonEmpty()) {
                    continue;
                }

                Iterator otherIterator = pairs.iterator();
                Intrinsics.checkNotNullExpressionValue(otherIterator, "iterator(...)");
                float fadeStart = Float.POSITIVE_INFINITY;
                float fadeMax = 0.0F;
                boolean found = false;
                while (otherIterator.hasNext()) {
                    Object otherNext = otherIterator.next();
                    Intrinsics.checkNotNullExpressionValue(otherNext, "next(...)");
                    var other = (Pair) otherNext;
                    var otherStart = (ItemInfo) other.getFirst();
                    var otherEnd = (ItemInfo) other.getSecond();

                    // fadeStart is the earliest progress, clamped to 0, at which any moving
                    // positional pair overlaps the item's still start rectangle, e.g. overlaps
                    // over 0.3..0.7 and 0.5..0.9 give 0.3.
                    Interval startHit = overlapInterval(start, start, otherStart, otherEnd);
                    float hit = 1.0F;
                    if (startHit != null && !(startHit.getUpper() <= 0.0F) && !(startHit.getLower() >= 1.0F)
                            && !(startHit.getUpper() <= startHit.getLower())) {
                        float lower = RangesKt.coerceAtLeast(startHit.getLower(), 0.0F);
                        if (!found || lower < fadeStart) {
                            fadeStart = lower;
                            found = true;
                        }
                    }

                    // fadeAmount is the latest progress below 1 at which a moving pair still
                    // overlaps the item's final rectangle; an overlap lasting to 1 or beyond
                    // counts as 1.
                    Interval endHit = overlapInterval(end, end, otherStart, otherEnd);
                    if (endHit != null && !(endHit.getUpper() <= 0.0F) && !(endHit.getLower() >= 1.0F)
                            && !(endHit.getUpper() <= endHit.getLower())) {
                        if (!(endHit.getUpper() >= 1.0F)) {
                            hit = endHit.getUpper();
                        }
                        if (hit > fadeMax) {
                            fadeMax = hit;
                        }
                    }
                }

                // null when no positional pair crosses the start rectangle, which makes
                // drawFadingPair use its 0.85 default.
                Float earliest = found ? Float.valueOf(fadeStart) : null;
                result.add(new ElementPair(start, end, true, earliest, fadeMax));
                continue ids;
            }

            // Without a crossing the pair simply moves opaquely in drawPairs.
            result.add(new ElementPair(start, end, false, null, 0.0F));
        }
        return result;
    }

    private Bitmap resolveBitmap(ItemInfo start, ItemInfo end) {
        // Recycled bitmaps are skipped at every step; the provider gets the start view, or the end
        // view only when the start has none, and null means nothing can be drawn.
        Bitmap bitmap = start.getBitmap();
        if (bitmap != null && !bitmap.isRecycled()) {
            return bitmap;
        } else {
            bitmap = end.getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                return bitmap;
            } else {
                var view = start.getView();
                if (view == null && (view = end.getView()) == null) {
                    return null;
                }
                Bitmap provided;
                if (bitmapProvider != null) {
                    provided = (Bitmap) bitmapProvider.invoke(view);
                } else {
                    provided = null;
                }

                if (provided != null && !provided.isRecycled()) {
                    return provided;
                } else {
                    return null;
                }
            }
        }
    }

    // Progress range during which the rectangle moving from start to end overlaps the one moving
    // from otherStart to otherEnd
    private Interval overlapInterval(
            ItemInfo start,
            ItemInfo end,
            ItemInfo otherStart,
            ItemInfo otherEnd
    ) {
        // Two rectangles overlap when A.left < B.right, B.left < A.right, A.top < B.bottom and
        // B.top < A.bottom; each inequality is solved for progress and the ranges intersected,
        // returning null as soon as one is empty, so rectangles that only touch do not count.
        Interval interval = this.solveInterval(start.getLeft(), end.getLeft(), otherStart.getRight(), otherEnd.getRight());
        if (interval == null) {
            return null;
        }

        interval = this.intersectInterval(interval, this.solveInterval(otherStart.getLeft(), otherEnd.getLeft(), start.getRight(), end.getRight()));
        if (interval == null) {
            return null;
        }

        interval = this.intersectInterval(interval, this.solveInterval(start.getTop(), end.getTop(), otherStart.getBottom(), otherEnd.getBottom()));
        if (interval == null) {
            return null;
        }

        interval = this.intersectInterval(interval, this.solveInterval(otherStart.getTop(), otherEnd.getTop(), start.getBottom(), end.getBottom()));
        if (interval == null) {
            return null;
        }

        return interval;
    }

    // Progress range in which edge A (moving from startA to endA) lies before edge B (moving from startB to endB)
    private Interval solveInterval(
            int startA,
            int endA,
            int startB,
            int endB
    ) {
        // Solves startA + (endA - startA) p < startB + (endB - startB) p, that is p * rangeDiff <
        // startDiff; e.g. A from 0 to 100 against B fixed at 50 gives p < 0.5. A negative
        // rangeDiff flips it to p > value, and zero makes it true for every p or for none.
        float rangeDiff = (float) (endA - startA) - (endB - startB);
        float startDiff = startB - startA;
        if (rangeDiff == 0.0F) {
            return startDiff > 0.0F ? new Interval(Float.NEGATIVE_INFINITY, Float.POSITIVE_INFINITY) : null;
        }

        float value = startDiff / rangeDiff;
        return rangeDiff > 0.0F ? new Interval(Float.NEGATIVE_INFINITY, value) : new Interval(value, Float.POSITIVE_INFINITY);
    }

    private Interval intersectInterval(Interval a, Interval b) {
        if (b == null) {
            return null;
        }

        // A null b propagates as null, and ranges that only touch (upper equal to lower) count as
        // empty.
        float lower = Math.max(a.getLower(), b.getLower());
        float upper = Math.min(a.getUpper(), b.getUpper());
        return upper > lower ? new Interval(lower, upper) : null;
    }


    /**
     * Bounds may be infinite; isNonEmpty judges only the part inside 0..1.
     */
    private static final class Interval {
        private final float lower;
        private final float upper;

        public Interval(float lower, float upper) {
            this.lower = lower;
            this.upper = upper;
        }

        public final float getUpper() {
            return this.upper;
        }

        public final float getLower() {
            return this.lower;
        }

        public final boolean isNonEmpty() {
            float start = RangesKt.coerceAtLeast(this.lower, 0.0F);
            // Needs more than 1e-4 of the range inside 0..1, e.g. (-inf, 0.5) qualifies while
            // (0.99995, 2) does not.
            return RangesKt.coerceAtMost(this.upper, 1.0F) - start > 1.0E-4F;
        }
    }

    /**
     * One id-matched item across both layouts; crossFade pairs carry fadeStart (null when the
     * start rectangle is never crossed) and fadeAmount, both read by drawFadingPair.
     */
    private static final class ElementPair {
        private final ItemInfo start;
        private final ItemInfo end;
        private final boolean crossFade;
        private final Float fadeStart;
        private final float fadeAmount;

        public ElementPair(
                ItemInfo start,
                ItemInfo end,
                boolean crossFade, Float fadeStart,
                float fadeAmount
        ) {
            Intrinsics.checkNotNullParameter(start, "start");
            Intrinsics.checkNotNullParameter(end, "end");
            this.start = start;
            this.end = end;
            this.crossFade = crossFade;
            this.fadeStart = fadeStart;
            this.fadeAmount = fadeAmount;
        }

        public final boolean isCrossFade() {
            return this.crossFade;
        }

        public final ItemInfo getEnd() {
            return this.end;
        }

        public final ItemInfo getStart() {
            return this.start;
        }

        public final float getFadeAmount() {
            return this.fadeAmount;
        }

        public final Float getFadeStart() {
            return this.fadeStart;
        }

    }

    private static final class ConstructorMarker {
        private ConstructorMarker() {
        }

        public ConstructorMarker(DefaultConstructorMarker marker) {
            this();
        }
    }
}
