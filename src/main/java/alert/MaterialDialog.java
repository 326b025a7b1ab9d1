package alert;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * A simple alert dialog described by a Builder of public fields: header, title, message or a
 * custom view, and up to two buttons. The last dialog shown is the one DialogActions acts on.
 */
public class MaterialDialog extends Dialog {
    private static WeakReference<MaterialDialog> current;

    private MaterialDialog(Context context) {
        super(context);
    }

    public static MaterialDialog show(Context context, Builder builder) {
        MaterialDialog dialog = build(context, builder);
        dialog.show();
        return dialog;
    }

    public static MaterialDialog build(Context context, Builder builder) {
        MaterialDialog dialog = new MaterialDialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(builder.createView(dialog));
        dialog.setCanceledOnTouchOutside(builder.cancelOnTouchOutside);
        dialog.setCancelable(builder.cancelable);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(builder.background != null ? builder.background : new ColorDrawable(Color.TRANSPARENT));
            int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    @Override
    public void show() {
        super.show();
        current = new WeakReference<>(this);
    }

    static MaterialDialog getCurrent() {
        return current != null ? current.get() : null;
    }

    public static class Builder {
        public final Context context;
        public int layout;
        public String header;
        public String title;
        public String message;
        public View customView;
        public Drawable background;
        public int titleColor = 0xFF000000;
        public int contentColor = -1;
        public int messageColor = 0xFF7D7D88;
        public int onColor = 0xFF7D7D88;
        public float textSize;
        public Typeface typeface;
        public int maxLines;
        public int gravity = Gravity.CENTER;
        public int padding = -1;
        public boolean showDivider;
        public boolean cancelable = true;
        public boolean cancelOnTouchOutside;
        public boolean showPositive = true;
        public boolean showNegative = true;
        public String positiveText;
        public String negativeText;
        public int positiveColor = 0xFFFFFFFF;
        public int negativeColor = 0xFF7D7D88;
        public Drawable positiveBackground;
        public Drawable negativeBackground;
        public Drawable neutralBackground;
        public DialogInterface.OnClickListener positiveListener;
        public DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public static Builder create(Context context, boolean cancelable) {
            Builder builder = new Builder(context);
            builder.cancelable = cancelable;
            return builder;
        }

        private int dp(float value) {
            return Math.round(value * context.getResources().getDisplayMetrics().density);
        }

        View createView(final MaterialDialog dialog) {
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            int pad = padding >= 0 ? padding : dp(20);
            content.setPadding(pad, pad, pad, pad);
            if (!TextUtils.isEmpty(header)) {
                TextView headerView = new TextView(context);
                headerView.setText(header);
                headerView.setTextColor(onColor);
                headerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                headerView.setGravity(gravity);
                content.addView(headerView, matchWrap());
            }
            if (!TextUtils.isEmpty(title)) {
                TextView titleView = new TextView(context);
                titleView.setText(title);
                titleView.setTextColor(titleColor);
                if (textSize > 0) {
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                }
                if (typeface != null) {
                    titleView.setTypeface(typeface);
                }
                if (maxLines > 0) {
                    titleView.setMaxLines(maxLines);
                    titleView.setEllipsize(TextUtils.TruncateAt.END);
                }
                titleView.setGravity(gravity);
                titleView.setPadding(0, dp(8), 0, dp(8));
                content.addView(titleView, matchWrap());
            }
            if (showDivider) {
                View divider = new View(context);
                divider.setBackgroundColor(0x1F000000);
                content.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            if (!TextUtils.isEmpty(message)) {
                TextView messageView = new TextView(context);
                messageView.setText(message);
                // contentColor -1 means none was chosen.
                messageView.setTextColor(contentColor != -1 ? contentColor : messageColor);
                messageView.setGravity(gravity);
                messageView.setPadding(0, dp(4), 0, dp(8));
                content.addView(messageView, matchWrap());
            }
            if (customView != null) {
                if (customView.getParent() != null) {
                    ((ViewGroup) customView.getParent()).removeView(customView);
                }
                content.addView(customView, matchWrap());
            }
            if (showPositive || showNegative) {
                LinearLayout buttons = new LinearLayout(context);
                buttons.setOrientation(LinearLayout.HORIZONTAL);
                buttons.setPadding(0, dp(16), 0, 0);
                if (showNegative && negativeText != null) {
                    buttons.addView(createButton(negativeText, negativeColor, negativeBackground, v -> {
                        dialog.dismiss();
                        if (negativeListener != null) {
                            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    }), buttonParams(buttons.getChildCount() > 0));
                }
                if (showPositive && positiveText != null) {
                    // With a listener the dialog stays open; the listener decides when to close it.
                    buttons.addView(createButton(positiveText, positiveColor, positiveBackground, v -> {
                        if (positiveListener != null) {
                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        } else {
                            dialog.dismiss();
                        }
                    }), buttonParams(buttons.getChildCount() > 0));
                }
                content.addView(buttons, matchWrap());
            }
            if (layout != 0) {
                View frame = LayoutInflater.from(context).inflate(layout, null);
                if (frame instanceof ViewGroup) {
                    ((ViewGroup) frame).addView(content, matchWrap());
                    return frame;
                }
            }
            return content;
        }

        private TextView createButton(String text, int color, Drawable background, View.OnClickListener listener) {
            TextView button = new TextView(context);
            button.setText(text);
            button.setTextColor(color);
            button.setGravity(Gravity.CENTER);
            button.setMinHeight(dp(44));
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            if (background != null) {
                button.setBackground(background);
            }
            button.setOnClickListener(listener);
            return button;
        }

        private LinearLayout.LayoutParams buttonParams(boolean hasLeftNeighbour) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            if (hasLeftNeighbour) {
                params.setMarginStart(dp(12));
            }
            return params;
        }

        private LinearLayout.LayoutParams matchWrap() {
            return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
