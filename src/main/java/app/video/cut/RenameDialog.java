/*
 * Asks the user for the name of a cut video's output file. createContentView proposes a free name
 * of the form Cut_ plus the source name, adding a numeric suffix if needed, keeps the source
 * extension and filters the input. On confirm, onClick checks the name and passes the full path
 * built by StorageUtils.buildDestinationPath to RenameCallback. extension is set in
 * createContentView and used by every existence check, so that method must run before onClick or
 * fileExists.
 */
package app.video.cut;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import base.BaseDialog;

import app.gallery.StorageUtils;
import app.gallery.StringUtils;

import app.resources.ResourceIdBlockG;
import app.resources.ResourceIds;
import app.resources.ResourceIds2;
import app.resources.Strings;

import com.prisario.gallery.entity.ImageEntity;

import java.io.File;

import theme.ThemeManager;

import util.FileUtils;
import util.KeyboardUtil;
import util.ToastUtils;

public class RenameDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Joined directly to the typed name, so it carries its own dot, as the ".mp4" fallback does.
     */
    private String extension;
    private RenameCallback callback;
    private EditText nameInput;
    private final ImageEntity entity;


    public RenameDialog(Context context, ImageEntity entity, RenameCallback callback) {
        super(context);
        this.entity = entity;
        this.callback = callback;
    }

    /**
     * Tests whether currentName plus extension already exists at the path StorageUtils derives
     * from the entity.
     */
    private boolean fileExists(ImageEntity entity, String currentName) {
        String nameWithExt = currentName + extension;
        String destinationPath = StorageUtils.buildDestinationPath(entity, nameWithExt);
        File f = new File(destinationPath);
        return f.exists();
    }

    @Override
    protected boolean needsSoftInput() {
        return true;
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(ResourceIdBlockG.dialog_rename, null);
        nameInput = view.findViewById(ResourceIds.name_edit);
        if (ThemeManager.getInstance().getStyle().isDark()) {
            nameInput.setHighlightColor(nameInput.getResources().getColor(Strings.highlight_dark));
        } else {
            nameInput.setHighlightColor(nameInput.getResources().getColor(Strings.highlight_light));
        }
        RenameDialog dialog = this;
        // Two filters apply: a 121-character length cap, and a check that drops any inserted text
        // holding an illegal character.
        nameInput.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(121),
                (source, start, end, dest, dstart, dend) -> {
                    String illegalChar = StringUtils.checkIllegalChars(source.toString());
                    // Returning "" discards the whole inserted chunk, not just the bad character,
                    // and a toast names the character. Returning null accepts the input unchanged.
                    if (illegalChar != null && !"".equals(illegalChar)) {
                        ToastUtils.showText(dialog.context, String.format(dialog.context.getString(ResourceIds2.illegal_char_format), illegalChar));
                        return "";
                    }
                    return null;
                }
        });
        view.findViewById(ResourceIds.cancel_button).setOnClickListener(this);
        view.findViewById(ResourceIds.confirm_button).setOnClickListener(this);
        if (entity != null) {
            String oldNameWithoutExt = FileUtils.getNameWithoutExtension(entity.getPath());
            extension = FileUtils.getExtension(entity.getPath(), true);
            if (TextUtils.isEmpty(extension))
                extension = ".mp4";
            String currentName = "Cut_" + oldNameWithoutExt;
            int suffix = 1;
            final int MAX_TRY = 1000;
            // Tries Cut_name, then Cut_name_1, Cut_name_2 and so on; if Cut_clip and Cut_clip_1
            // exist, Cut_clip_2 is shown. After suffix 999 the loop stops even if that name is
            // taken, and the confirm check then rejects it.
            while (suffix < MAX_TRY && fileExists(entity, currentName)) {
                currentName = "Cut_" + oldNameWithoutExt + "_" + suffix;
                suffix++;
            }
            nameInput.setText(currentName);
            nameInput.setSelectAllOnFocus(true);
            KeyboardUtil.showKeyboard(nameInput, context);
        }
        view.findViewById(ResourceIds.confirm_button).setOnClickListener(this);
        view.findViewById(ResourceIds.cancel_button).setOnClickListener(this);
        // Hides the keyboard whenever the dialog closes, whichever button or path closed it.
        setOnDismissListener(dialogInterface -> KeyboardUtil.hideKeyboard(nameInput, context));
        return view;

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIds.cancel_button) {
            try {
                dismiss();
            } catch (Exception e) {
            }
            return;
        } else if (id == ResourceIds.confirm_button) {
            String name = nameInput.getText().toString();
            // Checks run in order: leading dot, then empty, then existing file. The first failure
            // shows a toast and keeps the dialog open.
            if (name.startsWith(".")) {
                ToastUtils.show(context, ResourceIds2.name_starts_with_dot);
                return;
            }
            if (TextUtils.isEmpty(name)) {
                ToastUtils.show(context, ResourceIds2.name_empty);
                return;
            }
            if (fileExists(entity, name)) {
                ToastUtils.show(context, ResourceIds2.file_exists);
                return;
            }
            // The dialog closes before the callback runs, and a failing dismiss does not stop the
            // callback.
            try {
                dismiss();
            } catch (Exception e) {
            }
            if (callback != null) {
                // The path is built by the same helper fileExists uses, so it is the path that was
                // just checked.
                String dstPath = StorageUtils.buildDestinationPath(entity, name + extension);
                callback.onRename(dstPath);
            }
        }

    }

    @Override
    public void show() {
        super.show();
        // Skipped when createContentView has not yet set nameInput.
        if (nameInput != null) {
            RenameDialog dialog = this;
            nameInput.postDelayed(()->KeyboardUtil.showKeyboard(nameInput, dialog.context), 150);
        }
    }

    /**
     * Receives the full destination path, name plus extension, after a valid confirm.
     */
    public interface RenameCallback {
        void onRename(String dstPath);
    }

}
