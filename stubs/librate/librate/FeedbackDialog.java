// Stand-in for the rate library's FeedbackDialog: a plain dialog with a text box and Send; mails the text.
package librate.librate;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FeedbackDialog {
    public final Dialog dialog;
    public final EditText editText;
    public final Button submit;
    private FeedbackDialogInterFace listener;

    public interface FeedbackDialogInterFace {
        void onSubmit(String feedback, boolean isSend);

        void onDismiss();
    }

    public FeedbackDialog(Context context) {
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(context);
        title.setText("Tell us how we can do better");
        layout.addView(title);

        editText = new EditText(context);
        editText.setMinLines(3);
        layout.addView(editText);

        submit = new Button(context);
        submit.setText("Send");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSubmit(editText.getText().toString(), true);
                }
                dialog.dismiss();
            }
        });
        layout.addView(submit);

        dialog = new Dialog(context);
        dialog.setContentView(layout);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
    }

    public void setFeedbackDialogListener(FeedbackDialogInterFace listener) {
        this.listener = listener;
    }

    public void showDialog(boolean canceledOnTouchOutside, Activity activity) {
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Opens a mail app with the feedback as the body; does nothing if no mail app is installed.
     */
    public void sendFeedback(Activity activity, String text) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }
}
