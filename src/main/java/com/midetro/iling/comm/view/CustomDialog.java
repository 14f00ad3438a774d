package com.midetro.iling.comm.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midetro.iling.comm.R;

/**
 * Dialog built from dialog_custom_layout. Configure it through Builder, since texts and listeners
 * are applied only in create().
 */
public class CustomDialog extends Dialog {

    /**
     * The layout inflated for this instance by create().
     */
    private View layoutDiagle;
    private String message;

    public CustomDialog(Context context) {
        super(context);
    }

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Reads the text currently in this dialog's layout message field, not the message field below.
     * It throws if this dialog was not made by create(), because layoutDiagle is still null.
     */
    public String getMessage() {
        return ((EditText) layoutDiagle.findViewById(R.id.dialog_message)).getText().toString();
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Only stores texts and listeners. Nothing is inflated or bound until create().
     */
    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private View contentView;

        OnClickListener positiveButtonClickListener, negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int message) {
            // The cast assumes the resource is plain text. A styled string resource returns a
            // non-String CharSequence and the cast throws ClassCastException.
            this.message = (String) context.getText(message);
            return this;
        }

        public String getMessage() {
            return message;
        }

        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        public Builder setPositiveButton(int positiveButtonText, OnClickListener listener) {
            this.positiveButtonText = (String) context.getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeButtonText, OnClickListener listener) {
            this.negativeButtonText = (String) context.getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        @SuppressWarnings("deprecation")
        public CustomDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CustomDialog dialog = new CustomDialog(context, R.style.Dialog);
            // Inflated with a null parent, so the root's own layout params are dropped. The params
            // passed to addContentView apply instead.
            final View layoutDiagle = inflater.inflate(R.layout.dialog_custom_layout, null);
            dialog.layoutDiagle = layoutDiagle;
            dialog.addContentView(layoutDiagle, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            ((TextView) layoutDiagle.findViewById(R.id.dialog_title)).setText(title);
            // A null button text hides the button. A text with no listener shows a button that
            // does nothing when clicked.
            if (positiveButtonText != null) {
                ((Button) layoutDiagle.findViewById(R.id.positiveButton)).setText(positiveButtonText);
                if (positiveButtonClickListener != null) {
                    ((Button) layoutDiagle.findViewById(R.id.positiveButton))
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The listener receives this dialog and BUTTON_POSITIVE.
                                    // Nothing here dismisses the dialog, so the listener must do
                                    // that itself.
                                    positiveButtonClickListener.onClick(dialog, Dialog.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                layoutDiagle.findViewById(R.id.positiveButton).setVisibility(View.GONE);
            }
            if (negativeButtonText != null) {
                ((Button) layoutDiagle.findViewById(R.id.negativeButton)).setText(negativeButtonText);
                if (negativeButtonClickListener != null) {
                    ((Button) layoutDiagle.findViewById(R.id.negativeButton))
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    negativeButtonClickListener.onClick(dialog, Dialog.BUTTON_NEGATIVE);
                                }
                            });
                }
            } else {
                layoutDiagle.findViewById(R.id.negativeButton).setVisibility(View.GONE);
            }
            // Writes any message stored through setMessage into the inflated layout.
            if (this.message != null) {
                ((EditText) layoutDiagle.findViewById(R.id.dialog_message)).setText(this.message);
            }
            if (this.message == null && this.contentView != null) {
                ((LinearLayout) layoutDiagle.findViewById(R.id.dialog_content)).removeAllViews();
                ((LinearLayout) layoutDiagle.findViewById(R.id.dialog_content)).addView(contentView,
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
            }
            dialog.setContentView(layoutDiagle);
            return dialog;
        }
    }
}
