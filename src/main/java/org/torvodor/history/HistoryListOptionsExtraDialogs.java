/*
 * Builds two small dialogs on a shared warning layout, one to edit a history entry's comment and
 * one to confirm deleting the entry. Each dialog reuses the layout's title, text, edit field and
 * two buttons, hiding what it does not need. Saving or deleting writes through SpeedTestHistory
 * and then sends the history update broadcast before closing; cancelling only closes.
 */
package org.torvodor.history;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.torvodor.database.SpeedTest;
import org.torvodor.general.Broadcasts;
import org.torvodor.speedspotlibrary.R;
import org.torvodor.speedtest.SpeedTestHistory;

/**
 * Holds no state but one SpeedTestHistory instance, so a fresh object can serve each call, as the
 * options menu uses it.
 */
public class HistoryListOptionsExtraDialogs {
    final SpeedTestHistory speedTestHistoryMethod = new SpeedTestHistory();

    /**
     * Opens a comment editor prefilled with the entry's current comment. Save stores the field's
     * text as it stands, including an empty string, through the static changeComment; Cancel
     * writes nothing.
     */
    public void commentDialog(SpeedTest item, Activity activity) {
        // Final copies let the anonymous click listeners below capture the activity and entry.
        final Activity activity2 = activity;
        final Dialog commentDialog = new Dialog(activity);
        commentDialog.requestWindowFeature(1);
        commentDialog.setContentView(R.layout.warning_dialog);
        commentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        TextView TextViewTitle = (TextView) commentDialog.findViewById(R.id.warning_dialog_title);
        TextViewTitle.setText(R.string.SpeedTestComment);
        TextView TextViewText = (TextView) commentDialog.findViewById(R.id.warning_dialog_text);
        // The layout's body text is hidden, so the edit field is the only content between the
        // title and the buttons.
        TextViewText.setVisibility(8);
        final EditText EditTextComment = (EditText) commentDialog.findViewById(R.id.warning_dialog_edit_text);
        EditTextComment.setHint(activity.getResources().getString(R.string.SpeedTestComment));
        String comment = item.getComment();
        if (comment != null) {
            EditTextComment.setText(comment);
        }
        final SpeedTest speedTest = item;
        EditTextComment.setVisibility(0);
        Button ButtonCancel = (Button) commentDialog.findViewById(R.id.warning_dialog_button_no);
        ButtonCancel.setText(R.string.Cancel);
        ButtonCancel.setVisibility(0);
        ButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentDialog.dismiss();
            }
        });
        commentDialog.findViewById(R.id.warning_dialog_button_separator).setVisibility(0);
        Button ButtonSave = (Button) commentDialog.findViewById(R.id.warning_dialog_button_yes);
        ButtonSave.setVisibility(0);
        ButtonSave.setText(R.string.Save);
        ButtonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String comment = EditTextComment.getText().toString();
                SpeedTestHistory speedTestHistory = HistoryListOptionsExtraDialogs.this.speedTestHistoryMethod;
                SpeedTestHistory.changeComment(activity2, speedTest, comment);
                new Broadcasts().updateHistroyBroadcast(activity2, true);
                commentDialog.dismiss();
            }
        });
        // A touch outside does not close it, so a stray tap cannot drop a half-typed comment; the
        // back key can still cancel.
        commentDialog.setCanceledOnTouchOutside(false);
        commentDialog.show();
    }

    /**
     * Asks for confirmation before removing the entry; only the Yes button calls deleteSpeedTest
     * on the shared SpeedTestHistory and broadcasts the change.
     */
    public void deleteDialog(SpeedTest item, Activity activity) {
        final SpeedTest speedTest = item;
        final Activity activity2 = activity;
        final Dialog deleteDialog = new Dialog(activity);
        deleteDialog.requestWindowFeature(1);
        deleteDialog.setContentView(R.layout.warning_dialog);
        deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        TextView TextViewTitle = (TextView) deleteDialog.findViewById(R.id.warning_dialog_title);
        TextViewTitle.setText(R.string.Delete);
        TextView TextViewText = (TextView) deleteDialog.findViewById(R.id.warning_dialog_text);
        TextViewText.setVisibility(8);
        Button ButtonCancel = (Button) deleteDialog.findViewById(R.id.warning_dialog_button_no);
        ButtonCancel.setText(R.string.Cancel);
        ButtonCancel.setVisibility(0);
        ButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteDialog.dismiss();
            }
        });
        deleteDialog.findViewById(R.id.warning_dialog_button_separator).setVisibility(0);
        Button ButtonOk = (Button) deleteDialog.findViewById(R.id.warning_dialog_button_yes);
        ButtonOk.setVisibility(0);
        ButtonOk.setText(R.string.Yes);
        ButtonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HistoryListOptionsExtraDialogs.this.speedTestHistoryMethod.deleteSpeedTest(activity2, speedTest);
                new Broadcasts().updateHistroyBroadcast(activity2, true);
                deleteDialog.dismiss();
            }
        });
        // As with the comment dialog, only the buttons or the back key close it.
        deleteDialog.setCanceledOnTouchOutside(false);
        deleteDialog.show();
    }
}
