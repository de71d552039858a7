/*
 * Dialog with a transparent style whose content is a RelativeLayout inflated from
 * common_progress_dialog_layout. setMessage looks up the content TextView inside that view and
 * sets its text, doing nothing if the id is not found.
 */
package cn.jj.base.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jj.base.R;

public class CommonProgressDialog extends Dialog {
    CommonProgressDialogView v = null;

    public CommonProgressDialog(Context context) {
        super(context, R.style.DialogTransparent);
        // The view is built and set as content in the constructor, so setMessage can find the
        // TextView right after construction.
        v = new CommonProgressDialogView(context);
        setContentView(v);
    }

    public interface CommonAlertDialogCancelBtnClickListener {
        public void onClick();
    }

    public void setMessage(String a_sContent) {
        TextView tv = (TextView) v
                .findViewById(R.id.common_progress_dialog_content);
        if (tv != null) {
            tv.setText(a_sContent);
        }
    }

    public void setCancelButton(String a_sBtnTxt,
            CommonAlertDialogCancelBtnClickListener a_listener) {
    }

    class CommonProgressDialogView extends RelativeLayout {
        public CommonProgressDialogView(Context context) {
            super(context);
            // Inflating with this as the root attaches the layout's children directly into this
            // RelativeLayout.
            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.common_progress_dialog_layout, this);
        }
    }
}
