// Stand-in for the rate library's FirstRatingDialog: a plain dialog with five stars, Submit and Maybe later.
package librate.librate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

public class FirstRatingDialog {
    public final Dialog dialog;
    public final RatingBar ratingBar;
    public final Button submit;
    public final Button maybe;
    private RatingDialogInterFace listener;

    public interface RatingDialogInterFace {
        void onDismiss();

        void onSubmit(float rate);

        void onMaybe();

        void onRatingChanged(float rate);
    }

    public FirstRatingDialog(Context context) {
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(context);
        title.setText("Enjoying your first avatar? Rate us!");
        layout.addView(title);

        ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
                if (listener != null) {
                    listener.onRatingChanged(rating);
                }
            }
        });
        layout.addView(ratingBar, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        submit = new Button(context);
        submit.setText("Submit");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSubmit(ratingBar.getRating());
                }
                dialog.dismiss();
            }
        });
        layout.addView(submit);

        maybe = new Button(context);
        maybe.setText("Maybe later");
        maybe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMaybe();
                }
                dialog.dismiss();
            }
        });
        layout.addView(maybe);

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

    public void setRatingDialogListener(RatingDialogInterFace listener) {
        this.listener = listener;
    }

    public void showDialog(boolean canceledOnTouchOutside, Activity activity) {
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }
}
