// Stand-in for the rate library's FeedbackDialog: a plain dialog with a text box and Send; mails the text.
package librate.librate;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;
import android.widget.EditText;

public class FeedbackDialog extends BaseDialog {
    public final EditText editText;
    public final Button submit;
    private FeedbackDialogInterFace listener;

    public interface FeedbackDialogInterFace {
        void onSubmit(String feedback, boolean isSend);

        void onDismiss();
    }

    public FeedbackDialog(Context context) {
        super(context, "Tell us how we can do better");
        editText = new EditText(context);
        editText.setMinLines(3);
        addInput(editText);
        submit = addButton("Send", new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onSubmit(editText.getText().toString(), true);
            }
        });
    }

    @Override
    void onDismissed() {
        if (listener != null) listener.onDismiss();
    }

    public void setFeedbackDialogListener(FeedbackDialogInterFace listener) {
        this.listener = listener;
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
