/*
 * Builds and shows a themed dialog in one of three layouts: a message with a single button, a
 * tappable list of items with an optional check mark, or a text field with an action button. The
 * static showMessage and showList entry points pick a popup or plain subclass, fill the public
 * fields, cancel the previous dialog of a hosting BaseActivity and call show(). onCreate then
 * reads those fields to build the views, so they must be set before show(). List rows report taps
 * through DialogClickListener. In the input layout, SubmitClickListener handles the button and
 * FocusOnShowListener focuses the field.
 */
package app.ui;

import app.common.DispatchCallback;
import app.dialogs.AnchoredMessageDialog;
import app.dialogs.PlainMessageDialog;
import app.input.InputField;
import android.preference.PreferenceManager;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;

import java.util.List;

import yuh.yuh.dailywally.BaseActivity;
import yuh.yuh.dailywally.R;
import yuh.yuh.dw.widget.LatoTextView;

public abstract class MessageDialog extends Dialog {
    public static final int TYPE_MESSAGE = 0;
    public CharSequence buttonText;
    public View.OnClickListener clickListener;
    public View.OnLongClickListener longClickListener;
    /**
     * Read by SubmitClickListener; while it is null, the input layout's button does nothing.
     */
    public DispatchCallback host;
    /**
     * Row labels for the list layout; each element is cast to CharSequence when its row is built,
     * so every element must be one.
     */
    public List items;
    public CharSequence message;
    public CharSequence title;
    /**
     * Read only in onCreate, so it has to be set before the first show() to pick the layout.
     */
    public int type;
    /**
     * Receives this dialog and the tapped row's index from DialogClickListener.
     */
    public DialogInterface.OnClickListener itemListener;
    /**
     * Index of the row drawn with a check mark; the constructor's -1 means no row is marked and no
     * row gets an icon.
     */
    public int selectedIndex;

    /**
     * Dismisses before calling the listener, so the listener runs with the dialog already closed.
     * Returns false when no long-click listener is set, leaving the long press unconsumed.
     */
    public static boolean onButtonLongClick(MessageDialog dialog, View view) {
        dialog.superDismiss();
        View.OnLongClickListener listener = dialog.longClickListener;
        return listener != null && listener.onLongClick(view);
    }

    /**
     * Same dismiss-first order as onButtonLongClick; with a null click listener the button just
     * closes the dialog.
     */
    public static void onButtonClick(MessageDialog dialog, View view) {
        dialog.superDismiss();
        View.OnClickListener listener = dialog.clickListener;
        if (listener != null) {
            listener.onClick(view);
        }
    }

    public MessageDialog(Context context) {
        super(context);
        this.selectedIndex = -1;
    }

    /**
     * The pressed state ripples in pressedColor, and every other state maps to 0, so no ripple
     * shows. The mask has the same corner radius, which keeps the ripple inside the rounded shape.
     * List rows pass 0 as the fill color to get a transparent row that only shows the press
     * effect.
     */
    public static RippleDrawable createRippleBackground(int color, int pressedColor, float cornerRadius) {
        GradientDrawable radiusDrawable = new GradientDrawable();
        radiusDrawable.setColor(color);
        radiusDrawable.setCornerRadius(cornerRadius);
        GradientDrawable maskDrawable = new GradientDrawable();
        maskDrawable.setColor(pressedColor);
        maskDrawable.setCornerRadius(cornerRadius);
        return new RippleDrawable(
                new ColorStateList(new int[][]{new int[]{android.R.attr.state_pressed}, new int[0]}, new int[]{pressedColor, 0}),
                radiusDrawable,
                maskDrawable
        );
    }

    public static void showMessage(Context context, String title, CharSequence message, String buttonText, View.OnClickListener clickListener) {
        boolean hostedByActivity = context instanceof BaseActivity;
        MessageDialog messageDialog;
        // In popup mode this builds an AnchoredMessageDialog with no anchor view; otherwise it
        // builds a PlainMessageDialog.
        if (BaseActivity.usePopupDialogs(context)) {
            AnchoredMessageDialog anchoredDialog = new AnchoredMessageDialog(context);
            messageDialog = anchoredDialog;
            anchoredDialog.setAnchor(null);
        } else {
            messageDialog = new PlainMessageDialog(context);
        }

        messageDialog.type = TYPE_MESSAGE;
        messageDialog.title = title;
        messageDialog.message = message;
        messageDialog.buttonText = buttonText;
        messageDialog.clickListener = clickListener;
        messageDialog.longClickListener = null;
        // Only a BaseActivity context tracks its dialog. A previous dialog that is still showing
        // is cancelled, and the new one is recorded, so the next call can cancel it in turn.
        if (hostedByActivity) {
            Dialog dialog = ((BaseActivity) context).currentDialog;
            if (dialog != null && dialog.isShowing()) {
                ((BaseActivity) context).currentDialog.cancel();
            }
            ((BaseActivity) context).currentDialog = messageDialog;
        }
        // show() runs onCreate on first display, which reads the fields set above.
        messageDialog.show();
    }

    /**
     * Same flow as showMessage, but for the list layout and anchored to the given view in popup
     * mode. The dialog is returned so callers can hold on to it.
     */
    public static MessageDialog showList(Context context, CharSequence title, List items, int selectedIndex, DialogInterface.OnClickListener itemListener, View view) {
        boolean hostedByActivity = context instanceof BaseActivity;
        MessageDialog dialog;
        if (BaseActivity.usePopupDialogs(context)) {
            AnchoredMessageDialog anchoredDialog = new AnchoredMessageDialog(context);
            dialog = anchoredDialog;
            anchoredDialog.setAnchor(view);
        } else {
            dialog = new PlainMessageDialog(context);
        }

        dialog.type = 1;
        dialog.title = title;
        dialog.items = items;
        dialog.selectedIndex = selectedIndex;
        dialog.itemListener = itemListener;
        if (hostedByActivity) {
            Dialog prevDialog = ((BaseActivity) context).currentDialog;
            if (prevDialog != null && prevDialog.isShowing()) {
                ((BaseActivity) context).currentDialog.cancel();
            }
            ((BaseActivity) context).currentDialog = dialog;
        }
        dialog.show();
        return dialog;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // 1 is Window.FEATURE_NO_TITLE. It must be requested before setContentView, which is why
        // the content is set only at the end of this method.
        requestWindowFeature(1);
        Context context = getContext();
        TypedArray attributes = context.obtainStyledAttributes(new int[]{
                R.attr.dialogBackgroundColor, android.R.attr.titleTextColor,
                R.attr.buttonColor, R.attr.pressedColor,
                R.attr.dialogTextColor, R.attr.buttonTextColor
        });
        // Indices follow the order of the attribute array. A missing attribute takes the default
        // given here, and body text falls back to the title color.
        int backgroundColor = attributes.getColor(0, -1);
        int titleColor = attributes.getColor(1, -7829368);
        int buttonColor = attributes.getColor(2, -7829368);
        int pressedColor = attributes.getColor(3, -7829368);
        int textColor = attributes.getColor(4, titleColor);
        int buttonTextColor = attributes.getColor(5, -1);
        // Recycled only after the last read, because the TypedArray must not be used once
        // recycled.
        attributes.recycle();
        // The preference defaults to true, so the Montserrat title font is used unless the
        // preference is stored as false.
        boolean customTitleFont = context.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(context), Context.MODE_PRIVATE).getBoolean("AK", true);
        float density = context.getResources().getDisplayMetrics().density;
        // Converts dp spacing to pixels: at density 2.0 this gives 40 px outer and 24 px inner
        // spacing.
        int outerSpacing = (int) (20.0f * density);
        int innerSpacing = (int) (12.0f * density);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setBackgroundColor(backgroundColor);
        linearLayout.setPadding(outerSpacing, outerSpacing, outerSpacing, outerSpacing);
        // 1 is vertical, so title, body and buttons stack. The LayoutParams(-1, -2) used below
        // mean full width and wrapped height.
        linearLayout.setOrientation(1);
        LatoTextView titleView = new LatoTextView(context);
        titleView.setTextColor(titleColor);
        titleView.setTextSize(16.0f);
        titleView.setTypeface(customTitleFont ? context.getResources().getFont(R.font.montserrat) : Typeface.DEFAULT_BOLD);
        titleView.setText(this.title);
        linearLayout.addView(titleView, new LinearLayout.LayoutParams(-1, -2));
        // type 0: message with one button; type 1: list of items; otherwise: text input with a button
        int dialogType = this.type;
        if (dialogType == 0) {
            LatoTextView messageView = new LatoTextView(context);
            messageView.setJustificationMode(1);
            // Half the inner spacing above the message and the full inner spacing below it, before
            // the button.
            messageView.setPadding(0, innerSpacing / 2, 0, innerSpacing);
            messageView.setTextColor(textColor);
            messageView.setTextSize(15.0f);
            messageView.setText(this.message);
            linearLayout.addView(messageView, new LinearLayout.LayoutParams(-1, -2));
            LatoTextView buttonView = new LatoTextView(context);
            buttonView.setAllCaps(true);
            buttonView.setBackground(createRippleBackground(buttonColor, pressedColor, 8.0f * density));
            buttonView.setGravity(17);
            buttonView.setPadding(innerSpacing, innerSpacing, innerSpacing, innerSpacing);
            buttonView.setTextColor(buttonTextColor);
            buttonView.setTextSize(14.0f);
            buttonView.setTypeface(buttonView.getTypeface(), 1);
            buttonView.setText(this.buttonText);
            buttonView.setOnClickListener(new DialogButtonListener(0, this));
            // A long press closes the dialog through onButtonLongClick before the long-click
            // listener runs.
            buttonView.setOnLongClickListener(v -> onButtonLongClick(this, v));
            linearLayout.addView(buttonView, new LinearLayout.LayoutParams(-1, -2));
        } else if (dialogType == 1) {
            // A spacer of half the inner spacing separates the title from the first row.
            linearLayout.addView(new Space(context), new LinearLayout.LayoutParams(-1, innerSpacing / 2));
            // One generated id serves as the base, and row ids follow it one by one.
            // DialogClickListener subtracts the same base to get the row index back.
            int baseViewId = View.generateViewId();
            boolean hasSelection = this.selectedIndex > -1;
            // A single check drawable, bounded to its intrinsic size, is used for the selected row
            // only.
            Drawable drawable = context.getDrawable(R.drawable.ic_check);
            Rect rect = new Rect();
            rect.left = 0;
            rect.top = 0;
            rect.right = drawable.getIntrinsicWidth();
            rect.bottom = drawable.getIntrinsicHeight();
            for (int index = 0; index < this.items.size(); index++) {
                LatoTextView itemView = new LatoTextView(context);
                itemView.setBackground(createRippleBackground(0, pressedColor, density * 8.0f));
                // With no selection, rows get neither an icon nor drawable padding.
                if (hasSelection) {
                    if (index == this.selectedIndex) {
                        drawable.setBounds(rect);
                        itemView.setCompoundDrawables(drawable, null, null, null);
                    } else {
                        // empty placeholder keeps unselected items aligned
                        ColorDrawable colorDrawable = new ColorDrawable();
                        colorDrawable.setBounds(rect);
                        itemView.setCompoundDrawables(colorDrawable, null, null, null);
                    }
                    // Tints whichever left drawable the row now has, the check or the placeholder,
                    // to the text color.
                    itemView.getCompoundDrawables()[0].setTint(textColor);
                    itemView.setCompoundDrawablePadding((int) (density * 8.0f));
                }
                itemView.setGravity(16);
                itemView.setId(baseViewId + index);
                itemView.setJustificationMode(1);
                itemView.setPadding(innerSpacing, innerSpacing, innerSpacing, innerSpacing);
                itemView.setTextColor(textColor);
                itemView.setTextSize(15.0f);
                itemView.setText((CharSequence) this.items.get(index));
                // Every row gets its own listener holding the same base id and this dialog.
                itemView.setOnClickListener(new DialogClickListener(baseViewId, 0, this));
                linearLayout.addView(itemView, new LinearLayout.LayoutParams(-1, -2));
            }
        } else {
            InputField inputField = new InputField(context);
            if (BaseActivity.useCustomFont(context)) {
                inputField.setTypeface(context.getResources().getFont(R.font.lato));
            }
            // Rounded background behind the field; its 12 px corner radius is not scaled by
            // density, unlike the buttons.
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(1082163328);
            gradientDrawable.setCornerRadius(12.0f);
            inputField.setBackground(gradientDrawable);
            inputField.setCompoundDrawables(null, null, null, null);
            inputField.setGravity(17);
            inputField.setJustificationMode(1);
            inputField.setPadding(innerSpacing, innerSpacing / 2, innerSpacing, innerSpacing);
            inputField.setTextColor(textColor);
            inputField.setTextSize(14.0f);
            // In this layout the message field is shown as the hint, not as body text.
            inputField.setHint(this.message);
            // The hint keeps the text color's RGB at alpha 128, which is about half opacity.
            inputField.setHintTextColor(Color.argb(128, Color.red(textColor), Color.green(textColor), Color.blue(textColor)));
            inputField.setTypeface(inputField.getTypeface(), 1);
            ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(-1, -2);
            // Outer spacing above and below separates the field from the title and the button.
            marginLayoutParams.topMargin = outerSpacing;
            marginLayoutParams.bottomMargin = outerSpacing;
            linearLayout.addView(inputField, marginLayoutParams);
            LatoTextView actionButton = new LatoTextView(context);
            actionButton.setAllCaps(true);
            actionButton.setBackground(createRippleBackground(buttonColor, pressedColor, density * 8.0f));
            actionButton.setGravity(17);
            actionButton.setPadding(innerSpacing, innerSpacing, innerSpacing, innerSpacing);
            actionButton.setTextColor(buttonTextColor);
            actionButton.setTextSize(14.0f);
            actionButton.setTypeface(actionButton.getTypeface(), 1);
            actionButton.setText(this.buttonText);
            // SubmitClickListener reads this button's label to decide between submitting and
            // closing, and it changes that label.
            actionButton.setOnClickListener(new SubmitClickListener(this, titleView, inputField, actionButton));
            linearLayout.addView(actionButton, new LinearLayout.LayoutParams(-1, -2));
            // Focus is requested once the dialog is showing, not while the views are built.
            setOnShowListener(new FocusOnShowListener(inputField));
        }
        // The layout becomes the whole window content; the window has no title bar because of the
        // feature requested at the start.
        setContentView(linearLayout);
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    // Dismisses through Dialog itself, bypassing any subclass override
    private void superDismiss() {
        super.dismiss();
    }
}
