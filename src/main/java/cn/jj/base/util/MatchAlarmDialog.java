/*
 * Dialog with a transparent style whose content is inflated from match_alarm_dialog_layout and
 * filled through setters for title, message and two buttons. Each button setter stores its
 * listener and attaches a click handler that calls the listener, if one is set, and then dismisses
 * the dialog. Setters look up their view by id and do nothing when the view is not found.
 */
package cn.jj.base.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jj.base.R;

public class MatchAlarmDialog extends Dialog {
    MatchAlarmDialogView v = null;

    public interface MatchAlarmDialogOkBtnClickListener {
        public void onClick();
    }
    MatchAlarmDialogOkBtnClickListener btnOkListener = null;

    public interface MatchAlarmDialogCancelBtnClickListener {
        public void onClick();
    }
    
    MatchAlarmDialogCancelBtnClickListener btnCancelListener = null;
    public MatchAlarmDialog(Context context) {
        super(context,R.style.DialogTransparent);
        v = new MatchAlarmDialogView(context);
        // The view is set here so that the findViewById calls in the setters can find the inflated
        // layout's views.
        setContentView(v);
    }
    public void setTitle(String content) {
        TextView tv = (TextView) v.findViewById(R.id.match_alarm_dialog_title);
        if (tv != null) {
            tv.setText(content);
        }
    }
    public void setMessage(String content) {
        TextView tv = (TextView) v.findViewById(R.id.match_alarm_dialog_content);
        if (tv != null) {
            tv.setText(content);
        }
    }
    /**
     * Left button; calling again replaces the stored listener, and the dialog closes after the
     * listener returns.
     */
    public void setCancelButton(String btn1,MatchAlarmDialogCancelBtnClickListener l) {
        btnCancelListener = l;
        Button btn = (Button) findViewById(R.id.match_alarm_dialog_left_button);
        if (btn != null) {
            btn.setText(btn1);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (btnCancelListener != null) {
                        btnCancelListener.onClick();
                    }
                    dismiss();
                }
            });
        }
    }

    /**
     * Right button, handled the same way as the left one.
     */
    public void setOkButton(String btn1,MatchAlarmDialogOkBtnClickListener l) {
        btnOkListener = l;
        Button btn = (Button) findViewById(R.id.match_alarm_dialog_right_button);
        if (btn != null) {
            btn.setText(btn1);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (btnOkListener != null) {
                        btnOkListener.onClick();
                    }
                    dismiss();
                }
            });
        }
    }
    class MatchAlarmDialogView extends RelativeLayout {
        public MatchAlarmDialogView(Context context) {
            super(context);
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with this as the root adds the layout's views as children of this
            // RelativeLayout.
            inflater.inflate(R.layout.match_alarm_dialog_layout, this);
        }
    }
}
