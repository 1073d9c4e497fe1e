// Stand-in for the rate library's dialog frame: a plain dialog of a title, an input and buttons.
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

abstract class BaseDialog {
    public final Dialog dialog;
    private final LinearLayout layout;

    BaseDialog(Context context, String title) {
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        TextView text = new TextView(context);
        text.setText(title);
        layout.addView(text);
        dialog = new Dialog(context);
        dialog.setContentView(layout);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                onDismissed();
            }
        });
    }

    abstract void onDismissed();

    /**
     * Five whole stars; each change is handed to onRated.
     */
    RatingBar addRatingBar() {
        RatingBar ratingBar = new RatingBar(layout.getContext());
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
                onRated(rating);
            }
        });
        layout.addView(ratingBar, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return ratingBar;
    }

    void onRated(float rating) {
    }

    View addInput(View input) {
        layout.addView(input);
        return input;
    }

    /**
     * A button that runs its action, then closes the dialog.
     */
    Button addButton(String text, final Runnable action) {
        Button button = new Button(layout.getContext());
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action.run();
                dialog.dismiss();
            }
        });
        layout.addView(button);
        return button;
    }

    public void showDialog(boolean canceledOnTouchOutside, Activity activity) {
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }
}
