// Stand-in for the rate library's RatingDialog: a plain dialog with five stars, Submit and Later.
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

public class RatingDialog {
    public final Dialog dialog;
    public final RatingBar ratingBar;
    public final Button submit;
    public final Button later;
    private RatingDialogInterFace listener;

    public interface RatingDialogInterFace {
        void onSubmit(float rate, boolean isDis);

        void onDismiss();

        void maybe();

        void onRatingChanged(float rate);
    }

    public RatingDialog(Context context) {
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(context);
        title.setText("How do you like this app?");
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
                    listener.onSubmit(ratingBar.getRating(), false);
                }
                dialog.dismiss();
            }
        });
        layout.addView(submit);

        later = new Button(context);
        later.setText("Later");
        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.maybe();
                }
                dialog.dismiss();
            }
        });
        layout.addView(later);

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
