// Stand-in for the rate library's FirstRatingDialog: a plain dialog with five stars, Submit and Maybe later.
package librate.librate;

import android.content.Context;
import android.widget.Button;
import android.widget.RatingBar;

public class FirstRatingDialog extends BaseDialog {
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
        super(context, "Enjoying your first avatar? Rate us!");
        ratingBar = addRatingBar();
        submit = addButton("Submit", new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onSubmit(ratingBar.getRating());
            }
        });
        maybe = addButton("Maybe later", new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onMaybe();
            }
        });
    }

    @Override
    void onRated(float rating) {
        if (listener != null) listener.onRatingChanged(rating);
    }

    @Override
    void onDismissed() {
        if (listener != null) listener.onDismiss();
    }

    public void setRatingDialogListener(RatingDialogInterFace listener) {
        this.listener = listener;
    }
}
