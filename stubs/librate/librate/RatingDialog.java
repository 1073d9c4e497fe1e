// Stand-in for the rate library's RatingDialog: a plain dialog with five stars, Submit and Later.
package librate.librate;

import android.content.Context;
import android.widget.Button;
import android.widget.RatingBar;

public class RatingDialog extends BaseDialog {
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
        super(context, "How do you like this app?");
        ratingBar = addRatingBar();
        submit = addButton("Submit", new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onSubmit(ratingBar.getRating(), false);
            }
        });
        later = addButton("Later", new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.maybe();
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
