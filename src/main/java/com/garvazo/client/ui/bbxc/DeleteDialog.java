/*
 * Confirmation dialog for deleting a photo. Either button closes it, and only the OK button then
 * calls the listener's delete.
 */
package com.garvazo.client.ui.bbxc;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.garvazo.client.ui.R;

/** 确认删除照片：确定时通知 listener，取消时关闭 */
public class DeleteDialog extends Dialog implements View.OnClickListener {
	private MyDialogListener listener;

	public DeleteDialog(Context context) {
		super(context, R.style.popup_dialog);
		setContentView(R.layout.delete_dialog);
		findViewById(R.id.delete_ok_btn).setOnClickListener(this);
		findViewById(R.id.delete_cancel_btn).setOnClickListener(this);
	}

	public void setListener(MyDialogListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (v.getId() == R.id.delete_ok_btn) {
			// setListener must be called before OK can be pressed, because listener is used
			// without a null check.
			listener.delete();
		}
	}
}
