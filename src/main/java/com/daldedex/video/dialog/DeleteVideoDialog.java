/*
 * Shows a dialog built from the delete-download layout with a checkbox, two text buttons and a
 * close button. ButterKnife fills the view fields in onCreate and routes all three button clicks
 * to onViewClicked, which ends every click by dismissing the dialog.
 */
package com.daldedex.video.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daldedex.video.R;

public class DeleteVideoDialog extends Dialog {
    @BindView(R.id.cb_delete) CheckBox cbDelete;
    @BindView(R.id.tv_no) TextView tvNo;
    @BindView(R.id.tv_yes) TextView tvYes;
    @BindView(R.id.ib_close) ImageButton ibClose;
    private Callback listener;

    protected DeleteVideoDialog(Context context) {
        super(context);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_delete_download);
        // Must run after setContentView, because binding looks the ids up in the content just set;
        // until then every view field is null.
        ButterKnife.bind(this);
    }

    @OnClick({ R.id.tv_no, R.id.tv_yes, R.id.ib_close }) public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_yes:
                if (listener != null) {
                    cbDelete.isChecked();
                }
                break;
            default:
                break;
        }
        // Reached for each of the three bound ids, so any of the buttons closes the dialog.
        dismiss();
    }

    public interface Callback {
    }
}
