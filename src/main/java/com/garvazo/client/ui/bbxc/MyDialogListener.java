/*
 * Callback that DeleteDialog invokes after the user confirms a deletion.
 */
package com.garvazo.client.ui.bbxc;

/** DeleteDialog 确认删除时回调 */
public interface MyDialogListener {
	void delete();
}
