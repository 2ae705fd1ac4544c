/*
 * Shows two choice buttons and a cancel button in a Dialog pinned to the bottom of the screen,
 * built once in the constructor from a layout resource. Each button passes its constant and label
 * to an optional listener, and the dialog dismisses unless the listener returns true. show, cancel
 * and dismiss forward to that Dialog.
 */
package king.dominic.jlibrary.view;

import android.app.Dialog;
import android.support.annotation.IntDef;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import king.dominic.jlibrary.R;

/**
 * 底部双选对话框
 */
public class BottomTwoChoiceDialog {

    /**
     * These are the values passed as whichBtn; ButtonType lets lint check that only these three
     * are used.
     */
    public static final int BUTTON_FIRST = 1;
    public static final int BUTTON_SECOND = 2;
    public static final int BUTTON_CANCEL = 3;

    private final AppCompatActivity context;
    private Dialog dialog;

    private OnMenuClickListener onMenuClickListener;

    /**
     * @param context
     * @param menu_first  第一个按钮显示的内容
     * @param menu_second 第二个按钮显示的内容
     * @param menu_cancel 第三个按钮显示的内容
     */
    public BottomTwoChoiceDialog(AppCompatActivity context, String menu_first, String menu_second, String menu_cancel) {
        // Must be set before initView, which inflates the layout and builds the Dialog with it.
        this.context = context;
        initView(menu_first, menu_second, menu_cancel);
    }

    @IntDef({BUTTON_FIRST, BUTTON_SECOND,
            BUTTON_CANCEL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ButtonType {
    }

    /**
     * 点击事件
     */
    private void initView(final String menu_first, final String menu_second, final String menu_cancel) {
        View view = View.inflate(context, R.layout.popup_menu, null);

        view.setMinimumWidth(WindowUtil.width);
        Button firstButton = view.findViewById(R.id.button_first);
        Button secondButton = view.findViewById(R.id.button_second);
        Button cancelButton = view.findViewById(R.id.button_cancel);

        firstButton.setText(menu_first);
        secondButton.setText(menu_second);
        cancelButton.setText(menu_cancel);

        firstButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The listener is read at click time, so it can be set even after show. With no
                // listener the dialog closes; a listener returning true keeps it open.
                if (onMenuClickListener == null || !onMenuClickListener.onClick(BottomTwoChoiceDialog.this, view, BUTTON_FIRST, menu_first)) {
                    dismiss();
                }
            }
        });

        secondButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Same rule as the first button, reporting BUTTON_SECOND and its label.
                if (onMenuClickListener == null || !onMenuClickListener.onClick(BottomTwoChoiceDialog.this, view, BUTTON_SECOND, menu_second)) {
                    dismiss();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Cancel goes through the same listener as the two choices, reporting
                // BUTTON_CANCEL, so it too can keep the dialog open.
                if (onMenuClickListener == null || !onMenuClickListener.onClick(BottomTwoChoiceDialog.this, view, BUTTON_CANCEL, menu_cancel)) {
                    dismiss();
                }
            }
        });

        dialog = new Dialog(context, R.style.iOSActionSheetDialogStyle);
        dialog.setContentView(view);

        Window dialogWindow = dialog.getWindow();
        // Gravity anchors the window to the bottom edge on the start side; x and y below are
        // offsets from those edges, and 0 keeps the window flush against them.
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.START);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值

        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标

        dialogWindow.setAttributes(lp);
    }


    public void setOnMenuClickListener(OnMenuClickListener onMenuClickListener) {
        this.onMenuClickListener = onMenuClickListener;
    }

    public void cancel() {
        dialog.cancel();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void show() {
        dialog.show();
    }

    public interface OnMenuClickListener {
        boolean onClick(BottomTwoChoiceDialog dialog, View view, @ButtonType int whichBtn, String shown);
    }
}
