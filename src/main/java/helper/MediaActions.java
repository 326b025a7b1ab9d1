/*
 * Passes the viewer's actions on to GalleryActions, mostly by forwarding the activity, items,
 * callback and dialog config unchanged. Sharing several items builds a send-multiple intent here.
 * Printing hands the nested ImagePrintAdapter to PrintManager. The print framework then calls
 * onLayout, which stores the chosen attributes, and then onWrite, which uses them to size the page
 * and draw the downscaled image fitted and centred on one PDF page.
 */
package helper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.net.Uri;

import app.gallery.GalleryActions;
import app.gallery.MediaUriUtils;
import app.resources.Strings;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;

import config.DialogConfig;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The viewer's actions on the shown media, carried out by the app's gallery actions.
 */
public abstract class MediaActions {

    /** Deletes (to the recycle bin where it is on), after the delete dialog. */
    public static void delete(BaseActivity activity, List items, GalleryActions.ResultCallback callback, DialogConfig config) {
        GalleryActions.deleteImagesWithPermissionCheck(activity, items, callback, config);
    }

    /** Deletes recycle-bin items for good, after the confirm dialog. */
    public static void deletePermanently(BaseActivity activity, List items, GalleryActions.ResultCallback callback, DialogConfig config) {
        GalleryActions.deleteImagesPermanentlyWithConfig(activity, items, callback, config);
    }

    /** Puts recycle-bin items back where they were, after the confirm dialog. */
    public static void restore(BaseActivity activity, List items, GalleryActions.ResultCallback callback, DialogConfig config) {
        GalleryActions.moveToTrashOrDelete(activity, items, callback, config);
    }

    /** Takes private items out of the private space, back to where they came from. */
    public static void unhide(BaseActivity activity, List items, GalleryActions.ResultCallback callback) {
        GalleryActions.renameImages(activity, items, callback);
    }

    public static void setFavorite(BaseActivity activity, List items, boolean favorite) {
        GalleryActions.setFavorites(items, favorite);
    }

    public static void editImage(BaseActivity activity, ImageEntity entity) {
        GalleryActions.editImage(activity, entity);
    }

    public static void editVideo(BaseActivity activity, ImageEntity entity) {
        GalleryActions.openVideoCut(activity, entity);
    }

    public static void openWith(BaseActivity activity, ImageEntity entity) {
        GalleryActions.viewImage(activity, entity);
    }

    /** Turns the image in its file by degrees, clockwise. */
    public static void rotateFile(BaseActivity activity, ImageEntity entity, int degrees) {
        GalleryActions.rotateImage(activity, entity, degrees);
    }

    /** Offers the image as wallpaper (home, lock or both) or to another app (contact photo...). */
    public static void setAs(BaseActivity activity, ImageEntity entity, DialogConfig config) {
        GalleryActions.setAsWallpaperWithOptions(activity, entity, config);
    }

    /** Shares one item, or several at once, through the system chooser. */
    public static void share(BaseActivity activity, List items, DialogConfig config) {
        // Exactly one item goes through GalleryActions.shareImage. Any other count, including an
        // empty list, builds the multi-item intent below.
        if (items.size() == 1) {
            GalleryActions.shareImage(activity, (ImageEntity) items.get(0));
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        boolean allImages = true;
        for (Object item : items) {
            ImageEntity entity = (ImageEntity) item;
            // Each item is offered as a FileProvider URI built from its file path.
            uris.add(MediaUriUtils.getFileProviderUri(activity, entity.getFilePath()));
            allImages &= entity.isImage();
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType(allImages ? "image/*" : "*/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        // Without this grant, the receiving app could not open the FileProvider URIs in
        // EXTRA_STREAM.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // If the chooser cannot be started, the error is only logged. The caller gets no result.
        try {
            activity.startActivity(Intent.createChooser(intent, activity.getString(Strings.share)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Prints the image on one page, fitted to the paper, through the system print service. */
    public static void print(BaseActivity activity, ImageEntity entity) {
        // A missing print service makes the whole call a no-op.
        PrintManager printManager = (PrintManager) activity.getSystemService(Context.PRINT_SERVICE);
        if (printManager == null) {
            return;
        }
        // The same name serves as the print job's name and the printed document's name.
        String name = entity.getName() == null ? "image" : entity.getName();
        // These are only starting attributes. Changing paper in the print dialog leads the
        // framework to call onLayout again with new ones.
        printManager.print(name, new ImagePrintAdapter(entity.getPath(), name), new PrintAttributes.Builder()
                .setMediaSize(PrintAttributes.MediaSize.UNKNOWN_PORTRAIT)
                .setColorMode(PrintAttributes.COLOR_MODE_COLOR)
                .build());
    }

    private static final class ImagePrintAdapter extends PrintDocumentAdapter {
        private final String path;
        private final String name;
        /**
         * Set by onLayout and read by onWrite. It is null before the first layout, and onWrite
         * then falls back to a 595 by 842 point page.
         */
        private PrintAttributes attributes;

        ImagePrintAdapter(String path, String name) {
            this.path = path;
            this.name = name;
        }

        @Override
        public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancel,
                             LayoutResultCallback callback, Bundle extras) {
            // Stored before the cancel check, so even a cancelled layout records the latest
            // attributes.
            attributes = newAttributes;
            if (cancel.isCanceled()) {
                callback.onLayoutCancelled();
                return;
            }
            PrintDocumentInfo info = new PrintDocumentInfo.Builder(name)
                    .setContentType(PrintDocumentInfo.CONTENT_TYPE_PHOTO)
                    .setPageCount(1)
                    .build();
            // The second argument reports whether the content changed. It is true when the
            // attributes differ, including the first layout where oldAttributes may be null. That
            // asks the framework to write again.
            callback.onLayoutFinished(info, !newAttributes.equals(oldAttributes));
        }

        @Override
        public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancel,
                            WriteResultCallback callback) {
            PrintAttributes.MediaSize size = attributes == null ? null : attributes.getMediaSize();
            // Page size in PostScript points (1/72 inch); the media size is in mils.
            int pageWidth = size == null ? 595 : size.getWidthMils() * 72 / 1000;
            // Integer maths truncates. For example, an 8500 by 11000 mil sheet gives 8500*72/1000
            // = 612 by 792 points.
            int pageHeight = size == null ? 842 : size.getHeightMils() * 72 / 1000;
            // The image is decoded no larger than 2048 on its longer side, so a huge photo does
            // not have to fit in memory at full size.
            Bitmap bitmap = decode(path, 2048);
            if (bitmap == null) {
                // A null bitmap, from an unreadable or missing file, fails the job before a PDF is
                // started.
                callback.onWriteFailed("Cannot read " + path);
                return;
            }
            PdfDocument document = new PdfDocument();
            try {
                PdfDocument.Page page = document.startPage(new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, 1).create());
                Canvas canvas = page.getCanvas();
                Matrix matrix = new Matrix();
                // CENTER scales uniformly to fit and centres the result. A 2000 by 1000 bitmap on
                // a 612 by 792 page scales by min(0.306, 0.792) = 0.306. It is drawn 612 by 306,
                // offset (792 - 306) / 2 = 243 points down.
                matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                        new RectF(0, 0, pageWidth, pageHeight), Matrix.ScaleToFit.CENTER);
                canvas.drawBitmap(bitmap, matrix, null);
                document.finishPage(page);
                // The stream is closed before onWriteFinished reports success.
                try (FileOutputStream out = new FileOutputStream(destination.getFileDescriptor())) {
                    document.writeTo(out);
                }
                callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
            } catch (IOException e) {
                // Only IOException is reported as a failed write.
                callback.onWriteFailed(e.getMessage());
            } finally {
                // Runs on success and failure alike, so the PDF and the bitmap are released either
                // way.
                document.close();
                bitmap.recycle();
            }
        }

        /** The image, scaled down by powers of two until its longer side is at most maxSide. */
        private static Bitmap decode(String path, int maxSide) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass only reads the dimensions into outWidth and outHeight. It allocates
            // no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sample = 1;
            // For a 5000 by 3000 image and maxSide 2048: 5000 > 2048 gives 2, 2500 > 2048 gives 4,
            // and 1250 stops the loop at 4. When the bounds cannot be read, the sizes are
            // negative, so the loop does not run and the decode below returns null.
            while (Math.max(options.outWidth, options.outHeight) / sample > maxSide) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            // The sample size is always a power of two, and the second decode returns the image
            // downscaled by that factor.
            options.inSampleSize = sample;
            return BitmapFactory.decodeFile(path, options);
        }
    }
}
