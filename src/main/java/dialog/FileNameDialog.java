/*
 * Collects a name for a new folder, checks it, and builds a target path either from the first
 * storage root's cache location or under the second storage root, then hands that path to an
 * EditTextCallback. createContentView builds the input field with its length and character
 * filters. When a second usable root exists, it also adds a two-way storage picker and sets
 * secondaryRootPath and the check views that onClick later reads. On confirm, onClick validates
 * the text, checks off the UI thread whether the path is already a known album, and calls
 * onConfirm back on the UI thread.
 */
package dialog;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import base.BaseDialog;

import util.FileUtils;
import util.ToastUtils;
import util.KeyboardUtil;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.view.skinview.ColorImageView;

import java.io.File;
import java.util.List;

import app.gallery.GalleryPaths;
import app.gallery.StringUtils;
import app.gallery.StorageUtils;
import app.gallery.album.AlbumStoryHelper;

import app.device.DeviceCheck;

import callback.EditTextCallback;

import executor.ThreadPool;

import theme.ThemeManager;

import res.R;

public class FileNameDialog extends BaseDialog implements View.OnClickListener {
    private final EditTextCallback callback;
    /**
     * Starts true to match the preselected primary check; when the storage row is hidden nothing
     * changes it, so confirm builds the cache-based path.
     */
    private boolean useInternalStorage = true;
    private EditText nameEditText;
    private ColorImageView primaryCheckView;
    private ColorImageView storageCheckView;
    /**
     * Stays null when the storage row is hidden; it is only read when useInternalStorage is false,
     * which only a click on the secondary row can cause.
     */
    private String secondaryRootPath;

    public FileNameDialog(Context context, EditTextCallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    protected boolean needsSoftInput() {
        return true;
    }

    @Override
    protected View createContentView() {
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_input, null);
        View ln = root.findViewById(R.id.input_storage);
        List<String> roots = FileUtils.getStorageRoots(context);
        // The row is hidden with fewer than two roots, or on API 30 and above without all-files
        // access; then the check views stay null and the storage rows get no listeners, so the
        // storage branches of onClick never run.
        if (roots.size() < 2 || (Build.VERSION.SDK_INT >= 30 && !DeviceCheck.hasAllFilesAccess())) {
            ln.setVisibility(View.GONE);
        } else {
            // Index 0 is treated as the primary root and index 1 as the secondary; further roots
            // are not offered.
            secondaryRootPath = roots.get(1);
            FileUtils.StorageSpaceInfo primary = FileUtils.getStorageSpace(roots.get(0));
            FileUtils.StorageSpaceInfo secondary = FileUtils.getStorageSpace(roots.get(1));
            ln.findViewById(R.id.storage_primary).setOnClickListener(this);
            ln.findViewById(R.id.storage_secondary).setOnClickListener(this);
            TextView primaryText = (TextView) ln.findViewById(R.id.storage_primary_text);
            primaryCheckView = (ColorImageView) ln.findViewById(R.id.storage_primary_select);
            primaryText.setText(context.getString(R.string.devices, Formatter.formatFileSize(context, primary.totalSize)));
            primaryCheckView.setSelected(true);
            primaryCheckView.setColorEnabled(true);
            TextView secondaryText = (TextView) ln.findViewById(R.id.storage_secondary_text);
            storageCheckView = (ColorImageView) ln.findViewById(R.id.storage_secondary_select);
            storageCheckView.setColorEnabled(false);
            secondaryText.setText(context.getString(R.string.storage_card, Formatter.formatFileSize(context, secondary.totalSize)));
        }
        nameEditText = (EditText) root.findViewById(R.id.input_text);
        if (ThemeManager.getInstance().getStyle().isDarkTheme()) {
            nameEditText.setHighlightColor(nameEditText.getResources().getColor(R.color.color_cThemeItemSelect));
        } else {
            nameEditText.setHighlightColor(nameEditText.getResources().getColor(R.color.color_cThemeItemSelectLight));
        }
        nameEditText.addTextChangedListener(
                new TextWatcher() {
                    private CharSequence currentText;

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        currentText = s;
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // The LengthFilter lets the text reach at most 121 characters, so this
                        // handles exactly one extra: e.g. with 120 characters and the cursor at
                        // the end, typing one more gives length 121 and selectionStart 121, so
                        // delete(120, 121) removes it and a toast reports the 120 limit.
                        int selectionStart = nameEditText.getSelectionStart();
                        int selectionEnd = nameEditText.getSelectionEnd();
                        int maxLength = 120;
                        // The selectionStart check keeps delete from getting a start of -1 when
                        // the cursor sits at the front.
                        if (currentText.length() > maxLength && selectionStart != 0) {
                            ToastUtils.showMessage(context, context.getString(R.string.exceed_length, maxLength));
                            s.delete(selectionStart - 1, selectionEnd);
                            // setText fires this watcher again, but the text is now 120
                            // characters, so the branch is skipped and no loop forms.
                            nameEditText.setText(s);
                            nameEditText.setSelection(s.length());
                        }
                    }
                });
        // Filters run in array order: the cap of 121, one above the watcher's limit so a single
        // overflow character reaches it and gets the toast, then the illegal-character check.
        nameEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(121), (source, start, end, dest, dstart, dend) -> {
            // start,end 新开始和结束位置;dstart,dend 将要被替换的开始和结束 没有选中内容时dstart==dend
            String chars = StringUtils.checkIllegalChars(source.toString());
            // Returning null keeps the inserted text as is; otherwise the empty string rejects the
            // whole insertion, so a paste containing one illegal character is dropped entirely.
            if (null == chars || chars.isEmpty()) {
                return null;
            }
            ToastUtils.showMessage(context, String.format(context.getString(R.string.inclued_character), chars));
            return "";
        }});
        // onInit runs after the filters and watcher are attached, so text it places in the field
        // is checked like typed text.
        callback.onInit(nameEditText);
        root.findViewById(R.id.sure_btn).setOnClickListener(this);
        root.findViewById(R.id.cancel_btn).setOnClickListener(this);
        setOnDismissListener(dialog -> KeyboardUtil.hideKeyboard(nameEditText, context));
        return root;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id != R.id.sure_btn) {
            if (id == R.id.cancel_btn) {
                try {
                    dismiss();
                    return;
                } catch (Exception ignored) {
                    return;
                }
            } else if (id == R.id.storage_primary) {
                primaryCheckView.setSelected(true);
                primaryCheckView.setColorEnabled(true);
                storageCheckView.setSelected(false);
                storageCheckView.setColorEnabled(false);
                useInternalStorage = true;
                return;
            } else if (id == R.id.storage_secondary) {
                primaryCheckView.setSelected(false);
                primaryCheckView.setColorEnabled(false);
                storageCheckView.setSelected(true);
                storageCheckView.setColorEnabled(true);
                useInternalStorage = false;
                return;
            }
        } else if (callback != null) {
            String nameText = nameEditText.getText().toString();
            // Names starting with a dot are rejected first, then empty or whitespace-only names;
            // both show a toast and keep the dialog open.
            if (nameText.startsWith(".")) {
                ToastUtils.showMessageRes(context, R.string.exclude_point);
                return;
            } else if (TextUtils.isEmpty(nameText.trim())) {
                ToastUtils.showMessageRes(context, R.string.input_file_folder);
                return;
            } else {
                // The card path joins secondaryRootPath, the album display path, File.separator
                // and the untrimmed name, in that order.
                final String targetPath = useInternalStorage ? StorageUtils.cacheFileFor(nameText).getAbsolutePath() : secondaryRootPath + GalleryPaths.getAlbumDisplayPath() + File.separator + nameText;
                // The album lookup runs on the thread pool and onConfirm is posted back through
                // runOnUiThread, which requires context to be a BaseActivity; the dialog is not
                // dismissed here, onConfirm receives it with the path.
                ThreadPool.getInstance().execute(() -> {
                    if (AlbumStoryHelper.containsAlbumPath(targetPath)) {
                        ToastUtils.showMessageRes(context, R.string.already_exist);
                    } else {
                        ((BaseActivity) context).runOnUiThread(() -> callback.onConfirm(FileNameDialog.this, targetPath));
                    }
                });
                return;
            }
        }
    }

    @Override
    public void show() {
        super.show();
        if (nameEditText != null) {
            // The keyboard is requested 150 ms later, posted on the field; the null check covers a
            // show before the content view exists.
            nameEditText.postDelayed(() -> KeyboardUtil.showKeyboard(nameEditText, context), 150);
        }
    }
}
